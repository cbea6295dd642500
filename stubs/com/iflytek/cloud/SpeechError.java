// Stand-in for iFlytek MSC's SpeechError: an error code and its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public String getPlainDescription(boolean includeCode) {
        return includeCode ? getMessage() + " (code " + code + ")" : getMessage();
    }
}
