/*
 * Shows one circle post in detail and lets the viewer like, comment on, follow, promote and save
 * it. onCreate takes the PublicMessage and the isNear flag from the intent extras. initView binds
 * the views and calls setData: for nearby posts setData first refetches the message from the
 * server, and in every case it ends in updateData. updateData picks a text, image-banner, voice or
 * video layout from the message type, fills in the author, time, distance and counts, and
 * re-attaches every click handler. Like, comment and follow requests report back through HTTP
 * callbacks, and likes and comments re-render through setData again, so publicMessage is the one
 * source the screen draws from.
 */
package com.lorlatia.waguchat.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lorlatia.ui.util.AleDialogUtils;
import com.lorlatia.ui.util.PromptBoxDialog;
import com.lorlatia.ui.util.SelectCheckDialog;
import com.lorlatia.util.FileAccessor;
import com.lorlatia.util.xu.Downloader;
import com.lorlatia.waguchat.bean.AddAttentionResult;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.circle.Comment;
import com.lorlatia.waguchat.bean.circle.Praise;
import com.lorlatia.waguchat.bean.circle.PublicMessage;
import com.lorlatia.waguchat.downloader.DownloadListener;
import com.lorlatia.waguchat.downloader.FailReason;
import com.lorlatia.waguchat.helper.DialogHelper;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.circle.JMBusinessCircleActivityBase;
import com.lorlatia.waguchat.ui.circle.range.SendShuoshuoActivityBase;
import com.lorlatia.waguchat.ui.me.redpacket.PayPasswordVerifyDialog;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.util.Md5Util;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;
import com.lorlatia.waguchat.util.UploadCacheUtils;
import com.lorlatia.waguchat.view.CircleImageView;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.garterio.bannerView.BannerView;
import com.garterio.bannerView.base.CBViewHolderCreator;
import com.garterio.bannerView.base.Holder;
import com.garterio.bannerView.base.OnItemClickListener;
import com.garterio.permission.FloatWindowManager;

import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardThird;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import zhishang.com.juyou.R;

/**
 * mContext and coreManager, used throughout, are not declared here and come from ActivityBase or a
 * class above it.
 */
public class NearCircleDetailActivityBase2 extends ActivityBase {

    /**
     * Envelope that fastjson fills from the NEAR_CIRCLE_MSG_GET response; setData treats it as a
     * success only when resultCode is 1 and data is non-null.
     */
    public static class PublicMessageResult implements Serializable {
        public long currentTime;
        public PublicMessage data;
        public int resultCode;

        public PublicMessageResult() {
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public PublicMessage getData() {
            return data;
        }

        public void setData(PublicMessage data) {
            this.data = data;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    private RelativeLayout layoutVideoView;
    private JVCideoPlayerStandardThird gridViewVideoPlayer;
    private TextView commentCountText;
    private RecyclerView praiseUsersView;
    private RelativeLayout topStatusBar;
    TextView focus;
    private RelativeLayout anchorView;
    private ImageView playIcon;
    private IjkVideoView videoSurfaceView;
    /**
     * Last path handed to PlayVideo. It starts null, so the first video path always differs from
     * it and starts playback; later refreshes with the same path leave the player alone.
     */
    private String videoPath;
    private BannerView imageBanner;
    private RelativeLayout layoutImagePagerView;
    private RelativeLayout layoutVoiceView;
    private RelativeLayout layoutTextView;
    private TextView mainText;
    private RelativeLayout contentLayout;
    private TextView shareCount;
    private TextView address;
    private TextView text;
    private ImageView image1;
    private TextView distance;
    private TextView viewNumber;
    private ImageView shareIcon;
    private TextView commentCount;
    private ImageView commentIcon;
    private TextView zanCount;
    private ImageView zanIcon;
    private EditText commentEditor;
    private TextView commentSend;
    RecyclerView commentListView;
    /**
     * The same list object is held by commentAdapter, so updateData clears and refills it in place
     * instead of replacing it, and a notify is enough for the adapter to see new rows.
     */
    List<Comment> commentList = new ArrayList<>();
    /**
     * The post on screen; it comes from the intent and may be replaced by the copy setData
     * fetches.
     */
    PublicMessage publicMessage = null;
    private TextView describe;
    private TextView time;
    private TextView username;
    private CircleImageView userHeader;
    private ImageView userSex;
    /**
     * Fixed once in onCreate from the intent's message, so setData and addComment keep using this
     * id even after publicMessage is swapped for a fetched copy.
     */
    String messageID = "";
    private ImageView arrBack;
    CommentAdapter commentAdapter;
    /**
     * Read with a default of true, so an intent without this extra is treated as a nearby post; it
     * decides the refetch, the visible controls, the promote option and the reverse geocoding.
     */
    boolean isNear = false;
    int praises = 0;
    /**
     * Recomputed by each updateData as "the current user's id is in the praises list"; the like
     * button sends its negation, so one tap likes and the next unlikes.
     */
    boolean isPraises = false;
    private ImageView more;
    /**
     * Together with cacheCommentNickname, copied into toUserId and toNickname of every comment the
     * send button builds.
     */
    String cacheCommentUserId = "";
    String cacheCommentNickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_circle_detail);
        Bundle bundle = getIntent().getExtras();
        // The default here applies only when the key is missing; an explicit false from the caller
        // is kept.
        isNear = bundle.getBoolean("isNear", true);
        publicMessage = (PublicMessage) bundle.getSerializable("message");
        // Without a message nothing can be drawn, so the screen closes; the return keeps initView
        // and its requests from running after finish.
        if (publicMessage == null) {
            Toast.makeText(mContext, "消息为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        messageID = publicMessage.getMessageId();
        initView();
    }

    private void setData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageID);
        String url = coreManager.getConfig().NEAR_CIRCLE_MSG_GET;
        // Only nearby posts are refetched; other posts are drawn straight from the intent copy.
        if (isNear) {
            url = coreManager.getConfig().NEAR_CIRCLE_MSG_GET;
            HttpUtils.get().url(url).params(params).build().execute(new JsonCallback() {

                @Override
                public void onResponse(String response) {
                    // fastjson maps the response fields by name onto PublicMessageResult's public
                    // fields and setters.
                    PublicMessageResult publicMessageResult = JSON.parseObject(response, PublicMessageResult.class);
                    if (publicMessageResult != null && publicMessageResult.getResultCode() == 1
                            && publicMessageResult.getData() != null) {
                        // A successful result replaces the message object, so objects captured
                        // earlier in callbacks no longer match publicMessage.
                        publicMessage = publicMessageResult.getData();
                    }
                    // Runs whether or not the fetch succeeded, falling back to the publicMessage
                    // already held.
                    updateData();
                }

                @Override
                public void onError(Call call, Exception e) {
                    // A network failure still draws the screen from the existing data after the
                    // toast.
                    ToastUtil.showErrorNet(mContext);
                    updateData();
                }
            });
        } else {
            updateData();
        }
    }

    private void initView() {
        praiseUsersView = findViewById(R.id.praiseUsersView);
        topStatusBar = findViewById(R.id.topStatusBar);
        commentCountText = findViewById(R.id.commentCountText);
        anchorView = findViewById(R.id.anchorView);
        playIcon = findViewById(R.id.startPlay);
        videoSurfaceView = findViewById(R.id.videoSurfaceView);
        imageBanner = findViewById(R.id.imageBanner);
        layoutImagePagerView = findViewById(R.id.layoutImagePagerView);
        layoutVideoView = findViewById(R.id.layoutVideoView);
        layoutVoiceView = findViewById(R.id.layoutVoiceView);
        layoutTextView = findViewById(R.id.layoutTextView);
        arrBack = findViewById(R.id.arrBack);
        userHeader = findViewById(R.id.userHeader);
        username = findViewById(R.id.username);
        userSex = findViewById(R.id.userSex);
        describe = findViewById(R.id.describe);
        focus = findViewById(R.id.focus);
        more = findViewById(R.id.more);
        time = findViewById(R.id.time);
        distance = findViewById(R.id.distance);
        viewNumber = findViewById(R.id.viewNumber);
        shareCount = findViewById(R.id.shareCount);
        shareIcon = findViewById(R.id.shareIcon);
        commentCount = findViewById(R.id.commentCount);
        commentIcon = findViewById(R.id.commentIcon);
        zanCount = findViewById(R.id.zanCount);
        zanIcon = findViewById(R.id.zanIcon);
        text = findViewById(R.id.text);
        commentListView = findViewById(R.id.commentListView);
        image1 = findViewById(R.id.image1);
        gridViewVideoPlayer = findViewById(R.id.preview_video);
        address = findViewById(R.id.address);
        mainText = findViewById(R.id.mainText);
        contentLayout = findViewById(R.id.contentLayout);
        commentEditor = findViewById(R.id.commentEditor);
        commentSend = findViewById(R.id.commentSend);
        // Comments stack vertically in a plain list, while praise avatars below get a flow layout
        // only when updateData shows them.
        commentListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds the 2 spacing between the flowed avatars; the decoration is added once here because
        // updateData runs many times and would stack it.
        praiseUsersView.addItemDecoration(new SpaceItemDecoration(2));
        // The adapter is created while commentList is still empty; rows appear after updateData
        // fills the shared list.
        commentAdapter = new CommentAdapter(this, commentList);
        commentListView.setAdapter(commentAdapter);
        // Nearby posts show follow, distance and view count and hide sharing; other posts use
        // INVISIBLE for all five, so the views keep their space and the layout does not shift.
        if (isNear) {
            focus.setVisibility(View.VISIBLE);
            distance.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.GONE);
            shareCount.setVisibility(View.GONE);
            viewNumber.setVisibility(View.VISIBLE);
        } else {
            distance.setVisibility(View.INVISIBLE);
            shareCount.setVisibility(View.INVISIBLE);
            shareIcon.setVisibility(View.INVISIBLE);
            focus.setVisibility(View.INVISIBLE);
            viewNumber.setVisibility(View.INVISIBLE);
        }
        // Called last because updateData writes to nearly every view bound above.
        setData();
    }

    /**
     * Shows one avatar per Praise, looked up by user id; it keeps a reference to the list passed
     * in, which is the message's own praises list.
     */
    public class PraiseUsersAdapter extends RecyclerView.Adapter<PraiseUsersHolder> {
        List<Praise> list = new ArrayList<>();
        Context context;

        public PraiseUsersAdapter(Context context, List<Praise> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public PraiseUsersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PraiseUsersHolder(LayoutInflater.from(context).inflate(R.layout.child_single_user_head, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PraiseUsersHolder holder, int position) {
            // Only the avatar is bound; nickname and other Praise fields are not shown.
            Praise praise = list.get(position);
            JMAvatarHelper.getInstance().displayAvatar(praise.getUserId(), holder.userHeaderSub);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public class PraiseUsersHolder extends RecyclerView.ViewHolder {
        private CircleImageView userHeaderSub;

        public PraiseUsersHolder(@NonNull View itemView) {
            super(itemView);
            userHeaderSub = itemView.findViewById(R.id.userHeader);
        }
    }

    /**
     * Renders each top-level comment with body, nickname, avatar and relative time, reading from
     * the activity's shared commentList.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        List<Comment> list = new ArrayList<>();
        Context context;

        public CommentAdapter(Context context, List<Comment> comments) {
            this.context = context;
            this.list = comments;
        }

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.child_detail_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            Comment comment = list.get(position);
            holder.comment.setText(comment.getBody());
            holder.name.setText(comment.getNickName());
            JMAvatarHelper.getInstance().displayAvatar(comment.getUserId(), holder.header);
            // The comment time is narrowed to int before TimeUtils formats it relative to now.
            holder.time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) comment.getTime()));
            List<SubComment> subCommentList = new ArrayList<>();
            SubCommentAdapter subCommentAdapter = new SubCommentAdapter(context, subCommentList);
            holder.subComment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.subComment.setAdapter(subCommentAdapter);
            subCommentAdapter.notifyDataSetChanged();
            if (subCommentList.size() < 1) {
                holder.subComment.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public class SubCommentAdapter extends RecyclerView.Adapter<SubCommentHolder> {
        List<SubComment> list = new ArrayList<>();
        Context context;

        public SubCommentAdapter(Context context, List<SubComment> subCommentList) {
            this.context = context;
            this.list = subCommentList;
        }

        @NonNull
        @Override
        public SubCommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SubCommentHolder(LayoutInflater.from(context).inflate(R.layout.child_detail_sub_comment_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SubCommentHolder holder, int position) {
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        RecyclerView subComment;
        CircleImageView header;
        TextView name, time, comment, zanCount;
        ImageView zanIcon, sex;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            subComment = itemView.findViewById(R.id.subComment);
            header = itemView.findViewById(R.id.header);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
            sex = itemView.findViewById(R.id.sex);
            zanIcon = itemView.findViewById(R.id.zanIcon);
            zanCount = itemView.findViewById(R.id.zanCount);
            time = itemView.findViewById(R.id.time);
        }
    }

    public class SubCommentHolder extends RecyclerView.ViewHolder {

        TextView nameSender, replay, replayerName, content;

        public SubCommentHolder(@NonNull View itemView) {
            super(itemView);
            nameSender = itemView.findViewById(R.id.nameSender);
            replay = itemView.findViewById(R.id.replay);
            replayerName = itemView.findViewById(R.id.replayerName);
            content = itemView.findViewById(R.id.content);
        }
    }

    public class SubComment {

    }

    /**
     * Page holder for the image banner: each page shows one resource's original-size image.
     */
    public class LocalImageHolderView extends Holder<PublicMessage.Resource> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public void updateUI(PublicMessage.Resource data) {
            // Glide shows defaultpic while loading and image_download_fail_icon if the load fails,
            // so a page is never left blank.
            Glide.with(mContext).load(data.getOriginalUrl()).placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon).into(imageView);
        }
    }

    /**
     * 收到消息时隐藏播放按钮
     */
    Handler handler = new Handler() {
        // The Handler was created on the thread that built the activity, the main thread, so this
        // runs where views may be touched; any message, whatever its what, hides the play icon.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            playIcon.setVisibility(View.GONE);
        }
    };

    public void hidePlayIcon() {
        // Each call starts a new Timer thread, which ends once it has fired. After 1000 ms the icon
        // is hidden whatever the playback state is by then, and earlier pending hides are not
        // cancelled.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, which may not touch views, so the hide
                // is posted to the main-thread handler.
                handler.sendEmptyMessage(0);
                // Cancelling after the single run lets the timer thread end instead of idling.
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Wires the play controls around IjkVideoView and sets the URI; once the player is prepared it
     * starts on its own, so the play icon mostly matters after a pause or at the end. Each call
     * replaces the click listeners set by the previous call.
     */
    public void PlayVideo(String uri) {
        playIcon.setVisibility(View.VISIBLE);
        //视频下方区域点击事件
        anchorView.setOnClickListener(v -> {
            Toast.makeText(mContext, "CCC", Toast.LENGTH_SHORT).show();
            // Tapping the area below the video hides a visible icon and shows a hidden one; when
            // hiding during playback the icon is first switched to the pause image so it is
            // correct when next shown.
            if (playIcon.getVisibility() == View.VISIBLE) {
                if (videoSurfaceView.isPlaying()) {
                    playIcon.setImageResource(R.drawable.jc_click_pause_selector);
                }
                playIcon.setVisibility(View.GONE);

            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 播放控制
         */

        final IMediaPlayer[] iMediaPlayerIns = {null};

        playIcon.setOnClickListener(v -> {
            // Toggles playback from the icon; starting also schedules the icon to disappear one
            // second later, while pausing leaves it visible with the play image.
            if (videoSurfaceView.isPlaying()) {
                videoSurfaceView.pause();
                playIcon.setImageResource(R.drawable.jc_click_play_selector);
            } else {
                videoSurfaceView.start();
                playIcon.setImageResource(R.drawable.jc_click_pause_selector);
                hidePlayIcon();
            }
        });

        // Runs once the player is ready: playback starts at once and anchorView is hidden, which
        // also removes its tap target.
        videoSurfaceView.setOnPreparedListener(iMediaPlayer -> {
            playIcon.setVisibility(View.GONE);
            iMediaPlayerIns[0] = iMediaPlayer;
            playIcon.setImageResource(R.drawable.jc_click_pause_selector);
            iMediaPlayer.start();
            anchorView.setVisibility(View.GONE);
        });
        // At the end of playback the icon returns with the play image, so a tap restarts through
        // the same toggle.
        videoSurfaceView.setOnCompletionListener(iMediaPlayer -> {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageResource(R.drawable.jc_click_play_selector);

        });
        videoSurfaceView.setVideoURI(Uri.parse(uri));

        /**
         * 点击视频时事件
         */
        videoSurfaceView.setOnClickListener(v -> {
            Toast.makeText(mContext, "CCCvideoSurfaceViewClick", Toast.LENGTH_SHORT).show();
            // A tap while playing hides a visible icon after one second; a tap when the icon is
            // hidden brings it back.
            if (playIcon.getVisibility() == View.VISIBLE) {
                if (videoSurfaceView.isPlaying()) {
                    hidePlayIcon();
                }
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
        });

        videoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is acted on, so a drag or long press triggers the icon once, when
                // the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (videoSurfaceView.isPlaying()) {
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.drawable.jc_click_pause_selector);
                        hidePlayIcon();
                    } else {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true marks every touch on the video view as handled here.
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A paused or finished video still holds its player, so it is stopped in any state.
        if (videoSurfaceView != null) {
            // pause is only called during playback, and stopPlayback follows in every state.
            if (videoSurfaceView.isPlaying()) {
                videoSurfaceView.pause();
            }
            videoSurfaceView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; playback is stopped right after, and only if it is
        // still running.
        super.onBackPressed();
        if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
            videoSurfaceView.pause();
            videoSurfaceView.stopPlayback();
        }
    }

    public void updatePraises(boolean isAdd) {
    }

    /**
     * 更新UI
     */
    public void updateData() {
        // A message without likes or comments may carry null lists, which the views below count.
        if (publicMessage.getPraises() == null) {
            publicMessage.setPraises(new ArrayList<>());
        }
        if (publicMessage.getComments() == null) {
            publicMessage.setComments(new ArrayList<>());
        }
        // The avatar list of likers appears only on the viewer's own post; on anyone else's post
        // the whole praise row is hidden.
        if (publicMessage.getUserId().equals(coreManager.getSelf().getUserId())) {
            praiseUsersView.setLayoutManager(new FlowLayoutManager());
            // A new adapter is built on every refresh, so the displayed avatars always match the
            // current praises list.
            PraiseUsersAdapter praiseUsersAdapter = new PraiseUsersAdapter(mContext, publicMessage.getPraises());
            praiseUsersView.setAdapter(praiseUsersAdapter);
        } else {
            praiseUsersView.setVisibility(View.GONE);
        }
        // Reset before scanning, so a like removed by the latest refresh turns the heart back to
        // grey.
        isPraises = false;
        for (int j = 0; j < publicMessage.getPraises().size(); j++) {
            if (publicMessage.getPraises().get(j).getUserId().equals(coreManager.getSelf().getUserId())) {
                isPraises = true;
                break;
            }
        }
        if (isPraises) {
            zanIcon.setImageResource(R.drawable.detail_zan_red);
        } else {
            zanIcon.setImageResource(R.drawable.detail_zan);
        }
        // The like count shown is the size of the praises list, not the message's separate praise
        // counter.
        zanCount.setText("" + publicMessage.getPraises().size());
        // The list is refilled from the message so comments added or removed since the last
        // refresh show up.
        if (commentList.size() > 0)
            commentList.clear();
        commentList.addAll(publicMessage.getComments());
        commentAdapter.notifyDataSetChanged();
        // Listeners are set again on every refresh; each set replaces the previous one, so taps
        // never fire twice.
        arrBack.setOnClickListener(v -> finish());
        // The new comment carries the viewer's id and nickname, the reply target from the cache
        // fields, and the trimmed editor text, and it is sent against messageID.
        commentSend.setOnClickListener(v -> {
            Comment comment = new Comment();
            comment.setUserId(coreManager.getSelf().getUserId());
            comment.setNickName(coreManager.getSelf().getNickName());
            comment.setToUserId(cacheCommentUserId);
            comment.setToNickname(cacheCommentNickname);
            comment.setBody(commentEditor.getText().toString().trim());
            addComment(messageID, comment);
        });
        // Type 1 is text, 2 images, 3 voice and 4 video; each case shows its own layout and hides
        // the other three, while any other type leaves the layouts as they were.
        int type = publicMessage.getType();
        switch (type) {
            case 1: {
                layoutTextView.setVisibility(View.VISIBLE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.GONE);
                // Text posts put the body in the large mainText view and hide the caption text
                // used by the other types.
                mainText.setText(publicMessage.getBody().getText());
                text.setVisibility(View.GONE);
                topStatusBar.setBackgroundColor(Color.parseColor("#212121"));
                break;
            }
            case 2: {
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.VISIBLE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.GONE);
                text.setText(publicMessage.getBody().getText());
                // The banner gets one page per image, looping past the last page; taps on a page
                // do nothing.
                imageBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public com.garterio.bannerView.base.Holder createHolder(View itemView) {
                        return new LocalImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_image_single;
                    }
                }, publicMessage.getBody().getImages()).setCanLoop(true).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) { }
                });
                break;
            }
            case 3: {
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.VISIBLE);
                text.setText(publicMessage.getBody().getText());
                break;
            }
            case 4: {
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.VISIBLE);
                layoutVoiceView.setVisibility(View.GONE);
                text.setText(publicMessage.getBody().getText());
                String coverUrl = publicMessage.getFirstImageOriginal();
                // Without a cover image the author's avatar stands in; the random UUID signature
                // gives Glide a new cache key each time, so the avatar is fetched fresh rather
                // than from cache.
                if (TextUtils.isEmpty(coverUrl)) {
                    Glide.with(mContext).load(JMAvatarHelper.getAvatarUrl(publicMessage.getUserId(), false, "user"))
                            .signature(new StringSignature(UUID.randomUUID().toString())).placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon).into(gridViewVideoPlayer.thumbImageView);
                } else {
                    Glide.with(mContext).load(coverUrl).placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon).into(gridViewVideoPlayer.thumbImageView);
                }
                String path = publicMessage.getFirstVideo();
                // PlayVideo gets whatever path UploadCacheUtils returns for the video, not
                // necessarily the remote URL. It runs only when that path changes, so a refresh
                // after a like or comment does not restart the video.
                String cachedVideoPath = UploadCacheUtils.get(mContext, path);
                if (!cachedVideoPath.equals(videoPath)) {
                    videoPath = cachedVideoPath;
                    PlayVideo(cachedVideoPath);
                }
                break;
            }
        }
        JMAvatarHelper.getInstance().displayAvatar(publicMessage.getUserId(), userHeader);
        username.setText(publicMessage.getNickName());
        userSex.setImageResource(publicMessage.getSex() == 0 ? R.drawable.ic_new_nv : R.drawable.ic_new_nan);
        // Post time is narrowed to int before being formatted relative to now.
        time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) publicMessage.getTime()));
        // DistanceUtil returns metres, shown in kilometres with one decimal.
        long dis = (long) DistanceUtil.getDistance(new LatLng(publicMessage.getLatitude(), publicMessage.getLongitude()), new LatLng(App.getInstance().getBdLocationHelper().getLatitude(), App.getInstance().getBdLocationHelper().getLongitude()));
        // dis is already truncated to whole metres, then scaled and rounded to one decimal; for
        // example 1234.9 m becomes 1234 and then 1.2. String.format uses the default locale, so
        // some locales show a decimal comma.
        distance.setText(String.format("%.1f公里", dis / 1000.0));
        viewNumber.setText(publicMessage.getCount().getVisits() + "人浏览");
        // Sends the opposite of the current like state, as computed above.
        zanIcon.setOnClickListener(v -> {
            onPraise(!isPraises);
        });
        if (publicMessage.getComments() != null) {
            for (Comment c : publicMessage.getComments()) {
                if (coreManager.getSelf().getUserId().equals(c.getUserId())) {

                }
            }
        }
        // This counter comes from the message's comment field, while the heading below counts the
        // loaded comment list, so the two numbers can differ.
        commentCount.setText(String.valueOf(publicMessage.getCommnet()));
        commentCountText.setText("评论" + "(" + String.valueOf(publicMessage.getComments().size()) + ")");
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComment();
            }
        });
        shareIcon.setOnClickListener(v -> {
            com.lorlatia.util.ToastUtil.showMessage("开发中……");
        });
        // With no stored place name the address line is hidden, keeping its space, and nearby
        // posts also start a reverse-geocoding request for the coordinates.
        if (!TextUtils.isEmpty(publicMessage.getLocation())) {
            address.setText(publicMessage.getLocation());
        } else {
            findViewById(R.id.addressLine).setVisibility(View.INVISIBLE);
            if (isNear) {
                // Wrapped so any exception from the geocoding call is only logged and the rest of
                // updateData still runs.
                try {
                    SendShuoshuoActivityBase.latLngToAddress(new LatLng(publicMessage.getLatitude(), publicMessage.getLongitude()), new SendShuoshuoActivityBase.OnAddressListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                        }

                        @Override
                        public void onAddress(String address) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No map screen exists in the app, so the place opens in the device's map app.
                String point = publicMessage.getLatitude() + "," + publicMessage.getLongitude();
                // Builds a geo URI with the point as both location and query, for example latitude
                // 31.2 and longitude 121.5 give "geo:31.2,121.5?q=31.2,121.5"; the extras repeat
                // the coordinates and name.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
                intent.putExtra("latitude", publicMessage.getLatitude());
                intent.putExtra("longitude", publicMessage.getLongitude());
                intent.putExtra("userName", publicMessage.getLocation());
                // If no installed app handles geo URIs, the exception is caught and the tap does
                // nothing visible.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        more.setOnClickListener(v -> {
            // The centre option is labelled only for nearby posts; for others it is passed as an
            // empty string, like the three unused slots.
            String center = "";
            if (isNear) {
                center = "上热门";
            }
            AleDialogUtils.selectcheckDialog(mContext, "保存", center, "", "", "", new SelectCheckDialog.OnSelectItemClickListener() {
                @Override
                public void selectItemOne(View v1) {
                    // Saves the post's first video into FileAccessor's video folder, naming the
                    // file after the text following the last '/', lowercased, so ".../Clip.MP4"
                    // becomes "clip.mp4".
                    String sourcePath = publicMessage.getFirstVideo();
                    String localVideoPath = "";
                    if (!TextUtils.isEmpty(localVideoPath)) {
                        sourcePath = localVideoPath;
                    }
                    publicMessage.getFirstVideoSize();
                    int lastIndex = sourcePath.lastIndexOf("/");
                    String destFileName = sourcePath.substring(lastIndex + 1);
                    destFileName = destFileName.toLowerCase();

                    boolean isDownloadOk = false;
                    if (!sourcePath.equals("")) {
                        FileInputStream fin = null;
                        FileOutputStream fout = null;
                        try {
                            File srcFile = new File(sourcePath);
                            StringBuffer sb = new StringBuffer();
                            sb.append(FileAccessor.getVideoPathName().getAbsolutePath()).append(File.separator).append(destFileName);
                            File destFile = new File(sb.toString());
                            // An existing file with the same name counts as already saved, so no
                            // copy or download happens.
                            if (destFile.exists()) {
                                Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            fin = new FileInputStream(srcFile);
                            fout = new FileOutputStream(destFile);
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // source.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = fin.read(buffer)) != -1) {
                                fout.write(buffer, 0, len);
                            }
                            fin.close();
                            fout.flush();
                            fout.close();
                            isDownloadOk = true;
                            Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            isDownloadOk = false;
                            e.printStackTrace();
                        } finally {
                            // Closes the streams a failed copy left open; closing twice does no harm.
                            try {
                                if (fin != null) fin.close();
                                if (fout != null) fout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isDownloadOk = false;
                    }
                    if (isDownloadOk) {
                        Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // 本地复制失败时从网络下载
                        try {
                            // The download goes to the same destination path; the throwaway
                            // ProgressBar is the view the listener shows and hides, and the toast
                            // appears as soon as the download is queued, not when it completes.
                            Downloader.getInstance().addDownload(publicMessage.getFirstVideo(), new ProgressBar(mContext), new VoiceDownloadListener(publicMessage), null
                                    , FileAccessor.getVideoPathName().getAbsolutePath() + File.separator + destFileName);
                            Toast.makeText(mContext, mContext.getResources().getText(R.string.download_success) + ": /lorlatia/video/", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void selectItemFive(View v) {
                }

                @Override
                public void selectItemFour(View v) {
                }

                @Override
                public void selectItemThree(View v) {
                }

                @Override
                public void selectItemTwo(View v) {
                    // Asks for the bid amount and passes the raw entered text to addPromote, which
                    // parses and checks it.
                    AleDialogUtils.dialogStyleOfEdit(mContext, "请输入竞价支付金额", true, 320, true, new PromptBoxDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View view, String content) {
                            addPromote(publicMessage, content);
                        }
                    }).setdEditTextMes("");
                }
            });
        });
        // isAttention 0 means the viewer does not follow the author; any other value shows the
        // followed label.
        if (publicMessage.getIsAttention() == 0) {
            focus.setText("关注");
        } else {
            focus.setText("已关注");
        }
        focus.setOnClickListener(v -> {
            // The endpoint is chosen from the follow state at tap time: add when not following,
            // delete otherwise.
            String actionUrl = publicMessage.getIsAttention() == 0 ? coreManager.getConfig().FRIENDS_ATTENTION_ADD : coreManager.getConfig().FRIENDS_ATTENTION_DELETE;
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("toUserId", publicMessage.getUserId());
            // The progress dialog opened here is closed in both the success and error callbacks.
            DialogHelper.showDefaulteMessageProgressDialog(this);
            HttpUtils.get().url(actionUrl).params(params).build().execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class){

                @Override
                public void onResponse(ObjectResult<AddAttentionResult> result) {
                    DialogHelper.dismissProgressDialog();
                    // Only resultCode 1 confirms the toggle; a refusal keeps the state and shows why.
                    if (result.getResultCode() == 1) {
                        if (publicMessage.getIsAttention() == 0) {
                            focus.setText("已关注");
                            publicMessage.setIsAttention(1);
                        } else {
                            focus.setText("关注");
                            publicMessage.setIsAttention(0);
                        }
                    } else {
                        Toast.makeText(NearCircleDetailActivityBase2.this, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    DialogHelper.dismissProgressDialog();
                    // On network failure both a request-failed toast and a network-error toast are
                    // shown.
                    Toast.makeText(mContext, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                    ToastUtil.showErrorNet(mContext);
                }
            });

        });
        userHeader.setOnClickListener(v -> {
            // The Friend is built locally with roomFlag 0 and isDevice 0, so of the checks below
            // only the user id can fail: ids "10000" and "10001" open no profile.
            Friend friend = new Friend();
            friend.setIsDevice(0);
            friend.setUserId(publicMessage.getUserId());
            friend.setRoomFlag(0);
            if (friend.getRoomFlag() == 0 && !friend.getUserId().equals("10000") && !friend.getUserId().equals("10001") && friend.getIsDevice() != 1) {
                Intent intent = new Intent(mContext, BasicInfoActivityBaseV2.class);
                intent.putExtra("userId", friend.getUserId());
                // extra_from_near tells the profile screen it was opened from this screen.
                intent.putExtra("extra_from_near", true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Promotes the post for the amount in content after the pay password is entered; the overlay
     * permission is checked first, and without it the method only requests it and returns, so the
     * user has to pick the option again.
     */
    final void addPromote(PublicMessage publicMessage1, String content) {
        if (!FloatWindowManager.getInstance().checkPermission(mContext)) {
            // 无悬浮窗权限
            FloatWindowManager.getInstance().checkOrApplyPermission(mContext);
            return;
        }

        PayPasswordVerifyDialog dialog;
        dialog = new PayPasswordVerifyDialog(mContext);
        dialog.setAction("上热门");
        // content must parse as an int, or the prompt shows again as a toast and nothing is paid.
        // The dialog shows the normalised number ("007" shows as "7"), while the request below
        // sends content unchanged.
        try {
            dialog.setMoney(String.valueOf(Integer.valueOf(content)));
        } catch (NumberFormatException e) {
            ToastUtil.showToast(mContext, "请输入竞价支付金额");
            return;
        }
        // Places the dialog 100 px down, and after it is shown its window gravity is set to TOP so
        // that offset is measured from the top.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 100;
        window.setAttributes(params);
        dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String pwd) {
                // The password never goes out as a parameter; it appears only as an MD5 inside
                // secret.
                String access_token = coreManager.getSelfStatus().accessToken;
                String payPass = pwd;
                String money = content;
                String userId = coreManager.getSelf().getUserId();
                // The time sent is the same string hashed into secret, so both must come from this
                // one value.
                String time = String.valueOf(TimeUtils.chat_time_current_time());
                String md5key = "YOUR_PROMOTE_SALT";
                // secret is MD5 of the key, the user id, MD5(token + money + time) and
                // MD5(password) joined in that order; any change to a field or to the order gives
                // a different digest.
                String secret = Md5Util.toMD5(md5key + userId + Md5Util.toMD5(access_token + money + time) + Md5Util.toMD5(payPass));
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                params.put("msgId", publicMessage1.getMessageId());
                params.put("money", money);
                params.put("userId", coreManager.getSelf().getUserId());
                params.put("time", time);
                params.put("secret", secret);
                HttpUtils.post().url(coreManager.getConfig().MSG_NEAR_ADD_PROMOTE).params(params).build().execute(new JsonCallback() {
                    @Override
                    public void onResponse(String response) {
                        // resultCode starts at -1, so a response without it or one that cannot be
                        // parsed is a failure, and the toast shows the data text, empty when
                        // absent.
                        int resultCode = -1;
                        String tip = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("resultCode")) {
                                resultCode = jsonObject.getInt("resultCode");
                            }
                            if (jsonObject.has("data")) {
                                tip = jsonObject.getString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (resultCode == 1) {
                            ToastUtil.showToast(mContext, "添加推广列表成功");

                        } else {
                            ToastUtil.showToast(mContext, tip);
                        }
                        // The password dialog closes after either outcome, success or error.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        ToastUtil.showErrorData(mContext);
                    }
                });
            }
        });
        dialog.show();
        window.setGravity(Gravity.TOP);
    }

    /**
     * 操作点赞
     *
     * @param b
     */
    public void onPraise(boolean b) {
        // Liking and unliking share one request path; b true adds a like and false removes it.
        praiseOrCancel(b);
    }

    public void onComment() {
        if (mContext instanceof JMBusinessCircleActivityBase) {

        }
    }

    /**
     * Sends a reply with the optional target user fields and, on success, inserts it at the head
     * of the captured message's comment list under the id the server returned. setData then
     * redraws; for nearby posts the refetched copy replaces this local insert.
     */
    private void Reply(int commentPos, Comment comment) {
        final PublicMessage temp = publicMessage;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", temp.getMessageId());
        if (!TextUtils.isEmpty(comment.getToUserId()))
            params.put("toUserId", comment.getToUserId());
        if (!TextUtils.isEmpty(comment.getToNickname()))
            params.put("toNickname", comment.getToNickname());
        params.put("body", comment.getBody());

        HttpUtils.get().url(coreManager.getConfig().MSG_COMMENT_ADD).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                /**
                 * 设置到数据源
                 */
                List<Comment> commentList = temp.getComments();
                if (commentList == null) {
                    commentList = new ArrayList<>();
                    temp.setComments(commentList);
                }
                comment.setCommentId(result.getData());
                commentList.add(0, comment);
                setData();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

    /**
     * Posts a comment on the post with this id; the target fields are sent only when the comment
     * is marked as a reply.
     */
    private void addComment(String id, Comment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", id);
        if (comment.isReplaySomeBody()) {
            // The empty-string prefix turns the id into text, so a null id is sent as "null".
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());
        }
        params.put("body", comment.getBody());
        HttpUtils.get().url(coreManager.getConfig().NEAR_CIRCLE_MSG_COMMENT_ADD).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // The editor is cleared only after a success, so the text survives a failed send
                // for another try.
                setData();
                commentEditor.setText("");
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

    /**
     * Shows the given view when a download starts and hides it when the download fails or
     * completes; a cancelled download leaves it as it is.
     */
    class VoiceDownloadListener implements DownloadListener {
        private PublicMessage mMessage;

        public VoiceDownloadListener(PublicMessage msg) {
            mMessage = msg;
        }

        @Override
        public void onStarted(String key, View view) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(String key, FailReason failReason, View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onComplete(String imageUri, String filePath, View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCancelled(String key, View view) {
        }
    }

    /**
     * Adds or removes the viewer's like. The callback updates the message captured here, not
     * whatever publicMessage is by then, and then redraws. A null message sends no request.
     */
    private void praiseOrCancel(boolean isPraise) {
        final PublicMessage temp = publicMessage;
        if (temp == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", temp.getMessageId());
        String url =
                isPraise ?
                        CoreManager.requireConfig(App.getInstance()).NEAR_CIRCLE_MSG_PRAISE_ADD :
                        CoreManager.requireConfig(App.getInstance()).NEAR_CIRCLE_MSG_PRAISE_DELETE;
        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // isPraise is the flag for the viewer, and praise is the counter shared by all
                // users.
                temp.setIsPraise(isPraise ? 1 : 0);
                List<Praise> praises = temp.getPraises();
                if (praises == null) {
                    praises = new ArrayList<>();
                    temp.setPraises(praises);
                }
                // Works from the stored counter, for example 5 becomes 6 on a like, or 4 on an
                // unlike if the viewer's entry is found; no entry found leaves the counter
                // unchanged.
                int praiseCount = temp.getPraise();
                if (!isPraise) {
                    // Only the first entry with the viewer's id is removed, then the loop stops.
                    for (int i = 0; i < praises.size(); i++) {
                        if (coreManager.getSelf().getUserId().equals(praises.get(i).getUserId())) {
                            praises.remove(i);
                            praiseCount--;
                            temp.setPraise(praiseCount);
                            break;
                        }
                    }
                } else {
                    Praise praise = new Praise();
                    praise.setUserId(coreManager.getSelf().getUserId());
                    praise.setNickName(coreManager.getSelf().getNickName());
                    // The viewer goes to the front of the list so the new avatar appears first;
                    // nothing checks for an existing entry before adding.
                    praises.add(0, praise);
                    praiseCount++;
                    temp.setPraise(praiseCount);
                }
                // setData redraws from the updated message, and for nearby posts also refetches it
                // from the server.
                setData();
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

}
