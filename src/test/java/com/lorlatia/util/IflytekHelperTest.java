/*
 * Covers IflytekHelper in two parts. setParam must clear a recognizer's earlier parameters and set
 * the dictation ones. SimpleRecognizerListener must gather results in order, mark the end of
 * speech, and reset on clearAllResult. Results are built as recognizer JSON with one word object
 * per ws entry.
 */
package com.lorlatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;

/** Dictation setup: the recognizer parameters, and results joined into resultBuffer. */
public class IflytekHelperTest extends AppTestBase {

    @Test
    public void setsParametersAndJoinsResults() {
        SpeechRecognizer iat = new SpeechRecognizer();
        iat.setParameter("stale", "x");
        IflytekHelper.setParam(iat);
        // The stale key is gone, so setParam clears all parameters before setting its own.
        assertNull(iat.getParameter("stale"));
        assertEquals("cloud json zh_cn mandarin 4000 3000 1 wav", String.join(" ", iat.getParameter("engine_type"),
                iat.getParameter("result_type"), iat.getParameter("language"), iat.getParameter("accent"),
                iat.getParameter("vad_bos"), iat.getParameter("vad_eos"), iat.getParameter("asr_ptt"),
                iat.getParameter("audio_format")));
        // Only the end of the audio path is checked, since the directory before it depends on the
        // device's storage.
        assertTrue(iat.getParameter("asr_audio_path").endsWith("/ic_msc/iat.wav"));

        IflytekHelper.SimpleRecognizerListener listener = new IflytekHelper.SimpleRecognizerListener();
        listener.initSpeechRecongizer(iat);
        listener.onBeginOfSpeech();
        listener.onResult(result(1, "你好", "。"), false);
        listener.onResult(result(2, "世界"), true);
        listener.onEndOfSpeech();
        // The punctuation word of the first result is absent, and each result's text is followed
        // by one space.
        assertEquals("你好 世界 ", listener.getAllResult());
        assertTrue(listener.isEnd);
        // clearAllResult empties the text and clears isEnd, ready for a new session.
        listener.clearAllResult();
        assertEquals("", listener.getAllResult());
        assertFalse(listener.isEnd);
    }

    /**
     * Builds {"sn":n,"ls":false,"ws":[{"cw":[{"w":…}]},…]}, with one comma-separated ws entry per
     * word; sn is the result's sequence number.
     */
    private static RecognizerResult result(int sn, String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) ws.append(ws.length() > 0 ? "," : "").append("{\"cw\":[{\"w\":\"").append(w).append("\"}]}");
        return new RecognizerResult("{\"sn\":" + sn + ",\"ls\":false,\"ws\":[" + ws + "]}");
    }
}
