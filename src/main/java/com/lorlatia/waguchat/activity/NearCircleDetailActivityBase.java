/*
 * Shows one circle post with its media, author, likes and comments, and lets the user like it,
 * comment, follow the author, save its video or pay to promote it. onCreate reads the post from
 * the "message" extra and finishes at once if there is none; otherwise it loads the player
 * libraries and calls initView, which binds views and calls setData last. In near mode setData
 * fetches a fresh copy of the post and its comment list; in both modes it ends in updateData,
 * which binds publicMessage into the views by post type. Like, follow and comment requests change
 * shared state (publicMessage, commentList, isPraises) and then call setData again to rebind. The
 * video player's lifetime is split across PlayVideo, onBackPressed, onStop and onDestroy, which
 * share mBackPressed and videoPath.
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
import android.util.Log;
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
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.example.fragments.TracksFragment;
import tv.danmaku.ijk.media.example.widget.media.AndroidMediaController;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import zhishang.com.juyou.R;

/**
 * 生活圈 详情页面
 */

public class NearCircleDetailActivityBase extends ActivityBase implements TracksFragment.ITrackHolder {
    /**
     * Backs commentAdapter through the same list reference, so getCommentData changes its contents
     * in place and then notifies the adapter, rather than assigning a new list.
     */
    List<Comment> commentList = new ArrayList<>();
    RecyclerView commentListView;
    CommentAdapter commentAdapter;
    /**
     * The post on screen. It starts as the intent extra and, in near mode, is replaced by the
     * server copy. updateData and every click handler read it at the time they run.
     */
    PublicMessage publicMessage = null;
    /**
     * Copied once in onCreate. Detail, comment-list and comment-add requests use it, so replacing
     * publicMessage with a server copy never changes which post is queried.
     */
    String messageID = "";

    /**
     * Picks near-circle mode: a server refresh and comment list in setData, the promote menu
     * entry, the geocoding fallback for the address, and which header views are visible. onCreate
     * defaults it to true when the extra is absent.
     */
    boolean isNear = false;
    int praises = 0;
    /**
     * True when the current user's id is in the post's praise list. updateData recomputes it on
     * each bind, and the like icon's click reads it to choose between like and unlike.
     */
    boolean isPraises = false;
    /**
     * Set only by onBackPressed, so onStop can tell leaving the screen from going to the
     * background and fully release the player.
     */
    private boolean mBackPressed;
    private TextView mainText;
    private ImageView zanIcon;

    private ImageView image1;
    private JVCideoPlayerStandardThird gridViewVideoPlayer;
    private CircleImageView userHeader;
    private TextView username;
    private TextView distance;
    private ImageView userSex;
    private TextView viewNumber;
    private TextView describe;
    private TextView shareCount;
    private ImageView shareIcon;
    private TextView commentCount,commentCountText;
    private ImageView commentIcon;
    private TextView zanCount;
    private TextView time;
    private TextView text;
    private TextView address;
    TextView focus;
    private ImageView more;
    private ImageView arrBack;
    private EditText commentEditor;
    private TextView commentSend;


    private ImageView playIcon;
    private BannerView imageBanner;
    private RecyclerView praiseUsersView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_circle_detail);
        Bundle extras = getIntent().getExtras();
        // A missing "isNear" extra counts as near mode.
        isNear = extras.getBoolean("isNear", true);
        publicMessage = (PublicMessage) extras.getSerializable("message");

        // Without a post nothing can be bound, so a toast is shown and the activity finishes. The
        // return keeps initView from running against a null message.
        if (publicMessage == null) {
            Toast.makeText(mContext, "\u6d88\u606f\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        messageID = publicMessage.getMessageId();

        {
            // Must exist before initView, which hands it to the video view.
            mMediaController = new AndroidMediaController(this, true);
        }

        // The native player libraries are loaded before any IjkVideoView plays. The profiling
        // begun here is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Binds the views and ends by calling setData, so the first bind happens here.
        initView();
    }


    /**
     * Called from initView and again after each like and comment. In near mode it sends the detail
     * request and the comment-list request without waiting between them, so their callbacks can
     * arrive in either order. updateData runs in the detail callback on success and on error
     * alike, so each call binds the views exactly once. Outside near mode no request is made and
     * the intent's post is bound at once.
     */
    private void setData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageID);

        if (isNear) {
            String url = coreManager.getConfig().NEAR_CIRCLE_MSG_GET;
            {
                HttpUtils
                        .get()
                        .url(url)
                        .params(params)
                        .build()
                        .execute(new JsonCallback() {
                            @Override
                            public void onResponse(String response) {
                                // If the response cannot be parsed or is no success carrying a
                                // message, the current message is kept.
                                PublicMessageResult publicMessageResult = JSON.parseObject(response, PublicMessageResult.class);
                                if (publicMessageResult != null) {
                                    if (publicMessageResult.getResultCode() == 1 && publicMessageResult.getData() != null
                                    ) {
                                        publicMessage = publicMessageResult.getData();
                                    }
                                }

                                // Runs whether or not the server copy replaced the current post,
                                // so the views always reflect publicMessage as it now stands.
                                updateData();
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                // A failed refresh still binds the cached post, so the screen is
                                // not left empty after the error toast.
                                ToastUtil.showErrorNet(mContext);
                                updateData();
                            }
                        });
            }

            // Comments load on their own request, independent of the detail response above.
            getCommentData();

        } else {
            // Outside near mode no comment list is fetched, so commentList keeps whatever it
            // already holds.
            updateData();
        }


    }

    /**
     * Post containers. updateData's switch makes exactly one of them visible for types 1 to 4; any
     * other type leaves them as the layout set them.
     */
    private RelativeLayout layoutImagePagerView, layoutVideoView, layoutVoiceView, layoutTextView;

    /**
     * Built on the thread that creates the activity, so hidePlayIcon's timer threads can post to
     * it. Any message, whatever its what value, hides playIcon.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playIcon.setVisibility(View.GONE);
        }
    };

    /**
     * Hides playIcon about 1000 ms after the call. Each call starts its own Timer, which ends its
     * thread once it has fired, and the view is only touched through the handler because Timer
     * threads cannot change views.
     */
    public void hidePlayIcon() {
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
                                           @Override
                                           public void run() {
                                               handler.sendEmptyMessage(0);
                                               // Cancelling from inside the task ends this one-shot
                                               // timer's thread after its single run.
                                               timer.cancel();
                                           }
                                       },
                1000
        );

    }

    private RelativeLayout topStatusBar;
    private RelativeLayout anchorView;
    private AndroidMediaController mMediaController;
    private IjkVideoView videoSurfaceView;
    /**
     * The last path given to PlayVideo. updateData compares against it so a rebind with the same
     * video does not set the player up again.
     */
    private String videoPath;
    private RelativeLayout contentLayout;

    /**
     * Wires the anchor, play icon and video view, then opens the URL. Once prepared, the player
     * starts by itself and the anchor is hidden. Each call installs new listeners, which replace
     * any earlier ones on the same views.
     */
    public void PlayVideo(String videoUrl) {
        playIcon.setVisibility(View.VISIBLE);

        // Tapping the anchor shows or hides the play icon. The icon switches to the pause image
        // only while the video is playing.
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "CCC", Toast.LENGTH_SHORT).show();

                if (playIcon.getVisibility() == View.VISIBLE) {

                    if (videoSurfaceView.isPlaying()) {
                        playIcon.setImageResource(R.drawable.jc_click_pause_selector);
                    }

                    playIcon.setVisibility(View.GONE);
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // A single-element array, because the prepared listener can only capture effectively final
        // locals and must still store the player somewhere.
        final IMediaPlayer[] mp = {null};

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon always shows the action the next tap will take. Starting playback also
                // schedules the icon to hide after about a second.
                if (videoSurfaceView.isPlaying()) {
                    videoSurfaceView.pause();
                    playIcon.setImageResource(R.drawable.jc_click_play_selector);
                } else {
                    videoSurfaceView.start();
                    playIcon.setImageResource(R.drawable.jc_click_pause_selector);

                    hidePlayIcon();
                }
            }
        });

        videoSurfaceView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback starts as soon as the player is ready, with no tap needed, so the pause
                // image is set to match.
                playIcon.setVisibility(View.GONE);
                mp[0] = iMediaPlayer;
                playIcon.setImageResource(R.drawable.jc_click_pause_selector);

                iMediaPlayer.start();

                anchorView.setVisibility(View.GONE);
            }
        });

        videoSurfaceView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // At the end of the video the play image comes back, so a tap restarts it.
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.jc_click_play_selector);
            }
        });

        // Called after the prepared and completion listeners are registered, so they are in place
        // when the player opens the URL.
        videoSurfaceView.setVideoURI(Uri.parse(videoUrl));

        videoSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, "CCCvideoSurfaceViewClick", Toast.LENGTH_SHORT).show();

                if (playIcon.getVisibility() == View.VISIBLE) {
                    if (videoSurfaceView.isPlaying()) {
                        hidePlayIcon();
                    }
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                }

            }
        });
        // Returning true consumes every touch, so the view's own touch handling does not run. On
        // finger-up the icon is shown; while the video plays, it gets the pause image and is
        // hidden again after about a second.
        videoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (videoSurfaceView.isPlaying()) {
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageResource(R.drawable.jc_click_pause_selector);
                        hidePlayIcon();
                    } else {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }

        });

    }


    /**
     * Stops playback only if the video is still playing. onStop normally releases the player
     * earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
            videoSurfaceView.pause();
            videoSurfaceView.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the following onStop
        // sees the flag and releases the player instead of keeping it in the background.
        mBackPressed = true;

        super.onBackPressed();
        if (videoSurfaceView != null && videoSurfaceView.isPlaying()) {
            videoSurfaceView.pause();
            videoSurfaceView.stopPlayback();
        }
    }

    /**
     * Fetches the post's comments. The "data" array is cut out with org.json and then mapped to
     * Comment objects by fastjson. On a network error only a toast is shown and the list is left
     * unchanged.
     */
    public void getCommentData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageID);

        String url = coreManager.getConfig().NEAR_CIRCLE_MSG_COMMENT_LIST;

        HttpUtils
                .get()
                .url(url)
                .params(params)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String response) {

                        // Stays empty when the response has no readable "data" array. The null
                        // check below then stops the method before the list is touched.
                        String jsonArray = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonArray = jsonObject.getJSONArray("data").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        List<Comment> comments = JSON.parseArray(jsonArray, Comment.class);
                        if (comments == null) {
                            return;
                        }
                        // The shown list is cleared only when the server sent at least one
                        // comment. Example: 3 comments on screen and 0 returned leaves 3; 2
                        // returned replaces them with those 2.
                        if (comments.size() > 0) {
                            commentList.clear();
                        }
                        commentList.addAll(comments);
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }


    /**
     * Binds publicMessage into every view and installs the click handlers. It runs once per
     * setData completion. setOnClickListener replaces the previous listener, so rebinding does not
     * stack handlers.
     */
    public void updateData() {
        // A message without likes or comments may carry null lists, which the views below count.
        if (publicMessage.getPraises() == null) {
            publicMessage.setPraises(new ArrayList<>());
        }
        if (publicMessage.getComments() == null) {
            publicMessage.setComments(new ArrayList<>());
        }

        /**
         * 添加点赞的用户列表
         */
        {
            // A new adapter over the post's own praise list is set on each bind, so the row
            // reflects praiseOrCancel's local edits.
            FlowLayoutManager layoutManager = new FlowLayoutManager();
            praiseUsersView.setLayoutManager(layoutManager);
            PraiseUsersAdapter adapter = new PraiseUsersAdapter(mContext, publicMessage.getPraises());

            praiseUsersView.setAdapter(adapter);
        }

        //判断是否已点赞
        {
            // Reset before the scan, so a removed like clears the flag. A match means a praise
            // whose userId equals the current user's id.
            isPraises = false;
            if (publicMessage != null && publicMessage.getPraises() != null) {
                for (int i = 0; i < publicMessage.getPraises().size(); i++) {
                    if (publicMessage.getPraises().get(i).getUserId().equals(coreManager.getSelf().getUserId())) {
                        isPraises = true;
                        break;
                    }
                }
            }

            if (isPraises) {
                zanIcon.setImageResource(R.drawable.detail_zan_red);
            } else {
                zanIcon.setImageResource(R.drawable.detail_zan);
            }

            // The count is the size of the praise list, not the post's separate praise counter.
            zanCount.setText("" + publicMessage.getPraises().size());
        }

        //返回
        {
            arrBack.setOnClickListener((View view) -> {
                finish();
            });
        }

        //评论、回复内容
        {
            // Builds a comment from the trimmed editor text, the current user, and the cached
            // reply target (empty strings unless set), then posts it with addComment.
            commentSend.setOnClickListener((View view) -> {

                Comment comment = new Comment();
                comment.setUserId(coreManager.getSelf().getUserId());
                comment.setNickName(coreManager.getSelf().getNickName());
                comment.setToUserId(cacheCommentUserId);
                comment.setToNickname(cacheCommentNickname);
                comment.setBody(commentEditor.getText().toString().trim());
                addComment(messageID, comment);

            });
        }


        // 1 is text, 2 is an image banner, 3 is voice and 4 is video, going by which container
        // each case shows.
        int type = publicMessage.getType();
        switch (type) {
            case 1:
                layoutTextView.setVisibility(View.VISIBLE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.GONE);

                // Text posts show their body in the large main text and hide the caption line
                // under it.
                mainText.setText(publicMessage.getBody().getText());

                text.setVisibility(View.GONE);
                topStatusBar.setBackgroundColor(Color.parseColor("#212121"));
                break;
            case 2:
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.VISIBLE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.GONE);

                text.setText(publicMessage.getBody().getText());

                // One banner page per image resource, built by LocalImageHolderView from
                // item_image_single. Looping is on, and a page tap does nothing.
                imageBanner.setPages(new CBViewHolderCreator() {

                    @Override
                    public Holder createHolder(View itemView) {
                        return new LocalImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_image_single;
                    }
                }, publicMessage.getBody().getImages())
                        .setCanLoop(true)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            }
                        });

                break;
            case 3:
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.GONE);
                layoutVoiceView.setVisibility(View.VISIBLE);

                // Voice posts show the voice container and only set the caption.
                text.setText(publicMessage.getBody().getText());
                break;
            case 4:
                layoutTextView.setVisibility(View.GONE);
                layoutImagePagerView.setVisibility(View.GONE);
                layoutVideoView.setVisibility(View.VISIBLE);
                layoutVoiceView.setVisibility(View.GONE);

                text.setText(publicMessage.getBody().getText());

                String videoOriginalUrl = publicMessage.getFirstImageOriginal();
                // When the post has no original image, the author's avatar is used as the
                // thumbnail. A random signature keeps Glide from reusing a cached copy, so it is
                // fetched again on each bind.
                if (TextUtils.isEmpty(videoOriginalUrl)) {
                    Glide.with(mContext)
                            .load(JMAvatarHelper.getAvatarUrl(publicMessage.getUserId(), false, "user"))
                            .signature(new StringSignature(UUID.randomUUID().toString()))
                            .placeholder(R.drawable.defaultpic)
                            .error(R.drawable.image_download_fail_icon)
                            .into(gridViewVideoPlayer.thumbImageView);
                } else {
                    Glide.with(mContext)
                            .load(videoOriginalUrl)
                            .placeholder(R.drawable.defaultpic)
                            .error(R.drawable.image_download_fail_icon)
                            .into(gridViewVideoPlayer.thumbImageView);

                }

                // The path that plays is whatever UploadCacheUtils returns for the first video
                // URL. The player is set up only when that path changes, so a rebind after a like
                // or comment does not restart the video.
                String path = UploadCacheUtils.get(mContext, publicMessage.getFirstVideo());
                if (!path.equals(videoPath)) {
                    videoPath = path;
                    PlayVideo(path);
                }


                break;
        }

        JMAvatarHelper.getInstance().displayAvatar(publicMessage.getUserId(), userHeader);
        username.setText(publicMessage.getNickName());
        // Sex 0 picks one icon; every other value picks the other.
        userSex.setImageResource((publicMessage.getSex() == 0) ? R.drawable.ic_new_nv : R.drawable.ic_new_nan);
        time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) publicMessage.getTime()));
        // The visit count followed by a fixed suffix string.
        viewNumber.setText(publicMessage.getCount().getVisits() + "\u4eba\u6d4f\u89c8");

        // Like when isPraises is false, unlike when true, using the flag computed earlier in this
        // bind.
        zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraise(isPraises ? false : true);
            }
        });

        if (publicMessage.getComments() != null) {
            for (int i = 0; i < publicMessage.getComments().size(); i++) {
                if (coreManager.getSelf().getUserId().equals(publicMessage.getComments().get(i).getUserId())) {
                }
            }
        }

        // The server's comment counter goes into commentCount, while the label shows the size of
        // the post's comment list. Example: a counter of 12 with an empty list shows 12 and 0.
        commentCount.setText(String.valueOf(publicMessage.getCommnet()));
        commentCountText.setText("\u8bc4\u8bba("+String.valueOf(publicMessage.getComments().size())+")");

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComment();
            }
        });


        // The share icon only shows a message.
        shareIcon.setOnClickListener((View view) -> {
            com.lorlatia.util.ToastUtil.showMessage("\u5f00\u53d1\u4e2d\u2026\u2026");
        });


        // The stored location text is shown when present. Otherwise, in near mode only, the
        // coordinates go to the reverse-geocoding helper, and any exception from it is caught and
        // logged.
        if (!TextUtils.isEmpty(publicMessage.getLocation())) {
            address.setText(publicMessage.getLocation());
        } else if (isNear) {
            try {
                LatLng latLng = new LatLng(publicMessage.getLatitude(), publicMessage.getLongitude());
                SendShuoshuoActivityBase.latLngToAddress(latLng, new SendShuoshuoActivityBase.OnAddressListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onAddress(String address) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app has no map screen of its own, so the place opens in the device's map app.
                String at = publicMessage.getLatitude() + "," + publicMessage.getLongitude();
                // Example: latitude 39.9 and longitude 116.4 give "geo:39.9,116.4?q=39.9,116.4".
                // The q part asks the map app to mark that point. The extras are for receivers
                // that read them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at));

                intent.putExtra("latitude", publicMessage.getLatitude());
                intent.putExtra("longitude", publicMessage.getLongitude());
                intent.putExtra("userName", publicMessage.getLocation());
                // With no app able to handle geo URIs, the exception is caught and logged and the
                // tap does nothing visible.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        more.setOnClickListener(view -> {
            // The second menu entry (promote) gets a label only in near mode. Outside it, the
            // label is empty.
            String text = isNear ? "\u4e0a\u70ed\u95e8" : "";
            AleDialogUtils.selectcheckDialog(mContext, "\u4fdd\u5b58", text , "", "", "", new SelectCheckDialog.OnSelectItemClickListener() {
                @Override
                public void selectItemOne(View view) {
                    // Save tries a plain file copy of the first video into the video directory
                    // first. If that cannot be done, it queues a download of the video URL to the
                    // same target.
                    boolean downloaded = true;
                    String localVideoPath = "";
                    String originalVideoUrl = publicMessage.getFirstVideo();
                    if (!TextUtils.isEmpty(localVideoPath)) {
                        originalVideoUrl =localVideoPath;
                    }
                    //判断视频大小
                    long firstVideoSize = publicMessage.getFirstVideoSize();
                    // The name is the text after the last slash, lower-cased: ".../Clip.MP4"
                    // becomes "clip.mp4". With no slash, lastIndexOf gives -1 and the whole string
                    // is kept.
                    String fileName = originalVideoUrl.substring(originalVideoUrl.lastIndexOf("/") + 1);
                    fileName = fileName.toLowerCase();
                    // 把视频复制到视频目录
                    if (!originalVideoUrl.equals("")) {
                        try {
                            File inputFile = new File(originalVideoUrl);
                            File destFile = new File(FileAccessor.getVideoPathName().getAbsolutePath() + File.separator + fileName);
                            // A file already at the target counts as saved, and the method returns
                            // before copying or downloading.
                            if (destFile.exists()) {
                                Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();

                                return;
                            }
                            // Both streams are closed by try-with-resources, even when a read or
                            // write throws. Data moves in 1024-byte chunks, and only the bytes
                            // read are written.
                            try (FileInputStream fosFrom = new FileInputStream(inputFile);
                                 FileOutputStream fosTo = new FileOutputStream(destFile)) {
                                byte[] byt = new byte[1024];
                                int c;
                                while ((c = fosFrom.read(byt)) != -1) {
                                    fosTo.write(byt, 0, c);
                                }
                                fosTo.flush();
                            }
                            Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            downloaded = false;
                        }
                    } else {
                        downloaded = false;
                    }
                    // downloaded stays true only when the copy finished without an IOException. In
                    // that case the method returns before the download fallback.
                    if (downloaded) {
                        Toast.makeText(mContext, R.string.download_success, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The ProgressBar is never added to the screen. It only serves as the view
                        // that VoiceDownloadListener shows and hides.
                        Downloader.getInstance().addDownload(publicMessage.getFirstVideo(),
                                new ProgressBar(mContext),
                                new VoiceDownloadListener(publicMessage), null,
                                FileAccessor.getVideoPathName().getAbsolutePath() + File.separator + fileName);
                        // This toast appears as soon as the download is queued, not when it
                        // completes.
                        Toast.makeText(mContext, mContext.getResources().getText(R.string.download_success) + ": /lorlatia/video/" , Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void selectItemTwo(View view) {
                    // Asks for the bid amount. The confirmed text goes unchanged to addPromote,
                    // which checks that it is an integer.
                    AleDialogUtils.dialogStyleOfEdit(mContext, "\u8bf7\u8f93\u5165\u7ade\u4ef7\u652f\u4ed8\u91d1\u989d", true, 320, true, new PromptBoxDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View v, String updateText) {
                            //上热门
                            addPromote(publicMessage,updateText);
                        }
                    }).setdEditTextMes("");
                }

                @Override
                public void selectItemThree(View view) {

                }

                @Override
                public void selectItemFour(View view) {

                }

                @Override
                public void selectItemFive(View view) {

                }
            });
        });


        // An isAttention of 0 means the author is not followed, and the label shows the follow
        // action.
        if (publicMessage.getIsAttention() == 0) {
            focus.setText("\u5173\u6ce8");
        } else {
            focus.setText("\u5df2\u5173\u6ce8");
        }

        focus.setOnClickListener(view -> {

            String attentionUrl = coreManager.getConfig().FRIENDS_ATTENTION_ADD;

            // Picks the add or delete endpoint from the current follow state. The state itself
            // only flips once the server confirms.
            attentionUrl = publicMessage.getIsAttention() == 0 ?
                    coreManager.getConfig().FRIENDS_ATTENTION_ADD
                    : coreManager.getConfig().FRIENDS_ATTENTION_DELETE;

            Map<String, String> map = new HashMap<>();
            map.put("access_token", coreManager.getSelfStatus().accessToken);
            map.put("toUserId", publicMessage.getUserId());

            // Dismissed in both the response and the error callback.
            DialogHelper.showDefaulteMessageProgressDialog(this);
            HttpUtils.get().url(attentionUrl).params(map)
                    .build().execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                @Override
                public void onResponse(ObjectResult<AddAttentionResult> result) {
                    DialogHelper.dismissProgressDialog();
                    // Only resultCode 1 confirms the toggle; a refusal keeps the state and shows why.
                    if (result.getResultCode() == 1) {
                        if (publicMessage.getIsAttention() == 0) {
                            focus.setText("\u5df2\u5173\u6ce8");
                            publicMessage.setIsAttention(1);
                        } else {
                            focus.setText("\u5173\u6ce8");
                            publicMessage.setIsAttention(0);
                        }
                    } else {
                        Toast.makeText(NearCircleDetailActivityBase.this, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    DialogHelper.dismissProgressDialog();
                    Toast.makeText(mContext, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                    ToastUtil.showErrorNet(mContext);
                }
            });

        });

        // Opens the author's profile. The Friend is built right here with roomFlag 0 and isDevice
        // 0, so the ids "10000" and "10001" are the only ones that do not open a profile.
        userHeader.setOnClickListener((View view) -> {
            Friend friend = new Friend();
            friend.setIsDevice(0);//直接置0，非通讯录好友
            friend.setUserId(publicMessage.getUserId());
            friend.setRoomFlag(0);
            if (friend.getRoomFlag() == 0 && !friend.getUserId().equals("10000") && !friend.getUserId().equals("10001") && friend.getIsDevice() != 1) {
                {
                    Intent intent = new Intent(mContext, BasicInfoActivityBaseV2.class);
                    intent.putExtra("userId", friend.getUserId());
                    intent.putExtra("extra_from_near", true);
                    mContext.startActivity(intent);
                }

            }
        });
    }


    /**
     * After a back press, or when background play is off, the player is stopped and fully
     * released. Otherwise it enters the background and keeps its state. The native profiling begun
     * in onCreate ends on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mBackPressed || !videoSurfaceView.isBackgroundPlayEnabled()) {
            videoSurfaceView.stopPlayback();
            videoSurfaceView.release(true);
            videoSurfaceView.stopBackgroundPlay();

        } else {
            videoSurfaceView.enterBackground();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Needs the floating-window permission first. Without it, the permission is requested and no
     * dialog is shown. An adultPrice that is no int, such as "12.5" or an empty string, only
     * shows the prompt again as a toast.
     */
    final void addPromote(PublicMessage bannerTwo, String adultPrice) {
        if (FloatWindowManager.getInstance().checkPermission(mContext)) {
            // 允许弹出悬浮框
            PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
            dialog.setAction("\u4e0a\u70ed\u95e8");
            try {
                // Round-tripping through Integer normalizes the shown amount ("012" shows as
                // "12"). The raw adultPrice is still what is sent as money and hashed into the
                // secret.
                dialog.setMoney(String.valueOf(Integer.valueOf(adultPrice)));
            } catch (NumberFormatException e) {
                ToastUtil.showToast(mContext, "\u8bf7\u8f93\u5165\u7ade\u4ef7\u652f\u4ed8\u91d1\u989d");
                return;
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Places the dialog 100 pixels down. Top gravity is applied after show.
            lp.y = 100;
            window.setAttributes(lp);
            dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                @Override
                public void onInputFinish(String password) {
                    // 摘要算法 md5(key+userId+md5(token+金额+time)+md5(密码))
                    // 明文参数 token，金额，time
                    String token = coreManager.getSelfStatus().accessToken;
                    String userId = coreManager.getSelf().getUserId();
                    // The same token, adultPrice and time strings go into the request parameters
                    // below, so the server can rebuild the digest from them and the password
                    // digest.
                    String time = String.valueOf(TimeUtils.chat_time_current_time());
                    String secret = Md5Util.toMD5("AUTH_KEY_PLACEHOLDER" + userId + Md5Util.toMD5(token + adultPrice + time) + Md5Util.toMD5(password));
                    Log.d(HttpUtils.TAG, String.format(Locale.CHINA, "addSecret: userId=%s, money=%s, time=%s",
                            userId, adultPrice, time));

                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", token);
                    params.put("msgId", bannerTwo.getMessageId());
                    params.put("money", adultPrice);
                    params.put("userId", coreManager.getSelf().getUserId());
                    params.put("time", time);
                    params.put("secret", secret);
                    HttpUtils.post().url(coreManager.getConfig().MSG_NEAR_ADD_PROMOTE)
                            .params(params)
                            .build()
                            .execute(new JsonCallback() {
                                @Override
                                public void onResponse(String response) {
                                    String data = "";
                                    // resultCode stays -1 when the body is not JSON or has no
                                    // resultCode. On failure, the "data" string, which is empty
                                    // when absent, is shown as the toast text.
                                    int resultCode = -1;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.has("resultCode") ? jsonObject.getInt("resultCode") : -1;

                                        if (jsonObject.has("data")) {
                                            data = jsonObject.getString("data");
                                        }
                                        resultCode = code;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (resultCode == 1) {
                                        ToastUtil.showToast(mContext, "\u6dfb\u52a0\u63a8\u5e7f\u5217\u8868\u6210\u529f");
                                    } else {
                                        ToastUtil.showToast(mContext, data);
                                    }

                                    // The password dialog closes whatever the outcome.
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
        } else {
            // 不允许，让用户开启
            FloatWindowManager.getInstance().checkOrApplyPermission(mContext);
        }
    }

    /**
     * 点赞点击事件
     */
    public void onPraise(boolean praise) {
        praiseOrCancel(praise);
    }

    public void updatePraises(boolean praise) {
    }

    /**
     * 评论点击事件
     */
    public void onComment() {
        boolean thisActivity = mContext instanceof JMBusinessCircleActivityBase;
    }


    /**
     * Sends a like or an unlike, then edits the local post to match and rebinds. A null post sends
     * nothing.
     */
    private void praiseOrCancel(boolean isPraise) {
        // Kept in a local, so the callback edits the post the request was made for even if setData
        // replaces publicMessage first.
        PublicMessage message = publicMessage;
        if (message == null) {
            return;
        }

        //点赞或取消点赞
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());

        // The endpoint comes from the application-wide config rather than the coreManager field
        // the other requests use.
        String url = isPraise ? CoreManager.requireConfig(App.getInstance()).NEAR_CIRCLE_MSG_PRAISE_ADD
                : CoreManager.requireConfig(App.getInstance()).NEAR_CIRCLE_MSG_PRAISE_DELETE;

        HttpUtils.get().url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        message.setIsPraise(isPraise ? 1 : 0);
                        List<Praise> praiseList = message.getPraises();
                        if (praiseList == null) {
                            praiseList = new ArrayList<>();
                            message.setPraises(praiseList);
                        }
                        int praiseCount = message.getPraise();
                        // Unlike removes the first praise carrying the current user's id and
                        // lowers the counter. Example: a counter of 5 becomes 4. With no matching
                        // praise, both list and counter stay as they were.
                        if (!isPraise) {// 取消赞
                            for (int i = 0; i < praiseList.size(); i++) {
                                if (coreManager.getSelf().getUserId().equals(praiseList.get(i).getUserId())) {
                                    praiseList.remove(i);
                                    --praiseCount;
                                    message.setPraise(praiseCount);
                                    break;
                                }
                            }
                        } else {// 点赞
                            Praise praise = new Praise();
                            praise.setUserId(coreManager.getSelf().getUserId());
                            praise.setNickName(coreManager.getSelf().getNickName());
                            // A new like goes to the front of the list, so it is the first avatar
                            // in the praise row.
                            praiseList.add(0, praise);
                            ++praiseCount;
                            message.setPraise(praiseCount);
                        }

                        // In near mode the server copy then replaces these local edits. Otherwise
                        // updateData rebinds the locally edited post, so the icon and count change
                        // without a refetch.
                        setData();
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Must run after setContentView and after mMediaController exists. It ends with setData
     * because the first bind needs every view found here.
     */
    private void initView() {


        {
            praiseUsersView = (RecyclerView) findViewById(R.id.praiseUsersView);
            topStatusBar = (RelativeLayout) findViewById(R.id.topStatusBar);
            commentCountText = (TextView) findViewById(R.id.commentCountText);

            anchorView = (RelativeLayout) findViewById(R.id.anchorView);
            playIcon = (ImageView) findViewById(R.id.startPlay);

            videoSurfaceView = (IjkVideoView) findViewById(R.id.videoSurfaceView);
            videoSurfaceView.setMediaController(mMediaController);

            imageBanner = (BannerView) findViewById(R.id.imageBanner);

            layoutImagePagerView = (RelativeLayout) findViewById(R.id.layoutImagePagerView);
            layoutVideoView = (RelativeLayout) findViewById(R.id.layoutVideoView);
            layoutVoiceView = (RelativeLayout) findViewById(R.id.layoutVoiceView);
            layoutTextView = (RelativeLayout) findViewById(R.id.layoutTextView);

            arrBack = (ImageView) findViewById(R.id.arrBack);
            userHeader = (CircleImageView) findViewById(R.id.userHeader);
            username = (TextView) findViewById(R.id.username);
            userSex = (ImageView) findViewById(R.id.userSex);
            describe = (TextView) findViewById(R.id.describe);
            focus = (TextView) findViewById(R.id.focus);
            more = (ImageView) findViewById(R.id.more);

            time = (TextView) findViewById(R.id.time);
            distance = (TextView) findViewById(R.id.distance);
            viewNumber = (TextView) findViewById(R.id.viewNumber);

            shareCount = (TextView) findViewById(R.id.shareCount);
            shareIcon = (ImageView) findViewById(R.id.shareIcon);

            commentCount = (TextView) findViewById(R.id.commentCount);
            commentIcon = (ImageView) findViewById(R.id.commentIcon);

            zanCount = (TextView) findViewById(R.id.zanCount);
            zanIcon = (ImageView) findViewById(R.id.zanIcon);

            text = (TextView) findViewById(R.id.text);
            commentListView = (RecyclerView) findViewById(R.id.commentListView);

            image1 = (ImageView) findViewById(R.id.image1);
            gridViewVideoPlayer = (JVCideoPlayerStandardThird) findViewById(R.id.preview_video);
            address = (TextView) findViewById(R.id.address);

            mainText = (TextView) findViewById(R.id.mainText);

            contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

            commentEditor = (EditText) findViewById(R.id.commentEditor);
            commentSend = (TextView) findViewById(R.id.commentSend);
        }


        {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            commentListView.setLayoutManager(layoutManager);
            // Spacing between the praise avatars.
            praiseUsersView.addItemDecoration(new SpaceItemDecoration(2));

            // The adapter gets the activity's own commentList, so getCommentData's in-place
            // changes show after a notify.
            commentAdapter = new CommentAdapter(this, commentList);
            commentAdapter.setCommentBodyClickListener(new CommentBodyClickListener() {
                @Override
                public void commentClick(int position, String CommentId, String toCommentName) {

                }
            });
            commentListView.setAdapter(commentAdapter);
        }


        //默认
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

        setData();
    }


    public class PraiseUsersHolder extends RecyclerView.ViewHolder {
        private CircleImageView userHeaderSub;

        public PraiseUsersHolder(View itemView) {
            super(itemView);

            userHeaderSub = (CircleImageView) itemView.findViewById(R.id.userHeader);
        }
    }

    /**
     * Holds the list it is given, which is the post's own praise list, so edits to it show on the
     * next notify or rebind.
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
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.child_single_user_head, parent, false);
            return new PraiseUsersHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PraiseUsersHolder holder, int position) {
            Praise praise = list.get(position);

            JMAvatarHelper.getInstance().displayAvatar(praise.getUserId(), holder.userHeaderSub);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Shows the view passed by the downloader when a download starts and hides it on failure or
     * completion. A null view is ignored.
     */
    class VoiceDownloadListener implements DownloadListener {
        private PublicMessage message;

        public VoiceDownloadListener(PublicMessage note) {
            this.message = note;
        }

        @Override
        public void onStarted(String imageUri, View view) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(String imageUri, FailReason failReason, View view) {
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
        public void onCancelled(String imageUri, View view) {
        }
    }

    /**
     * Renders each comment's body, author name, avatar and friendly time into
     * child_detail_comment_item rows.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        CommentBodyClickListener commentBodyClickListener;
        List<Comment> list = new ArrayList<>();
        Context context;

        public CommentAdapter(Context context, List<Comment> list) {
            this.context = context;
            this.list = list;
        }

        public void setCommentBodyClickListener(CommentBodyClickListener commentBodyClickListener) {
            this.commentBodyClickListener = commentBodyClickListener;
        }

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.child_detail_comment_item, parent, false);
            return new CommentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            Comment comment = list.get(position);

            holder.comment.setText(comment.getBody());
            holder.name.setText(comment.getNickName());
            JMAvatarHelper.getInstance().displayAvatar(comment.getUserId(), holder.header);
            holder.time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) comment.getTime()));

            // Each bind attaches a new nested adapter over a new list. The nested list is hidden
            // when that list has no entries.
            List<SubComment> subCommentList = new ArrayList<>();
            SubCommentAdapter subCommentAdapter = new SubCommentAdapter(context, subCommentList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.subComment.setLayoutManager(layoutManager);
            holder.subComment.setAdapter(subCommentAdapter);
            subCommentAdapter.notifyDataSetChanged();


            if (subCommentList.size() < 1) {
                holder.subComment.setVisibility(View.GONE);

            }

            // Passes the row position, the comment's userId and its toNickname to the listener, in
            // the order the interface declares.
            holder.commentBody.setOnClickListener((View view) -> {
                if (commentBodyClickListener != null) {
                    commentBodyClickListener.commentClick(position, comment.getUserId(), comment.getToNickname());
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * The reply target copied into each new comment by the send button. Both values start empty.
     */
    String cacheCommentUserId = "", cacheCommentNickname = "";

    public class CommentHolder extends RecyclerView.ViewHolder {
        CircleImageView header;
        TextView name;
        TextView comment;
        ImageView sex;
        ImageView zanIcon;
        TextView zanCount;
        TextView time;
        RelativeLayout commentBody;
        RecyclerView subComment;

        public CommentHolder(View view) {
            super(view);

            subComment = (RecyclerView) view.findViewById(R.id.subComment);
            header = (CircleImageView) view.findViewById(R.id.header);
            name = (TextView) view.findViewById(R.id.name);

            comment = (TextView) view.findViewById(R.id.comment);
            sex = (ImageView) view.findViewById(R.id.sex);
            zanIcon = (ImageView) view.findViewById(R.id.zanIcon);
            zanCount = (TextView) view.findViewById(R.id.zanCount);
            time = (TextView) view.findViewById(R.id.time);
            commentBody = (RelativeLayout) view.findViewById(R.id.commentBody);
        }

    }

    public class SubCommentAdapter extends RecyclerView.Adapter<SubCommentHolder> {
        List<SubComment> list = new ArrayList<>();
        Context context;

        public SubCommentAdapter(Context context, List<SubComment> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public SubCommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.child_detail_sub_comment_item, parent, false);
            return new SubCommentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubCommentHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public class SubCommentHolder extends RecyclerView.ViewHolder {
        TextView nameSender;
        TextView replayerName;
        TextView replay;
        TextView content;

        public SubCommentHolder(View view) {
            super(view);

            nameSender = (TextView) view.findViewById(R.id.nameSender);
            replay = (TextView) view.findViewById(R.id.replay);
            replayerName = (TextView) view.findViewById(R.id.replayerName);
            content = (TextView) view.findViewById(R.id.content);
        }

    }

    public class SubComment {


    }

    public interface CommentBodyClickListener {
        public void commentClick(int position, String commentId, String commentName);
    }

    /**
     * The track methods forward to the video view. The two getters return null and -1 when there
     * is no view; select and deselect forward without that check.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (videoSurfaceView == null) {
            return null;
        }

        return videoSurfaceView.getTrackInfo();
    }

    @Override
    public void selectTrack(int stream) {
        videoSurfaceView.selectTrack(stream);
    }

    @Override
    public void deselectTrack(int stream) {
        videoSurfaceView.deselectTrack(stream);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (videoSurfaceView == null) {
            return -1;
        }

        return videoSurfaceView.getSelectedTrack(trackType);
    }

    /**
     * Posts a comment to MSG_COMMENT_ADD. toUserId and toNickname are sent only when non-empty. On
     * response the returned id is stored in the comment, the comment is put at the front of the
     * post's list (created if null), and the screen is rebound.
     */
    private void Reply(int methods, Comment comment) {
        PublicMessage entity = publicMessage;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", entity.getMessageId());

        if (!TextUtils.isEmpty(comment.getToUserId())) {
            params.put("toUserId", comment.getToUserId());
        }
        if (!TextUtils.isEmpty(comment.getToNickname())) {
            params.put("toNickname", comment.getToNickname());
        }
        params.put("body", comment.getBody());

        HttpUtils.get().url(coreManager.getConfig().MSG_COMMENT_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        List<Comment> commentList = entity.getComments();
                        if (commentList == null) {
                            commentList = new ArrayList<>();
                            entity.setComments(commentList);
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
     * 添加评论或回复
     *
     * @param msgId
     * @param comment
     */
    private void addComment(String msgId, Comment comment) {
        // Reply fields, including the quoted body, are sent only when the comment reports it is a
        // reply to someone.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", msgId);

        if (comment.isReplaySomeBody()) {
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());
        }
        params.put("body", comment.getBody());
        HttpUtils
                .get()
                .url(coreManager.getConfig().NEAR_CIRCLE_MSG_COMMENT_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Rebinds, and in near mode refetches the comment list, before clearing
                        // the editor. On error the typed text is kept.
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
     * Envelope parsed with fastjson from the message-detail response. Only a resultCode of 1 with
     * non-null data replaces publicMessage.
     */
    public static class PublicMessageResult implements Serializable {
        public long currentTime;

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

        public PublicMessage data;

        public int resultCode;
    }


    /**
     * One banner page. updateUI loads the resource's original URL into the page image, with the
     * same placeholder and error drawables as the video thumbnail.
     */
    public class LocalImageHolderView extends Holder<PublicMessage.Resource> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void updateUI(PublicMessage.Resource data) {
            Glide.with(NearCircleDetailActivityBase.this.mContext)
                    .load(data.getOriginalUrl())
                    .placeholder(R.drawable.defaultpic)
                    .error(R.drawable.image_download_fail_icon)
                    .into(imageView);
        }

    }


}
