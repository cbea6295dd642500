/*
 * Plain result holder filled by ListCallback.parse.
 */
package cloud.wagukeji.im.waguchat.thirdpart.okhttp.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope {resultCode, data} of a list answer; data is an ArrayList.
 */
public class ArrayResult<T> {
    private int resultCode;
    private ArrayList<T> data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // Copies the given list into a new ArrayList, so later changes to the argument don't show
        // here; null stays null.
        this.data = data == null ? null : new ArrayList<>(data);
    }
}
