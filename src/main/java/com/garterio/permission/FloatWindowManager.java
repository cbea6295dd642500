/*
 * Singleton helper for the overlay permission: checkPermission reads the current grant, and
 * checkOrApplyPermission also sends the user to this app's overlay settings page when it is
 * missing.
 */
package com.garterio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks the "draw over other apps" permission and opens its settings screen when missing.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Returns true when the permission is already granted; otherwise opens the settings screen. */
    public boolean checkOrApplyPermission(Context context) {
        if (checkPermission(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // A non-Activity context must start the screen in a new task, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Returns false even if the user then grants it there; the result is not awaited, so the
        // grant has to be checked again later.
        return false;
    }
}
