/*
 * Sends one file plus text fields as a multipart form POST with OkHttp and waits for the answer.
 */
package com.lorlatia.waguchat.helper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JMUploadService {

    // Blocking multipart upload of one file (part "file") with form params; the answer body, or
    // null on failure.
    public String uploadMyNotesSingleFile(String url, Map<String, String> params, String filePath) {
        // Each entry of params becomes a text part before the file part is added.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        File file = new File(filePath);
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.get("application/octet-stream"), file));
        // execute() blocks, so this must run off the main thread. A new OkHttpClient is built on
        // each call, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
