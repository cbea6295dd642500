/*
 * Base fragment where subclasses supply a layout id and receive one onActivityCreated(Bundle,
 * true) call after each new root view. CoreManager is built in onAttach, and findViewById and
 * click routing both work on the stored root view.
 */
package com.lorlatia.waguchat.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: inflates inflateLayoutId() and calls
 * onActivityCreated(Bundle, true) once for each root view it creates.
 */
public abstract class EasyFragment extends Fragment implements View.OnClickListener {
    protected CoreManager coreManager;
    private View mRootView;
    private boolean mNewView;

    protected abstract int inflateLayoutId();

    protected abstract void onActivityCreated(Bundle savedInstanceState, boolean createView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        coreManager = new CoreManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(inflateLayoutId(), container, false);
        // Marks the view as new so that the next onActivityCreated forwards exactly once. A later
        // onCreateView, after the view was destroyed, sets the mark again.
        mNewView = true;
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mNewView) {
            mNewView = false;
            onActivityCreated(savedInstanceState, true);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has run. The cast is unchecked, so a wrong T fails with
        // ClassCastException where the caller assigns the result.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public void appendClick(View v) {
        v.setOnClickListener(this);
    }

    /**
     * Empty by default; subclasses override it to handle the views registered through appendClick.
     */
    @Override
    public void onClick(View v) {
    }
}
