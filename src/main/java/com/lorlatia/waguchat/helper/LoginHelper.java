/*
 * Decides login from the saved access token alone: a null or empty token counts as logged out.
 */
package com.lorlatia.waguchat.helper;

import android.text.TextUtils;

import com.lorlatia.waguchat.ui.base.CoreManager;

import cloud.wagukeji.im.waguchat.App;

public class LoginHelper {

    // True while an access token is saved for the logged-in user.
    public static boolean isTokenValidation() {
        return !TextUtils.isEmpty(CoreManager.requireSelfStatus(App.getContext()).accessToken);
    }
}
