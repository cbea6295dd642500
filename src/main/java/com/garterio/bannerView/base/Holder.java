/*
 * Per-page binder: initView runs inside this constructor, before subclass field initializers run,
 * and updateUI binds one item.
 */
package com.garterio.bannerView.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of one banner page. */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
