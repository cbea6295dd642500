/*
 * Checks HttpUtils end to end. Every request goes through run, which turns key/value pairs into
 * ordered params, executes with a JsonCallback, ListCallback or BaseCallback, waits for exactly
 * one delivery and returns it. All callbacks hand their value to add, which records a marker
 * string instead when delivery happens off the main thread, so every assertion also checks the
 * thread. The first test uses the AppTestBase backend to check typed envelopes. The second uses a
 * local HttpServer to capture each request's method, query, content type and body, and to serve
 * text, a 500 and a closed port.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.fragment.CircleCircleFragment.UserLinks;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.AppConfig;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;
import okhttp3.Call;

/** The request wrapper: envelopes parsed per callback kind, errors, request shapes, main thread. */
public class HttpUtilsTest extends AppTestBase {
    /**
     * Filled by add and cleared at the start of each run; run expects exactly one entry.
     */
    private final List<Object> got = new ArrayList<>();

    @Test
    public void parsesEnvelopesIntoTypedData() throws Exception {
        // Ann's token authorises the calls; Bob is registered only so his profile can be fetched.
        String token = login("13800000011", "Ann").getString("access_token");
        String bob = register("13800000012", "Bob").getString("userId");
        // Seeding one link makes the USER_LINKS list non-empty.
        server.addUserLink("Docs", "http://docs", "http://pic", "c");
        AppConfig c = AppConfig.get(App.getContext());

        // run returns Object, so these casts are unchecked. BaseCallback of LocalUser parses the
        // data field into a LocalUser.
        ObjectResult<LocalUser> user = (ObjectResult<LocalUser>) run(HttpUtils.get().url(c.USER_GET_URL),
                base(LocalUser.class), "userId", bob, "access_token", token);
        assertEquals(1, user.getResultCode());
        assertEquals("Bob", user.getData().getNickName());

        ObjectResult<String> meet = (ObjectResult<String>) run(HttpUtils.get().url(c.OPEN_MEET),
                base(String.class), "toUserId", bob, "access_token", token);
        // With String as the type, the data arrives as raw JSON text and is parsed a second time
        // here.
        assertTrue(JSON.parseObject(meet.getData()).getString("meetUrl").contains("/meet/"));

        // Bob's number is already registered, so the call fails with code 0 and a message, and the
        // data stays null.
        ObjectResult<Void> taken = (ObjectResult<Void>) run(HttpUtils.get().url(c.VERIFY_TELEPHONE),
                base(Void.class), "areaCode", "86", "telephone", "13800000012");
        assertEquals(0, taken.getResultCode());
        assertEquals("该手机号已注册", taken.getResultMsg());
        assertNull(taken.getData());

        ArrayResult<UserLinks> links = (ArrayResult<UserLinks>) run(HttpUtils.get().url(c.USER_LINKS),
                new ListCallback<UserLinks>(UserLinks.class) {
                    public void onResponse(ArrayResult<UserLinks> r) { add(r); }
                    public void onError(Call call, Exception e) { add(e); }
                }, "access_token", token);
        assertEquals(1, links.getResultCode());
        // ListCallback delivers the data as an ArrayList of UserLinks.
        assertTrue(links.getData() instanceof ArrayList);
        assertEquals("Docs", links.getData().get(0).getName());
    }

    @Test
    public void sendsQueryOrFormAndReportsFailures() throws Exception {
        Map<String, String> seen = new LinkedHashMap<>();
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Each request overwrites the four entries, so seen always describes the latest
            // request only.
            synchronized (seen) {
                seen.put("method", ex.getRequestMethod());
                seen.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                seen.put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // /text answers with HTML, /down answers with JSON and status 500, and any other path
            // gets a successful JSON envelope.
            boolean text = ex.getRequestURI().getPath().equals("/text");
            byte[] b = (text ? "<html>busy</html>" : "{\"resultCode\":1,\"data\":[]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/down") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            // A GET puts the params in the query and sends an empty body. decode splits on &
            // before decoding, so the expected text proves the & inside "a b&c" was escaped;
            // unescaped, it would come out as q=a b c n=中.
            assertEquals("{\"resultCode\":1,\"data\":[]}", run(HttpUtils.get().url(url + "/echo"), json(), "q", "a b&c", "n", "中"));
            assertEquals("GET", seen.get("method"));
            assertEquals("q=a b&c n=中", decode(seen.get("query")));
            assertEquals("", seen.get("body"));

            run(HttpUtils.post().url(url + "/echo"), json(), "q", "a b&c", "n", "中");
            assertEquals("POST", seen.get("method"));
            // The POST has no query, and String.valueOf turns the missing raw query into "null";
            // the params travel form-encoded in the body instead.
            assertEquals("null", seen.get("query"));
            assertTrue(seen.get("type").startsWith("application/x-www-form-urlencoded"));
            assertEquals("q=a b&c n=中", decode(seen.get("body")));

            // JsonCallback hands over any body as text, while BaseCallback and ListCallback report
            // a non-JSON body as an Exception.
            assertEquals("<html>busy</html>", run(HttpUtils.get().url(url + "/text"), json()));
            assertTrue(run(HttpUtils.get().url(url + "/text"), base(String.class)) instanceof Exception);
            assertTrue(run(HttpUtils.get().url(url + "/text"), new ListCallback<String>(String.class) {
                public void onResponse(ArrayResult<String> r) { add(r); }
                public void onError(Call call, Exception e) { add(e); }
            }) instanceof Exception);
            // Status 500 reaches onError even though the body is a valid envelope.
            assertTrue(run(HttpUtils.get().url(url + "/down"), json()) instanceof Exception);
        } finally {
            http.stop(0);
        }
        int closed;
        // Binding port 0 and then closing the socket leaves a port with no listener, so the POST
        // below fails to connect and reports an Exception.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(run(HttpUtils.post().url("http://127.0.0.1:" + closed + "/x"), json(), "a", "1") instanceof Exception);
    }

    /** Runs the request with the params and returns what reached the callback on the main thread. */
    private Object run(HttpUtils.GetBuilder builder, Object callback, String... kv) throws Exception {
        // LinkedHashMap keeps the pairs in the given order, which the expected query and body
        // strings rely on; kv needs an even length or the loop runs past its end.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        got.clear();
        HttpUtils.RequestCall call = builder.params(params).build();
        // The instanceof chain picks the execute overload; anything that is neither a JsonCallback
        // nor a ListCallback is cast to BaseCallback.
        if (callback instanceof JsonCallback) call.execute((JsonCallback) callback);
        else if (callback instanceof ListCallback) call.execute((ListCallback<?>) callback);
        else call.execute((BaseCallback<?>) callback);
        // Waits for the first delivery; the size check then fails if a second one also arrived.
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());
        return got.get(0);
    }

    private void add(Object o) {
        // A value delivered on another thread is replaced by this marker, so the caller's
        // assertion fails.
        got.add(Looper.myLooper() == Looper.getMainLooper() ? o : "off the main thread");
    }

    private <T> BaseCallback<T> base(Class<T> clazz) {
        return new BaseCallback<T>(clazz) {
            public void onResponse(ObjectResult<T> r) { add(r); }
            public void onError(Call call, Exception e) { add(e); }
        };
    }

    private JsonCallback json() {
        return new JsonCallback() {
            public void onResponse(String response) { add(response); }
            public void onError(Call call, Exception e) { add(e); }
        };
    }

    private static String decode(String form) {
        StringBuilder out = new StringBuilder();
        // Example: a raw form q=a+b%26c&n=1 decodes pair by pair to q=a b&c and n=1, which are
        // then joined as q=a b&c n=1.
        for (String kv : form.split("&")) out.append(out.length() > 0 ? " " : "").append(URLDecoder.decode(kv, StandardCharsets.UTF_8));
        return out.toString();
    }
}
