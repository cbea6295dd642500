/*
 * Adds a fragment with no view to the activity, or reuses the one found by its tag, and routes
 * startForResult through it. Each request gets a fresh request code mapped to its callback. When
 * the result arrives, the code is looked up and removed, and the callback runs once.
 */
package com.lorlatia.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an Intent for a result through a headless fragment and hands the result code and data
 * to a callback.
 */
public class ActResultRequest {
    private static final String TAG = "ActResultRequest";
    private final ResultFragment mFragment;

    public ActResultRequest(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            // commitNow attaches the fragment before the constructor returns, so a startForResult
            // right after construction finds it ready; AllowingStateLoss lets this run even after
            // the activity saved its state.
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        mFragment = f;
    }

    public void startForResult(Intent intent, Callback callback) {
        mFragment.start(intent, callback);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Pending callbacks keyed by request code; an entry lives from start until its result
         * arrives.
         */
        private final SparseArray<Callback> mCallbacks = new SparseArray<>();
        private int mNextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance survives configuration changes, so mCallbacks and mNextCode are
            // kept while a result is pending.
            setRetainInstance(true);
        }

        void start(Intent intent, Callback callback) {
            int requestCode = mNextCode++;
            mCallbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A code missing from the map, such as a result this fragment did not start, gets no
            // callback.
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
