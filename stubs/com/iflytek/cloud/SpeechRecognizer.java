// Stand-in for iFlytek MSC's SpeechRecognizer: keeps its parameters; no recognition engine exists here.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();

    /** A null value removes the key ("params" with null clears all, as IflytekHelper asks). */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
