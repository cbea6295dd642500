/*
 * Sends one broadcast with its own fixed action, limited by setPackage to this app; changing
 * ACTION_UPDATE_UI cuts off receivers registered for the old value.
 */
package com.lorlatia.waguchat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the group lists that the user's groups changed.
 */
public class MucgroupUpdateUtil {
    public static final String ACTION_UPDATE_UI = "zhishang.com.juyou.action.mucgroup.update_ui";

    public static void broadcastUpdateUi(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE_UI).setPackage(context.getPackageName()));
    }
}
