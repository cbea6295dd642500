/*
 * Every screen extends this class. onCreate sets mContext and a fresh CoreManager, then opens the
 * login screen and finishes when a login is required but CoreManager.isLogin() returns false.
 */
package com.lorlatia.waguchat.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;

/**
 * Base of the app's activities: mContext, coreManager, and a redirect to the login screen
 * when nobody is logged in (unless the subclass called noLoginRequired()).
 */
public abstract class ActivityBase extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected CoreManager coreManager;
    /**
     * Defaults to requiring a login. Subclasses clear it in their constructor, which runs before
     * onCreate reads it.
     */
    private boolean mLoginRequired = true;

    // Called from a subclass constructor for screens reachable without a login.
    protected void noLoginRequired() {
        mLoginRequired = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        coreManager = new CoreManager(this);
        if (mLoginRequired && !coreManager.isLogin()) {
            startActivity(new Intent(this, LoginHistoryActivityBase.class));
            // finish() does not stop the subclass's onCreate; that code still runs after
            // super.onCreate returns.
            finish();
        }
    }
}
