/*
 * Keeps an ordered list of fragments in one container: add registers them and hides them, and show
 * makes the one at an index visible while hiding the rest. Indexes follow the order of all add
 * calls combined.
 */
package com.lorlatia.waguchat.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds fragments to one container once and shows one of them at a time.
 */
public class MyFragmentManager {
    private final FragmentActivity mActivity;
    private final int mContainerViewId;
    private final List<Fragment> mFragments = new ArrayList<>();

    public MyFragmentManager(FragmentActivity activity, int containerViewId) {
        mActivity = activity;
        mContainerViewId = containerViewId;
    }

    public void add(Fragment... fragments) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            // The same fragment passed twice takes two list slots.
            mFragments.add(f);
            // A fragment already added, such as one restored after re-creation, is only hidden,
            // never added twice.
            if (!f.isAdded()) {
                ft.add(mContainerViewId, f);
            }
            ft.hide(f);
        }
        // Allowing state loss lets this commit after onSaveInstanceState without throwing, but
        // that change may be lost if the activity is then re-created.
        ft.commitAllowingStateLoss();
    }

    public void show(int index) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            // An index outside the list hides every fragment.
            if (i == index) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }
}
