package com.lorlatia.waguchat.bean;

/**
 * data of SEND_AUTH_CODE: the SMS code.
 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
