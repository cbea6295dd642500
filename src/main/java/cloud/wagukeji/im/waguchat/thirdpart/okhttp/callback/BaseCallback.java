/*
 * Typed callback base. HttpUtils calls parse on a background thread to turn the body into an
 * ObjectResult, using the class given to the constructor; the subclass only receives the finished
 * result or the error.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;
import okhttp3.Call;

/**
 * Gets the answer envelope with data converted to T (Void: data ignored; String: data as text,
 * a JSON object as its JSON text) on the main thread.
 */
public abstract class BaseCallback<T> {
    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @SuppressWarnings("unchecked")
    public ObjectResult<T> parse(String body) {
        JSONObject o = JSON.parseObject(body);
        ObjectResult<T> result = new ObjectResult<>();
        result.setResultCode(o.getIntValue("resultCode"));
        result.setResultMsg(o.getString("resultMsg"));
        // For String the data is read as text, which makes the unchecked cast sound; for Void the
        // data stays null.
        if (mClazz == String.class) {
            result.setData((T) o.getString("data"));
        } else if (mClazz != Void.class) {
            result.setData(o.getObject("data", mClazz));
        }
        return result;
    }
}
