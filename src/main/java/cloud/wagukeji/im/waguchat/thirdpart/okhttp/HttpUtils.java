/*
 * Wraps one shared OkHttpClient behind fluent builders: get() or post() gives a builder, url and
 * params fill it, and addSecret can sign it. build gives a RequestCall whose execute overload
 * picks how the answer is delivered. The request is sent asynchronously, and the body is read and,
 * for typed callbacks, parsed on the OkHttp thread. Only the resulting onResponse or onError call
 * is posted to the main thread.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.Md5Util;
import com.lorlatia.waguchat.util.TimeUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp wrapper: GET sends the params as a query string, POST as a form. Requests run off the
 * main thread; every callback runs on the main thread.
 */
public class HttpUtils {
    public static final String TAG = "HttpUtils";
    // Signing key shared with the server (same placeholder as NearFragment.APP_SECRET).
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    /**
     * One client for all requests, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static class GetBuilder {
        String url;
        /**
         * Insertion order is kept, so query and form fields go out in the order they were added;
         * putting the same key again replaces its value.
         */
        final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Set only by PostBuilder's constructor; run uses it to choose between a form body and a
         * query string.
         */
        boolean post;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        // Adds the pay signature: time (seconds) and
        // secret = md5(KEY + userId + md5(access_token + money + time) + md5(payPassword)).
        public GetBuilder addSecret(String payPassword) {
            // Reads access_token and money (or redPacket.money) from the params already added, so
            // params must be called before addSecret. time is put into the params before secret is
            // computed from it.
            String userId = CoreManager.requireSelf(App.getContext()).getUserId();
            String money = params.containsKey("money") ? params.get("money") : params.get("redPacket.money");
            String time = String.valueOf(TimeUtils.chat_time_current_time());
            params.put("time", time);
            params.put("secret", Md5Util.toMD5(APP_SECRET + userId
                    + Md5Util.toMD5(params.get("access_token") + money + time) + Md5Util.toMD5(payPassword)));
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class PostBuilder extends GetBuilder {
        PostBuilder() {
            post = true;
        }
    }

    public static class RequestCall {
        private final GetBuilder b;

        RequestCall(GetBuilder builder) {
            b = builder;
        }

        public void execute(JsonCallback callback) {
            // The raw body is passed through unparsed.
            run(body -> () -> callback.onResponse(body), callback::onError);
        }

        public <T> void execute(BaseCallback<T> callback) {
            // parse runs here on the OkHttp thread; if it throws, run turns the exception into an
            // onError call.
            run(body -> {
                var result = callback.parse(body);
                return () -> callback.onResponse(result);
            }, callback::onError);
        }

        public <T> void execute(ListCallback<T> callback) {
            run(body -> {
                var result = callback.parse(body);
                return () -> callback.onResponse(result);
            }, callback::onError);
        }

        /**
         * onBody runs off the main thread and returns the work to post. onError gets a null Call
         * when the request could not be built.
         */
        private void run(Function<String, Runnable> onBody, BiConsumer<Call, Exception> onError) {
            Request.Builder rb = new Request.Builder();
            try {
                if (b.post) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : b.params.entrySet()) {
                        // Null-valued params are left out rather than sent as empty fields.
                        if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                    }
                    rb.url(b.url).post(form.build());
                } else {
                    HttpUrl.Builder ub = HttpUrl.get(b.url).newBuilder();
                    for (Map.Entry<String, String> e : b.params.entrySet()) {
                        if (e.getValue() != null) ub.addQueryParameter(e.getKey(), e.getValue());
                    }
                    rb.url(ub.build());
                }
            } catch (RuntimeException e) {
                // A malformed url makes the builder throw; the error is reported on the main
                // thread and no request is sent.
                MAIN.post(() -> onError.accept(null, e));
                return;
            }
            CLIENT.newCall(rb.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> onError.accept(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Runnable r;
                    try (Response res = response) {
                        // Non-2xx answers become errors: a 404 reaches onError as "HTTP 404", and
                        // onBody is not called.
                        if (!res.isSuccessful()) throw new IOException("HTTP " + res.code());
                        r = onBody.apply(res.body().string());
                    } catch (Exception e) {
                        r = () -> onError.accept(call, e);
                    }
                    // Exactly one runnable is posted per response, whether it succeeded or failed.
                    MAIN.post(r);
                }
            });
        }
    }
}
