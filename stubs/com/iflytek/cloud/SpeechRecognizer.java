// Stand-in for iFlytek MSC's SpeechRecognizer: keeps its parameters; no recognition engine exists
// here, so init and every listening session report an error.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Error code reported because there is no recognizer on this device. */
    public static final int ERROR_NO_ENGINE = 1;

    private final Map<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ERROR_NO_ENGINE);
        }
        return new SpeechRecognizer();
    }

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

    public int startListening(RecognizerListener listener) {
        listener.onError(new SpeechError(ERROR_NO_ENGINE, "No speech recognizer is available"));
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }
}
