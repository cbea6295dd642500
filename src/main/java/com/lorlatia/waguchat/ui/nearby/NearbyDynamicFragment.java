/*
 * Shows a pull-to-refresh feed of nearby posts with a horizontal row of tag filters and a search
 * box, and lets the user comment on, reply to and share posts. At startup the fragment reads its
 * arguments, builds the title bar and views, creates the feed adapter and loads page 0, then
 * fetches the tags that fill the filter row. requestData pages through the feed with a page index
 * plus the id of the last loaded message, picks the endpoint from isComment and near_type, and
 * filters by the search text. mMessages is the single list that the adapter, Reply and
 * showToCurrent all read. Comment and reply dialogs open either from adapter callbacks or from
 * EventBus events; each sends to the server, then reloads page 0 and scrolls to the message.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.bean.NearMsgTag;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlatia.util.FileAccessor;
import com.lorlatia.util.LogUtil;
import com.lorlatia.waguchat.adapter.JMMessageEventHongdian;
import com.lorlatia.waguchat.adapter.JMPublicMessageAdapter;
import com.lorlatia.waguchat.bean.MyZan;
import com.lorlatia.waguchat.bean.circle.Comment;
import com.lorlatia.waguchat.bean.circle.PublicMessage;
import com.lorlatia.waguchat.db.InternationalizationHelper;
import com.lorlatia.waguchat.db.dao.CircleMessageDao;
import com.lorlatia.waguchat.db.dao.MyZanDao;
import com.lorlatia.waguchat.downloader.Downloader;
import com.lorlatia.waguchat.fragment.nsk.AvatarHelper;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.base.EasyFragment;
import com.lorlatia.waguchat.ui.circle.JMMessageEventComment;
import com.lorlatia.waguchat.ui.circle.JMMessageEventNotifyDynamic;
import com.lorlatia.waguchat.ui.circle.JMMessageEventReply;
import com.lorlatia.waguchat.ui.circle.JMSelectPicPopupWindow;
import com.lorlatia.waguchat.ui.circle.range.NewZanActivityBase;
import com.lorlatia.waguchat.util.LogUtils;
import com.lorlatia.waguchat.util.StringUtils;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;
import com.lorlatia.waguchat.view.ClearEditText;
import com.lorlatia.waguchat.view.SharePopupWindow;
import com.lorlatia.waguchat.view.TrillCommentInputDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.MessageEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zhishang.com.juyou.R;

public class NearbyDynamicFragment extends EasyFragment {

    /**
     * These keys are public so callers can build the argument Bundle; of the three, only
     * ARG_IS_COMMENT is read in onActivityCreated.
     */
    public static String ARG_IS_COMMENT = "arg_is_comment";
    public static String ARG_NEED_SYNC = "arg_need_sync";
    public static String ARG_MESSAGE_ID = "arg_message_id";

    private static final String TAG = "SHQ Fragment";
    /* 发布了新的动态 */
    private static final int REQUEST_CODE_SEND_MSG = 1;

    /**
     * Static, so the current page number is shared by every instance of this fragment; a refresh
     * resets it to 0 and each load-more adds one.
     */
    private static int PAGER_INDEX = 0;
    /**
     * Besides setting the request size, this decides paging: a response with exactly this many
     * items leaves more true, and any shorter response ends paging.
     */
    private static int PAGER_SIZE = 10;
    private ArrayList<String> mPhotoList;
    private PullToRefreshListView mListView;
    private JMPublicMessageAdapter mAdapter;
    private List<PublicMessage> mMessages = new ArrayList<>();
    private View mHeadView;
    private LinearLayout mTipLl;
    private ImageView mTipIv;
    private TextView mTipTv;
    private String mUserId;
    private String mUserName;
    private String bg_imgPath = "";
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRight;
    private TextView mTvTitle;
    private JMSelectPicPopupWindow menuWindow;
    /**
     * When false, a pull-up request returns early and shows the last-item label instead of calling
     * the server; a refresh sets it back to true.
     */
    private boolean more;
    /**
     * Id of the last message in the most recent non-empty page, sent as messageId with the next
     * page request; a refresh clears it so page 0 is requested without it.
     */
    private String messageId;
    private int startupRectTop = 0;
    private int lastTop = -1;
    private int counts = 0;
    private ImageView img_zhiding;
    RelativeLayout panelTop;
    /**
     * Stays -1 until initViews measures the panel; togglePanel slides the panel by this many
     * pixels.
     */
    int panelTopHeight = -1;
    private TypeListRecyclerAdapter typeListRecyclerAdapter;

    /**
     * Only isComment is stored; the near_type and userid keys read in onActivityCreated stay unset
     * here, so both read as null and requestData falls back to the isComment endpoint.
     */
    public static NearbyDynamicFragment newInstance(boolean isComment) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_COMMENT, isComment);

        NearbyDynamicFragment fragment = new NearbyDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView typeListView;
    public ClearEditText typeSearch;
    public boolean isComment = false;
    public String near_type = "";  //one表示查看个人动态，more表示查看多人动态
    public String userid = "";

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_near_discover;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isFragmentVisible) {
        // Missing keys leave the defaults in place: isComment false, and near_type and userid
        // null, which matches neither "one" nor "more".
        Bundle args = getArguments();
        if (args != null) {
            isComment = args.getBoolean(ARG_IS_COMMENT, false);
            near_type = args.getString("NearPublicDynamicActivity");
            userid = args.getString("NearPublicDynamicActivityID");
        }
        LogUtil.i("HTTP", near_type + "..............");
        initActionBar();
        // Video downloads go to a per-user folder: the video root, then the signed-in user's id,
        // then the standard Movies directory name.
        Downloader.getInstance().init(FileAccessor.IMESSAGE_VIDEO + File.separator
                + CoreManager.requireSelf(getActivity())
                .getUserId() + File.separator + Environment.DIRECTORY_MOVIES);
        // Order matters: initViews must run before initData, which uses mListView, and before
        // loadData, whose callback notifies typeListRecyclerAdapter.
        initViews();//绑定UI/设置适配器
        initData();
        loadData();
    }

    /**
     * This same list instance is handed to TypeListRecyclerAdapter, so the clear and add calls in
     * loadData appear in the filter row once notifyDataSetChanged runs.
     */
    public List<String> keywordsList = new ArrayList<>();

    /**
     * Fetches up to 50 tags from page 0 and replaces the filter row's contents with their names; a
     * network failure shows an error toast and leaves the row unchanged.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("pageIndex", String.valueOf(0));
        map.put("pageSize", String.valueOf(50));
        //获取用户所有动态消息标签
        HttpUtils.get().url(coreManager.getConfig().GET_NEAR_MSG_TAG_LIST)
                .params(map)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                if (jsonObject.has("data")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    keywordsList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject itemObject = jsonArray.getJSONObject(i);
                                        // The top-level resultCode is checked once per item: with
                                        // code 1 each name is added, and with any other code one
                                        // failure toast is shown per item while nothing is added.
                                        if (jsonObject.getInt("resultCode") == 1) {
                                            NearMsgTag nearMsgTag = new NearMsgTag();
                                            nearMsgTag.setName(itemObject.getString("name"));
                                            nearMsgTag.setTagId(itemObject.getString("tagId"));
                                            keywordsList.add(nearMsgTag.getName());
                                        } else {
                                            Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // Runs even when the array is empty, so an empty response
                                    // clears the filter row.
                                    typeListRecyclerAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        ToastUtil.showErrorData(getActivity());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown stops any playing video and voice, then unregisters the EventBus subscription
        // made in initViews, so the event handlers below stop firing after this point.
        JCVideoPlayer.releaseAllVideos();
        if (mAdapter != null) {
            mAdapter.stopVoice();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initActionBar() {

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        mTvTitle = findViewById(R.id.tv_title_center);
        mTvTitle.setText(getString(R.string.life_circle));
        mIvTitleLeft = findViewById(R.id.iv_title_left);
        mIvTitleLeft.setVisibility(View.GONE);
        mIvTitleRight = findViewById(R.id.iv_title_right);
        mIvTitleRight.setVisibility(View.GONE);
    }

    public void initViews() {
        typeListView = findViewById(R.id.typeListView);
        typeSearch = findViewById(R.id.typeSearch);

        mPhotoList = new ArrayList<>();

        // Starts with paging enabled; requestData(true) sets this again on every refresh.
        more = true;
        mUserId = coreManager.getSelf().getUserId();
        mUserName = coreManager.getSelf().getNickName();
        // This computed URL is kept in bg_imgPath.
        bg_imgPath = JMAvatarHelper.getShqHeadUrl(mUserId,false);
        // Inflated without a parent, because the list attaches it as a non-selectable header
        // below.
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.near_cover_view, null);

        mTipLl = mHeadView.findViewById(R.id.tip_ll);
        mTipIv = mHeadView.findViewById(R.id.tip_avatar);
        mTipTv = mHeadView.findViewById(R.id.tip_content);

        // Tapping the new-likes tip hides it, posts a zero count so badges clear, and opens
        // NewZanActivityBase with OpenALL false.
        mTipLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipLl.setVisibility(View.GONE);
                EventBus.getDefault().post(new JMMessageEventHongdian(0));
                Intent intent = new Intent(getActivity(), NewZanActivityBase.class);
                intent.putExtra("OpenALL", false);//不跳转到动态就点赞页面。
                startActivity(intent);
            }
        });

        img_zhiding = findViewById(R.id.img_zhiding);
        mListView = findViewById(R.id.discover_listview);
        panelTop = findViewById(R.id.panelTop);
        panelTop.setVisibility(View.GONE);
        // Measuring with UNSPECIFIED specs gives the panel's natural height even while it is GONE,
        // so panelTopHeight is known before the panel is ever laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        panelTop.measure(w, h);
        panelTopHeight = panelTop.getMeasuredHeight();
        panelTop.setVisibility(View.GONE);
        // A 1 ms animation moves the panel up by its full height, placing it above its slot so
        // that togglePanel(true) can slide it down from there.
        ObjectAnimator.ofFloat(panelTop, "translationY", 0, 0 - panelTopHeight).setDuration(1).start();
        panelTop.setVisibility(View.GONE);
        //添加头部(展示新消息提示)
        mListView.getRefreshableView().addHeaderView(mHeadView, null, false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Gives a 30 ms vibration as feedback for pull-down.
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                requestData(true);//下拉刷新
                // The jump-to-top button is hidden whenever a load starts in either direction.
                img_zhiding.setVisibility(View.GONE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(false);//上拉加载
                img_zhiding.setVisibility(View.GONE);
            }
        });
        img_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps near the top by selecting position 1 of the inner ListView, one row ahead
                // of where showToCurrent places the first message (position 2).
                mListView.getRefreshableView().setSelection(1);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mListView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }


        mListView.getRefreshableView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
        // Paired with the unregister in onDestroy; the helloEventBus methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
        // 给 EditText 添加文本变化监听器
        typeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 获取搜索框中的文本内容
                if (typeSearch.getText().toString().trim().equals("")) {
                    // Both branches do the same thing: any edit, including clearing the box,
                    // rebuilds the adapter and reloads page 0 with the trimmed text as nearTag.
                    initData();
                } else {
                    initData();
                }
            }
        });
        // The adapter keeps the keywordsList reference itself rather than a copy of it.
        typeListRecyclerAdapter = new TypeListRecyclerAdapter(getActivity(), keywordsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        typeListView.setLayoutManager(linearLayoutManager);
        typeListRecyclerAdapter.setTypeListItemClickListener(new TypeListItemClickListener() {
            @Override
            public void onTypeClick(int position, String typeName) {
                // setText fires afterTextChanged, which already calls initData, so a tag tap runs
                // initData twice and starts two page-0 requests with that tag as the filter.
                typeSearch.setText(typeName);
                initData();
            }
        });
        typeListView.setAdapter(typeListRecyclerAdapter);
    }

    boolean panelIsShow = false;

    /**
     * Slides the given view by panelTopHeight over 100 ms: show moves it from -panelTopHeight to
     * 0, and hide moves it back; panelIsShow records the last state requested.
     */
    public void togglePanel(boolean show, View scrollview) {
        if (show) {
            panelIsShow = true;
            ObjectAnimator.ofFloat(scrollview, "translationY", 0 - panelTopHeight, 0).setDuration(100).start();
        } else {
            panelIsShow = false;
            ObjectAnimator.ofFloat(scrollview, "translationY", 0, 0 - panelTopHeight).setDuration(100).start();
        }
    }

    public void initData() {
        // A new adapter is created on every call, but it wraps the same mMessages list, so the
        // rows already loaded stay until the refresh response clears them.
        mAdapter = new JMPublicMessageAdapter(getActivity(), coreManager, mMessages, true, false);
        mAdapter.setActivity(getActivity());
        mListView.getRefreshableView().setAdapter(mAdapter);

        // The request is asynchronous, so the listeners set below are in place before its response
        // reaches the adapter.
        requestData(true);
        mAdapter.setOnCommentClickListener(new JMPublicMessageAdapter.OnCommentClickListener() {
            @Override
            public void onComment(String event, String commentedMessageId, int position, String s1, PublicMessage publicMessage) {
                if (event.equals("Comment")) {
                    TrillCommentInputDialog dialog = new TrillCommentInputDialog(getActivity(), InternationalizationHelper.getString("ENTER_PINLUNT"), new TrillCommentInputDialog.OnSendCommentListener() {
                        @Override
                        public void sendComment(String msg) {
                            Comment comment = new Comment();
                            comment = comment.clone();
                            if (comment == null) {
                                comment = new Comment();
                            }
                            comment.setBody(msg);
                            comment.setUserId(mUserId);
                            comment.setNickName(mUserName);
                            // The comment holds only the current user and text; with no reply
                            // target set, addComment sends just the messageId and the body.
                            comment.setTime(TimeUtils.chat_time_current_time());

                            addComment(commentedMessageId, comment);
                        }
                    });

                    // The dialog is shown only when it has a window; with no window the tap does
                    // nothing.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                    }
                }
            }
        });
        mAdapter.setOnReplyClickListener(new JMPublicMessageAdapter.OnReplyClickListener() {
            @Override
            public void onReply(String event, Comment comment, int position, String repliedMessageId) {
                if (event.equals("Reply")) {
                    TrillCommentInputDialog dialog = new TrillCommentInputDialog(getActivity(), InternationalizationHelper.getString("JX_Reply") + "：" + comment.getNickName(), new TrillCommentInputDialog.OnSendCommentListener() {
                        @Override
                        public void sendComment(String msg) {
                            Comment reply = new Comment();
                            reply = reply.clone();
                            if (reply == null) {
                                reply = new Comment();
                            }

                            // Copies the target comment's author and toBody so that the server
                            // records whom this reply answers.
                            reply.setToUserId(comment.getUserId());
                            reply.setToNickname(comment.getNickName());
                            reply.setToBody(comment.getToBody());
                            reply.setBody(msg);
                            reply.setUserId(mUserId);
                            reply.setNickName(mUserName);
                            reply.setTime(TimeUtils.chat_time_current_time());

                            // position is used as an index into mMessages when the reply is sent;
                            // see Reply.
                            Reply(position, reply);
                        }
                    });

                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                    }
                }
            }
        });
        mAdapter.setOnPromoteListener(new JMPublicMessageAdapter.OnPromoteListener() {
            @Override
            public void onSuccess(String result) {
                com.lorlatia.util.ToastUtil.showMessage(result);
            }

            @Override
            public void onError(String result) {
                com.lorlatia.util.ToastUtil.showMessage(result);
            }

            @Override
            public void onError(Call call, Exception e) {
                com.lorlatia.util.ToastUtil.showMessage(e.getMessage());
            }
        });
        mAdapter.setOnShareClick(new JMPublicMessageAdapter.OnShareClick() {
            @Override
            public void onShareClick(ImageView image, PublicMessage publicMessage) {
                // The app icon is the fallback image, used both when the avatar fails to load and
                // when no compressed avatar is set.
                Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon);
                // The array acts as a mutable holder that the anonymous Glide target can write to;
                // only index 0 is used.
                Bitmap[] bitmap = new Bitmap[3];
                bitmap[0] = null;
                bitmap[1] = null;
                bitmap[2] = null;
                // The share sheet opens from onResourceReady, after the avatar has loaded, or with
                // the app icon when the avatar fails to load.
                Glide.with(getActivity()).load(AvatarHelper.getAvatarUrl(publicMessage.getUserId(), true)).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // 头像过大时逐次缩小，最多 5 次
                                if (resource.getByteCount() / 1024 > 32 * 1024) {
                                    // getByteCount()/1024 is in KB, so the limit is 32768 KB (32
                                    // MB). Each pass halves both sides, which cuts the byte count
                                    // to about a quarter: a 48 MB avatar becomes about 12 MB after
                                    // one pass, passes the check and ends the loop.
                                    int i = 0;
                                    while (i < 5) {
                                        SharePopupWindow.CompressResult result = compress(resource, i);
                                        i = result.getIndex();
                                        resource = result.getBitmap();
                                        if (resource.getByteCount() / 1024 <= 32 * 1024) {
                                            bitmap[0] = resource;
                                            break;
                                        }
                                    }
                                    // After the loop the latest bitmap is used even if five passes
                                    // did not bring it under the limit.
                                    bitmap[0] = resource;
                                } else {
                                    bitmap[0] = resource;
                                }
                                OnekeyShare oks = new OnekeyShare();
                                //分享回调
                                oks.setCallback(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        com.lorlatia.util.ToastUtil.showMessage("分享成功");
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {
                                        com.lorlatia.util.ToastUtil.showMessage("分享异常");
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {
                                        com.lorlatia.util.ToastUtil.showMessage("分享取消");
                                    }
                                });
                                // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间
                                // 使用
                                oks.setTheme(OnekeyShareTheme.CLASSIC);
                                oks.setTitle(publicMessage.getNickName());
                                // Both the title link and the share link carry the poster's userId
                                // and the message id as query parameters.
                                oks.setTitleUrl("http://share.example/" + "?userId=" + publicMessage.getUserId() + "&msgId=" + publicMessage.getMessageId());
                                // text是分享文本，所有平台都需要这个字段
                                oks.setText(publicMessage.getBody().getText());
                                // 优先使用头像，否则使用应用图标
                                if (bitmap[0] != null) {
                                    oks.setImageData(bitmap[0]);
                                } else {
                                    oks.setImageData(bm);
                                }
                                oks.setUrl("http://share.example/" + "?userId=" + publicMessage.getUserId() + "&msgId=" + publicMessage.getMessageId());

                                // comment是我对这条分享的评论，仅在人人网和QQ空间使用
                                oks.setComment(publicMessage.getBody().getText());

                                // 启动分享GUI
                                oks.show(getActivity());
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // Reuses the success path with the app icon, so the share sheet
                                // still opens with all the same fields.
                                onResourceReady(bm, null);
                            }
                        });
            }

        });
    }

    /**
     * Returns a copy scaled to half width and height with filtering, plus index + 1, so the
     * caller's loop counter advances once per call; for example, 4000x3000 becomes 2000x1500.
     */
    public SharePopupWindow.CompressResult compress(Bitmap image, int index) {
        Matrix matrix = new Matrix();
        matrix.setScale(0.5F, 0.5F);
        Bitmap bit = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

        SharePopupWindow.CompressResult result = new SharePopupWindow.CompressResult();
        result.setBitmap(bit);
        result.setIndex(index + 1);
        return result;
    }

    /**
     * 请求数据
     *
     * @param toRefresh 是否刷新
     */
    private void requestData(final boolean toRefresh) {
        // A refresh resets the page to 0, clears the messageId, re-enables paging and refreshes
        // the likes tip before the request is sent.
        if (toRefresh) {
            PAGER_INDEX = 0;
            updateTip();
            messageId = null;
            more = true;
        }

        // Because of this early return, a pull-up after a short last page ends the spinner without
        // a network call.
        if (!more) {
            mListView.setReleaseLabel(getString(R.string.tip_last_item));
            mListView.setRefreshingLabel(getString(R.string.tip_last_item));
            refreshComplete();
            return;
        } else {
            // Only load-more advances the page, and it does so before sending; for example, after
            // a full page 0, a pull-up requests page 1 along with the last messageId.
            if (more && (!toRefresh)) {
                PAGER_INDEX++;
            }
        }
        //获取大概定位。

        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageSize", String.valueOf(PAGER_SIZE));
        params.put("pageIndex", String.valueOf(PAGER_INDEX));
        // The coordinates come from the app-wide location helper as they stand at request time.
        params.put("longitude", String.valueOf(App.getInstance().getBdLocationHelper().getLongitude()));
        params.put("latitude", String.valueOf(App.getInstance().getBdLocationHelper().getLatitude()));
        if (messageId != null) {
            params.put("messageId", messageId);
        }
        // An empty search box sends an empty nearTag.
        params.put("nearTag",typeSearch.getText().toString().trim());
        String BaseURL = coreManager.getConfig().MSG_NEAR_LIST;
        // isComment picks between the promoted feed and the plain nearby feed; a near_type of
        // "one" or "more" then overrides that choice.
        if (isComment) {
            BaseURL = coreManager.getConfig().MSG_NEAR_FIND_PROMOTE;
        } else {
            BaseURL = coreManager.getConfig().MSG_NEAR_LIST;
        }

        // "one" also sends userid, so the server returns only that user's posts.
        if ("one".equals(near_type)) {
            BaseURL = coreManager.getConfig().MSG_MENEAR_LIST;
            params.put("userId", userid);
        } else if ("more".equals(near_type)) {
            BaseURL = coreManager.getConfig().MSG_ATTENTIONNEAR_LIST;
        }
        HttpUtils.get().url(BaseURL)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        // The spinner is stopped first, so it also ends for responses whose
                        // resultCode is not 1; those leave the list unchanged.
                        refreshComplete();
                        if (result.getResultCode() == 1) {
                            if (toRefresh) {
                                if (mMessages != null) {
                                    mMessages.clear();
                                } else {
                                    mMessages = new ArrayList<>();
                                }
                            }
                            List<PublicMessage> list = result.getData();
                            if (list != null && list.size() > 0) {
                                mMessages.addAll(list);
                                // For example, with PAGER_SIZE 10, a full page of 10 keeps more
                                // true, while a page of 4 sets it false and stores that page's
                                // last id.
                                messageId = list.get(list.size() - 1).getMessageId();
                                if (list.size() == PAGER_SIZE) {
                                    more = true;
                                } else {
                                    more = false;
                                }
                            } else {
                                more = false;
                            }
                            // The adapter reads mMessages directly, so this notify is all it needs
                            // to redraw.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshComplete();
                    }
                });
    }

    /**
     * 刷新完成
     */
    private void refreshComplete() {
        // Ending the refresh 200 ms later on the UI thread lets it run after the refresh listener
        // that started it has returned, which matters on the early-return path of requestData.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 200);
    }

    /**
     * Guards against opening two comment dialogs from repeated JMMessageEventComment events; it is
     * cleared both on send and on dismiss.
     */
    boolean dialogIsShow = false;
    android.view.Window commentWindow = null;

    /**
     * As a sticky subscriber it also receives the last posted MessageEvent when it registers; a
     * "prepare" event stops voice playback so video and voice do not play together.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageEvent message) {
        if (message.message.equals("prepare") && mAdapter != null) {
            //有播放的时候就停止语音
            mAdapter.stopVoice();
        }
    }

    /**
     * Any notify-dynamic event reloads the feed from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(JMMessageEventNotifyDynamic message) {
        requestData(true);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(JMMessageEventComment message) {
        if (message.event.equals("Comment")) {
            // Blocks a second comment dialog; the flag is cleared when the dialog closes.
            if (dialogIsShow) return;
            dialogIsShow = true;
            TrillCommentInputDialog dialog = new TrillCommentInputDialog(getActivity(), InternationalizationHelper.getString("ENTER_PINLUNT"), new TrillCommentInputDialog.OnSendCommentListener() {
                @Override
                public void sendComment(String msg) {
                    Comment comment = new Comment();
                    comment = comment.clone();
                    if (comment == null) {
                        comment = new Comment();
                    }
                    comment.setBody(msg);
                    comment.setUserId(mUserId);
                    comment.setNickName(mUserName);
                    comment.setTime(TimeUtils.chat_time_current_time());
                    // message.id is passed as the id of the post being commented on.
                    addComment(message.id, comment);
                    dialogIsShow = false;
                    // commentWindow is the window of the most recently opened comment dialog; the
                    // keyboard is hidden after sending.
                    if (commentWindow != null) {
                        commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
            });
            dialog.setOnDismissListener(d -> dialogIsShow = false);
            Window window = dialog.getWindow();
            commentWindow = window;
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        }
    }

    /**
     * Same single-dialog guard and window tracking as dialogIsShow and commentWindow, but for
     * reply dialogs opened from JMMessageEventReply.
     */
    Window replyWindow = null;
    boolean isDialogIsShow = false;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(JMMessageEventReply replymeaage) {
        if (replymeaage.event.equals("Reply")) {
            if (isDialogIsShow) return;
            isDialogIsShow = true;
            TrillCommentInputDialog dialog = new TrillCommentInputDialog(getActivity(), InternationalizationHelper.getString("JX_Reply") + "：" + replymeaage.comment.getNickName(), new TrillCommentInputDialog.OnSendCommentListener() {
                @Override
                public void sendComment(String msg) {
                    Comment comment = new Comment();
                    comment = comment.clone();
                    if (comment == null) {
                        comment = new Comment();
                    }

                    comment.setToUserId(replymeaage.comment.getUserId());
                    comment.setToNickname(replymeaage.comment.getNickName());
                    comment.setToBody(replymeaage.comment.getToBody());
                    comment.setBody(msg);
                    comment.setUserId(mUserId);
                    comment.setNickName(mUserName);
                    comment.setTime(TimeUtils.chat_time_current_time());

                    // Here replymeaage.id is passed to Reply as the position in mMessages.
                    Reply(replymeaage.id, comment);
                    isDialogIsShow = false;
                    if (replyWindow != null) {
                        replyWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
            });
            dialog.setOnDismissListener(d -> isDialogIsShow = false);
            Window window = dialog.getWindow();
            replyWindow = window;
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        }
    }

    /**
     * Hides the tip and posts a zero badge when there are no likes; otherwise it shows the sender
     * avatar of the last record queried, the count text and posts the count. If the query comes
     * back empty while the count is non-zero, nothing changes.
     */
    public void updateTip() {
        int number = MyZanDao.getInstance().getZanSize(coreManager.getSelf().getUserId());
        if (number == 0) {
            mTipLl.setVisibility(View.GONE);
            EventBus.getDefault().post(new JMMessageEventHongdian(0));
        } else {
            List<MyZan> datas = MyZanDao.getInstance().queryZan(coreManager.getSelf().getUserId());
            if (datas != null && datas.size() != 0) {
                MyZan selfMessage = datas.get(datas.size() - 1);
                JMAvatarHelper.getInstance().displayAvatar(selfMessage.getFromUserId(), mTipIv, true);
                mTipTv.setText(number + InternationalizationHelper.getString("JX_PieceNewMessage"));
                mTipLl.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new JMMessageEventHongdian(number));
            }
        }
    }

    // 添加评论
    private void addComment(final String id, final Comment comment) {
        // Reply fields are sent only when the comment targets someone. This path posts to
        // NEAR_CIRCLE_MSG_COMMENT_ADD and, on success, reloads page 0 and scrolls to the commented
        // message.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", id);
        if (comment.isReplaySomeBody()) {
            params.put("toUserId", "" + comment.getToUserId());
            params.put("toNickname", comment.getToNickname());
            params.put("toBody", comment.getToBody());

        }
        params.put("body", comment.getBody());
        HttpUtils.get().url(
                        coreManager.getConfig().NEAR_CIRCLE_MSG_COMMENT_ADD)
                .params(params).build().execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        requestData(true);
                        // showToCurrent runs right away against mMessages as it is now, because
                        // requestData only starts the request.
                        showToCurrent(id);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(getActivity());
                    }
                });
    }
    //添加回复
    private void Reply(final int position, final Comment comment) {
        // Precondition: position must be a valid index into mMessages when sending; a refresh
        // between opening the dialog and sending can change which message sits at position.
        PublicMessage publicMessage = mMessages.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", publicMessage.getMessageId());
        // Empty reply targets are left out of the request; toBody is not sent on this path.
        if (!TextUtils.isEmpty(comment.getToUserId())) {
            params.put("toUserId", comment.getToUserId());
        }
        if (!TextUtils.isEmpty(comment.getToNickname())) {
            params.put("toNickname", comment.getToNickname());
        }
        params.put("body", comment.getBody());
        HttpUtils.get().url(
                        coreManager.getConfig().MSG_COMMENT_ADD)
                .params(params).build().execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // On success the reply is put first in the local message's comment list
                        // with the server-returned id, before the page-0 reload.
                        List<Comment> comments = publicMessage.getComments();
                        if (comments == null) {
                            comments = new ArrayList<>();
                            publicMessage.setComments(comments);
                        }
                        comment.setCommentId(result.getData());
                        comments.add(0, comment);
                        requestData(true);
                        showToCurrent(publicMessage.getMessageId());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(getActivity());
                    }
                });
    }

    public void showToCurrent(String id) {
        int index = -1;
        for (int i = 0; i < mMessages.size(); i++) {

            if (StringUtils.strEquals(id, mMessages.get(i).getMessageId())) {
                // The list shows rows ahead of the first message, mHeadView among them; the +2
                // offset maps message 0 to list position 2. An id that is not found leaves the
                // scroll position unchanged.
                index = i + 2;
                break;
            }
        }
        if (index != -1) {
            mListView.getRefreshableView().setSelection(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("onActivityResult");
        switch (requestCode) {
            case REQUEST_CODE_SEND_MSG:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the code reads msg_id from the result Intent, so data must be
                    // non-null; the new id is recorded for the current user before the feed
                    // reloads.
                    String id = data.getStringExtra("msg_id");
                    CircleMessageDao.getInstance().addMessage(mUserId, id);
                    requestData(true);
                }
                break;
        }
    }

    /**
     * Reports the tapped position and its tag text; the fragment puts the text into the search
     * box.
     */
    public interface TypeListItemClickListener {
        void onTypeClick(int position, String typeString);
    }

    /**
     * Binds each tag string to a row from type_item; the click listener is optional and is read
     * when a row is tapped.
     */
    public static class TypeListRecyclerAdapter extends RecyclerView.Adapter<TypeListRecyclerAdapter.TypeViewHolder> {
        private Context context;
        private List<String> list = new ArrayList<>();
        TypeListItemClickListener typeListItemClickListener;

        public TypeListRecyclerAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.type_item, parent, false);
            return new TypeViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
            holder.typeItem.setText(list.get(position));
            // The listener captures the bound position and reads the text again at tap time;
            // notifyDataSetChanged rebinds rows after the list changes.
            holder.typeItem.setOnClickListener(view -> {
                if (typeListItemClickListener != null) {
                    typeListItemClickListener.onTypeClick(position, list.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public static class TypeViewHolder extends RecyclerView.ViewHolder {
            TextView typeItem;

            public TypeViewHolder(@NonNull View itemView) {
                super(itemView);
                typeItem = itemView.findViewById(R.id.typeItem);
            }
        }

        public void setTypeListItemClickListener(TypeListItemClickListener typeListItemClickListener) {
            this.typeListItemClickListener = typeListItemClickListener;
        }
    }
}
