/*
 * List counterpart of BaseCallback: parse, run by HttpUtils off the main thread, reads resultCode
 * and converts each element of the data array to the constructor's class. resultMsg is not read.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;
import okhttp3.Call;

/**
 * Gets the answer envelope with data (a JSON array) converted to a list of T on the main thread.
 */
public abstract class ListCallback<T> {
    private final Class<T> mClazz;

    public ListCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ArrayResult<T> result);

    public abstract void onError(Call call, Exception e);

    public ArrayResult<T> parse(String body) {
        JSONObject o = JSON.parseObject(body);
        ArrayResult<T> result = new ArrayResult<>();
        result.setResultCode(o.getIntValue("resultCode"));
        JSONArray data = o.getJSONArray("data");
        // A missing data array leaves the result's data null, not empty.
        if (data != null) {
            result.setData(data.toJavaList(mClazz));
        }
        return result;
    }
}
