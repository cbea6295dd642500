/*
 * Callback for requests whose body the caller parses itself; no parsed data is supplied.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback;

import okhttp3.Call;

/**
 * Gets the raw response body on the main thread.
 */
public abstract class JsonCallback {

    public abstract void onResponse(String response);

    public abstract void onError(Call call, Exception e);
}
