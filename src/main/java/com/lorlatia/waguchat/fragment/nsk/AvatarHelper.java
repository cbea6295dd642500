/*
 * Gives a user's avatar url by passing the type "user" to JMAvatarHelper.getAvatarUrl.
 */
package com.lorlatia.waguchat.fragment.nsk;

import com.lorlatia.waguchat.helper.JMAvatarHelper;

public class AvatarHelper {

    // Avatar url of a user (true = thumbnail).
    public static String getAvatarUrl(String userId, boolean thumbnail) {
        return JMAvatarHelper.getAvatarUrl(userId, thumbnail, "user");
    }
}
