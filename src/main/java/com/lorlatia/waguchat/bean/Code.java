/*
 * Wraps the single code string from that answer with a getter and setter.
 */
package com.lorlatia.waguchat.bean;

/**
 * data of SEND_AUTH_CODE. The server keeps the SMS code and checks it at USER_REGISTER.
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
