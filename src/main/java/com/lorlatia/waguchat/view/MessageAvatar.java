/*
 * Hosts a CircleImageView that fills the frame. fillData loads into it either a user avatar
 * through JMAvatarHelper or a room avatar with Glide, choosing by the friend's room flag.
 */
package com.lorlatia.waguchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.helper.JMAvatarHelper;

import zhishang.com.juyou.R;

/**
 * Round avatar of a chat partner: the user's avatar, or for a room (roomFlag != 0) the room's
 * avatar.
 */
public class MessageAvatar extends FrameLayout {
    private final CircleImageView image;

    public MessageAvatar(Context context) {
        this(context, null);
    }

    public MessageAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new CircleImageView(context);
        // CENTER_CROP fills the view before the circular clip, so the middle of the image shows
        // inside the circle.
        image.setScaleType(CircleImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * friend must be non-null; both branches use the same user id.
     */
    public void fillData(Friend friend) {
        if (friend.getRoomFlag() == 0) {
            JMAvatarHelper.getInstance().displayAvatar(friend.getUserId(), image, true);
        } else {
            // The default head image shows while loading and replaces a failed load.
            Glide.with(getContext()).load(JMAvatarHelper.getAvatarUrl(friend.getUserId(), true, "room"))
                    .placeholder(R.drawable.ic_def_head).error(R.drawable.ic_def_head).into(image);
        }
    }
}
