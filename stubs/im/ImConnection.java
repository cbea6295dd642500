// Stand-in for the app's IM (XMPP) server connection: a relay through the server replacement
// (server.AppServer). send() hands each message to it for its recipient, fetch() takes what waits
// for the logged-in user; both run in order on one worker thread. Every message handed in is also
// recorded (getSent). No chat server is contacted.
package im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImConnection {
    public interface Receiver {
        // Runs on the worker thread with the message bodies that waited, oldest first.
        void onReceive(List<String> bodies);
    }

    private static final ImConnection INSTANCE = new ImConnection();
    private final List<String[]> mSent = new ArrayList<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });

    public static ImConnection getInstance() {
        return INSTANCE;
    }

    public synchronized boolean send(String serverUrl, String accessToken, String toUserId, String packetId, String body) {
        mSent.add(new String[]{toUserId, packetId, body});
        mWorker.execute(() -> call(serverUrl + "im/send", "access_token", accessToken, "toUserId", toUserId,
                "packetId", packetId, "body", body));
        return true;
    }

    public void fetch(String serverUrl, String accessToken, Receiver receiver) {
        mWorker.execute(() -> {
            JSONObject r = call(serverUrl + "im/fetch", "access_token", accessToken);
            List<String> bodies = new ArrayList<>();
            if (r != null && r.getIntValue("resultCode") == 1) {
                bodies = r.getJSONArray("data").toJavaList(String.class);
            }
            receiver.onReceive(bodies);
        });
    }

    // Each entry is {toUserId, packetId, body}.
    public synchronized List<String[]> getSent() {
        return new ArrayList<>(mSent);
    }

    public synchronized void clear() {
        mSent.clear();
    }

    // POSTs the form; the reply envelope, or null when the server can't be reached.
    private static JSONObject call(String url, String... kv) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null) continue;
            if (form.length() > 0) form.append('&');
            form.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
