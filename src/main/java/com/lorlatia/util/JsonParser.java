/*
 * Joins the first candidate words of a JSON recognition result into one string, logging rather
 * than throwing on JSON errors.
 */
package com.lorlatia.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    // Text of one dictation result: the first candidate word (ws[].cw[0].w) of every slot.
    public static String parseIatResult(String json) {
        StringBuilder sb = new StringBuilder();
        // On a JSONException the words collected so far are returned, so malformed JSON yields
        // partial or empty text.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                sb.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            LogUtil.e("parseIatResult: " + e.getMessage());
        }
        return sb.toString();
    }
}
