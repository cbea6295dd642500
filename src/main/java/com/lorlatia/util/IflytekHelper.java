/*
 * Wraps the iFlytek speech recognizer for cloud dictation with three parts: an init listener that
 * only logs the result code, a setup step that writes the recognizer's parameters, and a listener
 * that gathers recognised text. That listener appends each result to a buffer that getAllResult
 * reads and clearAllResult empties.
 */
package com.lorlatia.util;

import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lorlatia.utils.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IflytekHelper {


    /**
     * Returns a new listener on each call; it only logs the outcome and reports nothing back to
     * the caller.
     */
    public static InitListener getInitListener() {
        return new InitListener() {
            @Override
            public void onInit(int code) {
                // 0 means the engine initialized successfully
                if (code != 0) {
                    LogUtils.show("语音识别模块异常!");
                } else {
                    LogUtils.show("语音识别模块正常!");
                }
            }
        };
    }


    public static void setParam(SpeechRecognizer mIat) {
        // engine_type is written twice below with the same value, so the second write changes
        // nothing.
        mIat.setParameter("params", null);
        //设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        //设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置引擎类型
        mIat.setParameter("engine_type", "cloud");
        // 设置语音识别语言为简体中文
        mIat.setParameter("language", "zh_cn");
        // 设置语音识别的口音
        mIat.setParameter("accent", "mandarin");
        // 设置前端点、后端点超时（毫秒）
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "3000");
        mIat.setParameter("asr_ptt", "1");
        //设置音频保存路径，保存音频格式支持.wav
        mIat.setParameter("audio_format", "wav");
        // The path is built from the external storage root at call time, e.g.
        // <root>/ic_msc/iat.wav.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/ic_msc/iat.wav");
    }


    /**
     * Collects results into resultBuffer and keeps isEnd true after an error or end of speech, and
     * false once speech begins or results are cleared.
     */
    public static class SimpleRecognizerListener implements RecognizerListener {
        SpeechRecognizer mIat;
        /**
         * Resets isEnd but leaves resultBuffer as it is, so earlier text stays until
         * clearAllResult.
         */
        public void initSpeechRecongizer(SpeechRecognizer mIat){
            this.mIat = mIat;
            isEnd = false;
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtils.show("开始说话");
            isEnd = false;
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.show(error.getPlainDescription(true));
            isEnd = true;
        }

        @Override
        public void onEndOfSpeech() {
            LogUtils.show("结束说话");
            isEnd = true;
        }
        //用HashMap存储听写结果
        private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
        public StringBuffer resultBuffer = new StringBuffer();
        boolean isEnd = false;
        public  String getAllResult(){
            return resultBuffer.toString();
        }
        public void clearAllResult(){
            isEnd = false;
            resultBuffer.setLength(0);
        }
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The text comes from JsonParser, while sn is read separately from the same raw JSON;
            // if that JSON fails to parse, sn stays null and the piece is stored under a null key.
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Full stops are stripped from each piece, so "你好。" is stored as "你好".
            if(text != null){
                text = text.replace("。","");
            }
            mIatResults.put(sn, text);
            LogUtils.show(sn+"   "+text);
            // Each piece gets a trailing space, e.g. "你好" then "世界" gives "你好 世界 ".
            StringBuilder newText = new StringBuilder();
            boolean hasResult = false;
            // The map is cleared after every call, so this loop appends only this call's piece;
            // resultBuffer grows across calls until clearAllResult.
            for (String key : mIatResults.keySet()) {
                newText.append(mIatResults.get(key)).append(' ');
                hasResult = true;
            }
            if(hasResult){
                this.resultBuffer.append(newText.toString());
                mIatResults.clear();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // Every event is logged with the same message as onEndOfSpeech, whatever its type.
            LogUtils.show("结束说话");
        }


    }
}
