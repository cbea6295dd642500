// Stand-in for Boxing's IBoxingCallback: result of loading a raw image.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
