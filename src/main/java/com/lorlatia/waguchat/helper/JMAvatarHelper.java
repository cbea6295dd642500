/*
 * Builds avatar urls from the configured base url and loads user avatars into image views with
 * Glide.
 */
package com.lorlatia.waguchat.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.AppConfig;
import zhishang.com.juyou.R;

/**
 * Avatar urls (baseUrl + "avatar/<type>/<t|o>/<userId>.jpg") and loading them into views.
 */
public class JMAvatarHelper {
    private static final JMAvatarHelper INSTANCE = new JMAvatarHelper();

    public static JMAvatarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The base url is read on every call. Example: userId "42", thumbnail true and type "user"
     * give baseUrl + "avatar/user/t/42.jpg"; thumbnail false gives ".../o/42.jpg".
     */
    public static String getAvatarUrl(String userId, boolean thumbnail, String type) {
        return AppConfig.getBaseUrl(App.getContext()) + "avatar/" + type + "/"
                + (thumbnail ? "t" : "o") + "/" + userId + ".jpg";
    }

    // Background picture of the user's life-circle page.
    public static String getShqHeadUrl(String userId, boolean thumbnail) {
        return getAvatarUrl(userId, thumbnail, "shq");
    }

    public void displayAvatar(String userId, ImageView view) {
        displayAvatar(userId, view, true);
    }

    public void displayAvatar(String userId, ImageView view, boolean thumbnail) {
        // The default head image is shown while loading and when loading fails; dontAnimate turns
        // off Glide's transition.
        Glide.with(view.getContext()).load(getAvatarUrl(userId, thumbnail, "user"))
                .placeholder(R.drawable.ic_def_head).error(R.drawable.ic_def_head)
                .dontAnimate().into(view);
    }
}
