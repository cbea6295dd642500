/*
 * Mutable result holder filled by BaseCallback.parse and handed to onResponse. data stays null
 * when the callback's class is Void.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp.result;

/**
 * Envelope {resultCode, resultMsg, data} of an object answer; resultCode 1 is success.
 */
public class ObjectResult<T> {
    private int resultCode;
    private String resultMsg;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
