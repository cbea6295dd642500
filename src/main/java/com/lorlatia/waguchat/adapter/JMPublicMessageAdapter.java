/*
 * Binds each PublicMessage of the shared list into a recycled feed row. getView fills a ViewHolder
 * cached in the row's tag and re-sets every visibility and click listener, because a reused row
 * still carries the previous post's state. Taps either reach the optional listeners (comment,
 * reply, share, promote result) or run private helpers that call the server: follow, praise, the
 * two-dialog promote flow and voice playback. The praise callback edits the PublicMessage inside
 * data in place and redraws with notifyDataSetChanged instead of refetching. Voice state is shared
 * by all rows: one player plus the playing post's id, both cleared by stopVoice.
 */
package com.lorlatia.waguchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlatia.ui.util.AleDialogUtils;
import com.lorlatia.util.ToastUtil;
import com.lorlatia.waguchat.activity.NearCircleDetailActivityBase;
import com.lorlatia.waguchat.bean.circle.Comment;
import com.lorlatia.waguchat.bean.circle.Praise;
import com.lorlatia.waguchat.bean.circle.PublicMessage;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.lorlatia.waguchat.util.Md5Util;
import com.lorlatia.waguchat.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;
import de.greenrobot.event.EventBus;
import fm.jiecao.jcvideoplayer_lib.MessageEvent;
import okhttp3.Call;
import zhishang.com.juyou.R;

/**
 * Rows of the nearby / life-circle feed: author, text, up to three images, voice, video cover,
 * likes and comments. A row tap opens the post page; the comment, reply, share and promote
 * actions are handed to the listeners.
 */
public class JMPublicMessageAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load images and read strings. It also starts pages and dialogs when
     * activity is null.
     */
    private final Context context;
    /**
     * Gives the own user id, the access token and the endpoint config. getView reads getSelf on
     * every row, so a self user must exist while rows are bound.
     */
    private final CoreManager coreManager;
    /**
     * Held by reference, not copied. The praise callback mutates its entries, and anyone else who
     * changes the list must call notifyDataSetChanged as well.
     */
    private final List<PublicMessage> data;
    /** Posts of the nearby circle: rows offer following and the post page refetches. */
    private final boolean isNear;
    /** Rows may offer "上热门" on the user's own posts. */
    private final boolean canPromote;
    /**
     * Preferred host for startActivity and the promote dialogs. While null, every such call falls
     * back to context.
     */
    private Activity activity;
    /**
     * The single player shared by all rows, so at most one voice plays at a time. It is null when
     * nothing is playing.
     */
    private MediaPlayer player;
    /**
     * Id of the post whose voice is playing. Each row compares its own id with it to choose the
     * stop or play label.
     */
    private String playingMessageId;
    /**
     * All four listeners are optional. While one is null, its action is dropped without notice.
     */
    private OnCommentClickListener onCommentClickListener;
    private OnReplyClickListener onReplyClickListener;
    private OnPromoteListener onPromoteListener;
    private OnShareClick onShareClick;

    /**
     * Called with "Comment", the post id, the row position, an empty string and the post itself.
     */
    public interface OnCommentClickListener {
        void onComment(String event, String messageId, int position, String s1, PublicMessage publicMessage);
    }

    /**
     * Called with "Reply", the tapped comment, the row position and the id of the post that holds
     * it.
     */
    public interface OnReplyClickListener {
        void onReply(String event, Comment comment, int position, String messageId);
    }

    /**
     * onSuccess gets the done string. onError(String) gets the server's resultMsg or a JSON parse
     * message, and onError(Call, Exception) gets network failures. The pay dialog is already
     * dismissed before any of them runs.
     */
    public interface OnPromoteListener {
        void onSuccess(String result);

        void onError(String result);

        void onError(Call call, Exception e);
    }

    /**
     * Receives the row's share icon together with the post, so the listener can use the icon.
     */
    public interface OnShareClick {
        void onShareClick(ImageView image, PublicMessage publicMessage);
    }

    public JMPublicMessageAdapter(Context context, CoreManager coreManager, List<PublicMessage> data, boolean isNear, boolean canPromote) {
        this.context = context;
        this.coreManager = coreManager;
        this.data = data;
        this.isNear = isNear;
        this.canPromote = canPromote;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnCommentClickListener(OnCommentClickListener l) {
        onCommentClickListener = l;
    }

    public void setOnReplyClickListener(OnReplyClickListener l) {
        onReplyClickListener = l;
    }

    public void setOnPromoteListener(OnPromoteListener l) {
        onPromoteListener = l;
    }

    public void setOnShareClick(OnShareClick l) {
        onShareClick = l;
    }

    /**
     * The row count is simply the list size, so data must never be null.
     */
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is the position, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once per inflated row. images has exactly three slots, so at most
     * three pictures show per post.
     */
    static class ViewHolder {
        ImageView avatar, share, videoCover;
        TextView name, time, tvAttention, promote, text, voice, location, praise, comment, praises;
        ImageView[] images;
        View video;
        LinearLayout comments;

        ViewHolder(View v) {
            avatar = v.findViewById(R.id.pm_avatar);
            name = v.findViewById(R.id.pm_name);
            time = v.findViewById(R.id.pm_time);
            tvAttention = v.findViewById(R.id.pm_attention);
            promote = v.findViewById(R.id.pm_promote);
            text = v.findViewById(R.id.pm_text);
            images = new ImageView[]{v.findViewById(R.id.pm_image1), v.findViewById(R.id.pm_image2), v.findViewById(R.id.pm_image3)};
            voice = v.findViewById(R.id.pm_voice);
            video = v.findViewById(R.id.pm_video);
            videoCover = v.findViewById(R.id.pm_video_cover);
            location = v.findViewById(R.id.pm_location);
            share = v.findViewById(R.id.pm_share);
            praise = v.findViewById(R.id.pm_praise);
            comment = v.findViewById(R.id.pm_comment);
            praises = v.findViewById(R.id.pm_praises);
            comments = v.findViewById(R.id.pm_comments);
        }
    }

    /**
     * Callback for a follow request; it hides this row's follow button only when resultCode is 1.
     */
    static class FollowCallback extends JsonCallback {
        final ViewHolder holder;
        final JMPublicMessageAdapter adapter;

        FollowCallback(JMPublicMessageAdapter adapter, ViewHolder viewHolder) {
            super();
            this.adapter = adapter;
            this.holder = viewHolder;
        }

        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                int resultCode = json.getInt("resultCode");
                if (resultCode == 1) {
                    ToastUtil.showMessage("关注成功");
                    this.holder.tvAttention.setVisibility(View.GONE);
                } else {
                    // Otherwise shows the server's resultMsg. Malformed JSON or a missing key is only
                    // logged.
                    ToastUtil.showMessage(json.getString("resultMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onError(Call call, Exception e) {
        }
    }

    /**
     * Every branch sets both VISIBLE and GONE, and every click listener is re-set, so nothing from
     * the post the row showed before leaks into it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jm_public_message_adapter, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PublicMessage msg = data.get(position);
        // Own id decides whether follow or promote shows and whether the user has already liked
        // the post.
        String selfId = coreManager.getSelf().getUserId();
        PublicMessage.Body body = msg.getBody();

        JMAvatarHelper.getInstance().displayAvatar(msg.getUserId(), holder.avatar, true);
        holder.name.setText(msg.getNickName());
        holder.time.setText(TimeUtils.getFriendlyTimeDesc(context, (int) msg.getTime()));
        boolean own = selfId.equals(msg.getUserId());
        // Follow shows only in the nearby feed, on another user's post, and when isAttention is 0.
        // Example: a nearby post by someone else with isAttention 1 gives GONE.
        holder.tvAttention.setVisibility(isNear && !own && msg.getIsAttention() == 0 ? View.VISIBLE : View.GONE);
        holder.tvAttention.setOnClickListener(v -> follow(msg, holder));
        // Promote shows only when the adapter allows it and the post is the user's own.
        holder.promote.setVisibility(canPromote && own ? View.VISIBLE : View.GONE);
        holder.promote.setOnClickListener(v -> askPromote(msg));

        holder.text.setText(body.getText());
        holder.text.setVisibility(TextUtils.isEmpty(body.getText()) ? View.GONE : View.VISIBLE);
        // Only type 2 posts pass their image list; every other type passes null, which hides all
        // three slots. Example: 5 images fill slots 0 to 2, while 1 image shows slot 0 and hides 1
        // and 2.
        List<PublicMessage.Resource> images = msg.getType() == 2 ? body.getImages() : null;
        for (int i = 0; i < holder.images.length; i++) {
            boolean show = images != null && i < images.size();
            holder.images[i].setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                Glide.with(context).load(images.get(i).getOriginalUrl()).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).centerCrop().into(holder.images[i]);
            }
        }
        // The voice button shows only for type 3 with at least one audio; toggleVoice plays the
        // first audio.
        boolean hasVoice = msg.getType() == 3 && body.getAudios() != null && !body.getAudios().isEmpty();
        holder.voice.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
        // A null message id never matches, so such a row always shows the play label.
        holder.voice.setText(msg.getMessageId() != null && msg.getMessageId().equals(playingMessageId)
                ? R.string.view_voice_stop : R.string.view_voice_play);
        holder.voice.setOnClickListener(v -> toggleVoice(msg));
        // The video block shows only for type 4, with the post's first original image as its
        // cover.
        holder.video.setVisibility(msg.getType() == 4 ? View.VISIBLE : View.GONE);
        if (msg.getType() == 4) {
            Glide.with(context).load(msg.getFirstImageOriginal()).placeholder(R.drawable.defaultpic)
                    .error(R.drawable.defaultpic).centerCrop().into(holder.videoCover);
        }
        holder.video.setOnClickListener(v -> {
            // postSticky keeps the event for subscribers that register after it is posted.
            EventBus.getDefault().postSticky(new MessageEvent("prepare"));
            openDetail(msg);
        });

        holder.location.setText(msg.getLocation());
        holder.location.setVisibility(TextUtils.isEmpty(msg.getLocation()) ? View.GONE : View.VISIBLE);
        holder.share.setOnClickListener(v -> {
            if (onShareClick != null) {
                onShareClick.onShareClick(holder.share, msg);
            }
        });
        // One pass over the praises does two things. It flags whether the own id is present, and
        // it joins the nick names with a full-width comma: praises by a and b give "a，b".
        boolean praised = false;
        StringBuilder names = new StringBuilder();
        for (Praise p : msg.getPraises()) {
            praised |= selfId.equals(p.getUserId());
            names.append(names.length() == 0 ? "" : "，").append(p.getNickName());
        }
        // The count comes from msg.getPraise(), not from the list size, so it can differ from the
        // number of names shown.
        holder.praise.setText(context.getString(praised ? R.string.view_praised : R.string.view_praise, msg.getPraise()));
        // Captured per bind: a tap adds a like when the user has not liked the post yet, and
        // removes it otherwise.
        final boolean isPraise = !praised;
        holder.praise.setOnClickListener(v -> praise(msg, isPraise));
        holder.praises.setText(names);
        holder.praises.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
        holder.comment.setText(context.getString(R.string.view_comment, msg.getComments().size()));
        holder.comment.setOnClickListener(v -> {
            if (onCommentClickListener != null) {
                onCommentClickListener.onComment("Comment", msg.getMessageId(), position, "", msg);
            }
        });

        // A recycled row still holds the previous post's comment lines, so they must be removed
        // before the new ones are added.
        holder.comments.removeAllViews();
        for (Comment c : msg.getComments()) {
            TextView line = new TextView(context);
            // Reply-type comments use the three-argument format with the target's nick name; plain
            // comments use two arguments.
            line.setText(c.isReplaySomeBody()
                    ? context.getString(R.string.view_comment_reply, c.getNickName(), c.getToNickname(), c.getBody())
                    : context.getString(R.string.view_comment_line, c.getNickName(), c.getBody()));
            line.setOnClickListener(v -> {
                if (onReplyClickListener != null) {
                    onReplyClickListener.onReply("Reply", c, position, msg.getMessageId());
                }
            });
            holder.comments.addView(line);
        }
        holder.comments.setVisibility(msg.getComments().isEmpty() ? View.GONE : View.VISIBLE);
        // Children that have their own click listeners consume their taps. Taps anywhere else in
        // the row open the post page.
        convertView.setOnClickListener(v -> openDetail(msg));
        return convertView;
    }

    /**
     * Sends the post and isNear to the post page, starting it from activity when that is set.
     */
    private void openDetail(PublicMessage msg) {
        Intent intent = new Intent(context, NearCircleDetailActivityBase.class);
        intent.putExtra("message", msg);
        intent.putExtra("isNear", isNear);
        (activity != null ? activity : context).startActivity(intent);
    }

    /**
     * Sends a GET with the token and the author id. The answer is handled by FollowCallback, which
     * updates the holder captured here.
     */
    private void follow(PublicMessage msg, ViewHolder holder) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", msg.getUserId());
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD).params(params).build()
                .execute(new FollowCallback(this, holder));
    }

    /**
     * Chooses the add or the delete endpoint from isPraise. On resultCode 1 it patches the local
     * post; other codes are ignored without notice, and network errors show a toast.
     */
    private void praise(PublicMessage msg, boolean isPraise) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", msg.getMessageId());
        HttpUtils.get().url(isPraise ? coreManager.getConfig().NEAR_CIRCLE_MSG_PRAISE_ADD
                        : coreManager.getConfig().NEAR_CIRCLE_MSG_PRAISE_DELETE).params(params).build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            return;
                        }
                        String selfId = coreManager.getSelf().getUserId();
                        msg.setIsPraise(isPraise ? 1 : 0);
                        if (isPraise) {
                            Praise praise = new Praise();
                            praise.setUserId(selfId);
                            praise.setNickName(coreManager.getSelf().getNickName());
                            // Puts the own like first and raises the count, for example from 4 to
                            // 5.
                            msg.getPraises().add(0, praise);
                            msg.setPraise(msg.getPraise() + 1);
                        } else if (msg.getPraises().removeIf(p -> selfId.equals(p.getUserId()))) {
                            msg.setPraise(msg.getPraise() - 1);
                        }
                        // Redraws every row, which picks up the new label, names and listener
                        // state.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        com.lorlatia.waguchat.util.ToastUtil.showErrorNet(context);
                    }
                });
    }

    /** Asks the bid amount, then the pay password, then sends the promote request. */
    private void askPromote(PublicMessage msg) {
        AleDialogUtils.dialogStyleOfEdit(activity != null ? activity : context, context.getString(R.string.view_promote_amount),
                true, 320, true, (v, money) -> {
                    // isDigitsOnly returns true for an empty string, hence the extra isEmpty
                    // check. "50" passes, while "5.5" and "" are dropped without notice.
                    if (TextUtils.isDigitsOnly(money) && !money.isEmpty()) {
                        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(activity != null ? activity : context);
                        dialog.setAction(context.getString(R.string.view_promote));
                        dialog.setMoney(money);
                        // promote runs only after the password is entered. It receives the dialog
                        // so it can dismiss it when the answer comes.
                        dialog.setOnInputFinishListener(password -> promote(msg, money, password, dialog));
                        dialog.show();
                    }
                });
    }

    /**
     * Posts the promote request for this post with the amount and a timestamp. The password itself
     * is never sent, only its digest inside secret.
     */
    private void promote(PublicMessage msg, String money, String password, PayPasswordVerifyDialog dialog) {
        String token = coreManager.getSelfStatus().accessToken;
        String userId = coreManager.getSelf().getUserId();
        String time = String.valueOf(TimeUtils.chat_time_current_time());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("msgId", msg.getMessageId());
        params.put("money", money);
        params.put("userId", userId);
        params.put("time", time);
        // secret = MD5(userId + MD5(token + money + time) + MD5(password)). The order of the
        // concatenation matters: each inner digest is text placed between the outer parts.
        params.put("secret", Md5Util.toMD5(userId + Md5Util.toMD5(token + money + time) + Md5Util.toMD5(password)));
        HttpUtils.post().url(coreManager.getConfig().MSG_NEAR_ADD_PROMOTE).params(params).build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before anything else, even when no listener is set.
                        dialog.dismiss();
                        if (onPromoteListener == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 for a missing resultCode, which leads to onError
                            // with optString's empty result.
                            if (json.optInt("resultCode") == 1) {
                                onPromoteListener.onSuccess(context.getString(R.string.view_promote_done));
                            } else {
                                onPromoteListener.onError(json.optString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            onPromoteListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        if (onPromoteListener != null) {
                            onPromoteListener.onError(call, e);
                        }
                    }
                });
    }

    /**
     * A tap on the row that is playing only stops it. A tap on another row stops the old player
     * first and then starts a new one.
     */
    private void toggleVoice(PublicMessage msg) {
        boolean same = msg.getMessageId() != null && msg.getMessageId().equals(playingMessageId);
        stopVoice();
        if (same) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(msg.getBody().getAudios().get(0).getOriginalUrl());
            // prepareAsync returns at once. Playback starts in onPrepared, and completion calls
            // stopVoice, which resets the label.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> stopVoice());
            player.prepareAsync();
            // Set before preparation finishes, so the redraw below already shows the stop label.
            playingMessageId = msg.getMessageId();
        } catch (Exception e) {
            // Any setup failure releases the half-built player and clears the playing id.
            stopVoice();
        }
        notifyDataSetChanged();
    }

    /** Stops the voice message being played, if any. */
    public void stopVoice() {
        // Releasing also ends any pending preparation callbacks for that player.
        if (player != null) {
            player.release();
            player = null;
        }
        // Redraws only when something was playing, so calling this while idle costs nothing.
        if (playingMessageId != null) {
            playingMessageId = null;
            notifyDataSetChanged();
        }
    }
}
