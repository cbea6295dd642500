/*
 * Sends one broadcast with a fixed action, limited by setPackage to this app's own receivers;
 * listeners must register for ACTION_UPDATE_UI.
 */
package com.lorlatia.waguchat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the contact lists that friends or contacts changed.
 */
public class CardcastUiUpdateUtil {
    public static final String ACTION_UPDATE_UI = "zhishang.com.juyou.action.cardcast.update_ui";

    public static void broadcastUpdateUi(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE_UI).setPackage(context.getPackageName()));
    }
}
