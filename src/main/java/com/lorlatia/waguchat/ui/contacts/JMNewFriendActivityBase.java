/*
 * Screen that lists pending friend requests and greetings from the local new-friend store, and
 * lets the user find people by keyword search, QR code scan, their own QR code, the blacklist and
 * contacts screens, and QQ or WeChat invitations (those two rows are hidden in onCreate). onCreate
 * builds the views, registers the activity as a new-friend listener (removed in onDestroy) and
 * marks the stored records read. onResume and every incoming new-friend event call loadData, which
 * reads the store on a worker thread and refills, on the main thread, the list it shares with
 * JMNewFriendAdapter. Row buttons reach the activity through mNewFriendActionListener, whose
 * handlers call the server, send a new-friend message through coreManager, update NewFriendDao and
 * then replace or reload the row. Scan results come back through onActivityResult and may lead
 * through getRoomInfo and joinRoom into a group chat.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;
import cloud.wagukeji.im.waguchat.thirdpart.xmpp.ListenerManager;
import cloud.wagukeji.im.waguchat.thirdpart.xmpp.listener.NewFriendListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlatia.util.ToastUtil;
import com.lorlatia.waguchat.adapter.JMNewFriendAdapter;
import com.lorlatia.waguchat.bean.AddAttentionResult;
import com.lorlatia.waguchat.bean.AttentionUser;
import com.lorlatia.waguchat.bean.EventCreateGroupFriend;
import com.lorlatia.waguchat.bean.EventSendVerifyMsg;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.bean.message.MucRoom;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.broadcast.CardcastUiUpdateUtil;
import com.lorlatia.waguchat.broadcast.MucgroupUpdateUtil;
import com.lorlatia.waguchat.db.InternationalizationHelper;
import com.lorlatia.waguchat.db.dao.ChatMessageDao;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.fragment.nsk.AvatarHelper;
import com.lorlatia.waguchat.helper.DialogHelper;
import com.lorlatia.waguchat.helper.JMFriendHelper;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.message.MucChatActivityBase;
import com.lorlatia.waguchat.ui.nearby.UserListActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.ui.other.QRcodeActivityBase;
import com.lorlatia.waguchat.ui.tool.SelectDateActivity;
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase;
import com.lorlatia.waguchat.util.HttpUtil;
import com.lorlatia.waguchat.util.PreferenceUtils;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.view.SharePopupWindow;
import com.lorlatia.waguchat.view.VerifyDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import zhishang.com.juyou.R;

/**
 * 新的朋友界面，用于显示新的好友及未读数。<br/>
 */
public class JMNewFriendActivityBase extends ActivityBase implements NewFriendListener, View.OnClickListener {
    /**
     * Upper bound, in milliseconds, for mRetryCheckDelay; CheckHandler raises the delay in steps
     * of one sixth of this, 5000 ms, until it reaches 30000.
     */
    private static final int RETRY_CHECK_DELAY_MAX = 30 * 1000;
    /**
     * The only message code CheckHandler acts on; messages with any other what value are just
     * logged.
     */
    private static final int MSG_USER_CHECK = 1;
    private LinearLayout contacts_rl;
    private LinearLayout black_rl, qq_rl, wx_rl;
    private RelativeLayout scanning;
    private EditText mKeyWordEdit;
    private TextView mSexTv;
    private EditText mMinAgeEdit, mMaxAgeEdit;
    private TextView mShowTimeTv;
    private TextView mNotifyCountTv2;
    private TextView mKeyWordText;
    private TextView mmSex;
    private TextView new_friend;
    private TextView mMinText;
    private TextView mMaxText;
    private TextView mmShowTime;
    private LinearLayout lin_search;
    private Button mSearchBtn;
    /**
     * Sex filter code: reset sets 0, and showSelectSexDialog maps the choices at index 0, 1 and 2
     * to 2, 1 and 0.
     */
    private int mSex;
    /**
     * Age bounds default to 0 and 200 through reset; the search button sets them back to these
     * values before building its intent.
     */
    private int mMinAge;
    private int mMaxAge;
    /**
     * Id that SelectDateActivity returns as constant_id; it is 0 after reset and when the result
     * carries no id.
     */
    private int mShowTime;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Rows shown by the list; this same instance is handed to the adapter, so it is only cleared,
     * filled or set in place, never reassigned, and it is changed on the main thread.
     */
    private List<NewFriendMessage> mNewFriends;
    private JMNewFriendAdapter mAdapter;

    private LocalUser mLocalUser;
    private String mLoginUserId;
    /**
     * Grows by 5000 ms per MSG_USER_CHECK in CheckHandler and stops growing once it reaches
     * RETRY_CHECK_DELAY_MAX.
     */
    private int mRetryCheckDelay = 0;
    /**
     * Created in onCreate on the main thread, so runnables posted to it, such as the delayed room
     * entry in joinRoom, run on that thread.
     */
    private Handler mUserCheckHander;

    /**
     * Built with the activity on the main thread; loadData posts its list update here from its
     * worker thread so the adapter is only touched on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pullrefresh_list);
        mUserCheckHander = new CheckHandler();

        mLocalUser = coreManager.getSelf();
        mLoginUserId = coreManager.getSelf().getUserId();

        mNewFriends = new ArrayList<>();

        // Order matters: initNewFriendView must find the search views before its call to reset
        // fills them, and mNewFriends must already exist because initView hands it to the adapter.
        initActionBar();
        initNewFriendView();
        initView();
        // Registered here and removed in onDestroy; while registered, each new-friend event
        // reloads the list through onNewFriend.
        ListenerManager.getInstance().addNewFriendListener(this);

        // 将朋友消息标记为已读
        FriendDao.getInstance().markUserMessageRead(mLoginUserId, "10001");
        // These read-state updates run once at creation, before onResume first calls loadData, so
        // the first list load already sees them.
        NewFriendDao.getInstance().markNewFriendRead(mLoginUserId);
        NewFriendDao.getInstance().resetAllNewFriendUnRead(mLoginUserId);

        // These rows got click handlers in initNewFriendView and are hidden here afterwards, so
        // the QQ and WeChat branches of onClick need these rows to be made visible again to run.
        findViewById(R.id.qq_rl).setVisibility(View.GONE);
        findViewById(R.id.wx_rl).setVisibility(View.GONE);
    }

    private void initActionBar() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.tv_title_center);
        String title = InternationalizationHelper.getString("JXNewFriendVC_NewFirend");
        mTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeNewFriendListener(this);
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only a pull down from the top triggers a refresh; each pull runs loadData, which ends
        // the spinner with onRefreshComplete once the rows are replaced.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mAdapter = new JMNewFriendAdapter(this, coreManager.getSelf().getUserId(), mNewFriends, mNewFriendActionListener);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadData();
            }
        });

        // Row clicks do nothing; every action on a row comes from the adapter's buttons through
        // mNewFriendActionListener.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    private void initNewFriendView() {
        mKeyWordEdit = (EditText) findViewById(R.id.keyword_edit);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mMinAgeEdit = (EditText) findViewById(R.id.min_age_edit);
        mMaxAgeEdit = (EditText) findViewById(R.id.max_age_edit);
        mShowTimeTv = (TextView) findViewById(R.id.show_time_tv);
        contacts_rl = (LinearLayout) findViewById(R.id.contacts_rl);
        black_rl = (LinearLayout) findViewById(R.id.black_rl);
        qq_rl = (LinearLayout) findViewById(R.id.qq_rl);
        wx_rl = (LinearLayout) findViewById(R.id.wx_rl);
        mNotifyCountTv2 = (TextView) findViewById(R.id.num_tv2);
        scanning = (RelativeLayout) findViewById(R.id.qccodesao);
        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result comes back in onActivityResult, which handles request code 888
                // as a QR scan result.
                MainActivityBase.requestQrCodeScan(JMNewFriendActivityBase.this);
            }
        });

        mKeyWordText = (TextView) findViewById(R.id.keyword_text);
        mmSex = (TextView) findViewById(R.id.sex_text);
        new_friend = (TextView) findViewById(R.id.new_friend);
        new_friend.setVisibility(View.VISIBLE);
        mMinText = (TextView) findViewById(R.id.min_age_text);
        mMaxText = (TextView) findViewById(R.id.max_age_text);
        mmShowTime = (TextView) findViewById(R.id.show_time_text);
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        lin_search.setVisibility(View.VISIBLE);
        TextView mtext = (TextView) findViewById(R.id.city_text_02);
        TextView mphone_text1 = (TextView) findViewById(R.id.phone_tvleft);
        TextView mphone_text2 = (TextView) findViewById(R.id.phone_tv);
        // Shows the logged-in user's id in the phone field, next to the label for the user's own
        // QR image.
        mphone_text2.setText(coreManager.getSelf().getUserId());
        mtext.setText(InternationalizationHelper.getString("JX_MyQRImage"));
        mKeyWordEdit.setHint(InternationalizationHelper.getString("JX_InputNickName") + InternationalizationHelper.getString("JX_OrPhoneNumber"));
        mmSex.setText(InternationalizationHelper.getString("JX_Sex"));
        mMinText.setText(InternationalizationHelper.getString("JXSearchUserVC_MinAge"));
        mMaxText.setText(InternationalizationHelper.getString("JXSearchUserVC_MaxAge"));
        mmShowTime.setText(InternationalizationHelper.getString("JXSearchUserVC_AppearTime"));
        mSearchBtn.setText(InternationalizationHelper.getString("JX_Seach"));
        findViewById(R.id.sex_rl).setOnClickListener(this);
        findViewById(R.id.show_time_rl).setOnClickListener(this);
        findViewById(R.id.qccodeforapp).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        contacts_rl.setOnClickListener(this);
        black_rl.setOnClickListener(this);
        qq_rl.setOnClickListener(this);
        wx_rl.setOnClickListener(this);

        // Fills the filter fields with their defaults; it needs every view found above, so it
        // stays last.
        reset();
    }
    /**
     * Restores the search filters to sex 0, ages 0 to 200 and show time 0, and writes matching
     * labels into the fields.
     */
    private void reset() {
        mSex = 0;
        mMinAge = 0;
        mMaxAge = 200;
        mShowTime = 0;
        mKeyWordEdit.setText(null);
        mSexTv.setText(InternationalizationHelper.getString("JXSearchUserVC_All"));
        mMinAgeEdit.setText(String.valueOf(mMinAge));
        mMaxAgeEdit.setText(String.valueOf(mMaxAge));
        mShowTimeTv.setText(InternationalizationHelper.getString("JXSearchUserVC_AllDate"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.black_rl:
                Intent intent = new Intent(this, BlackActivityBase.class);
                startActivity(intent);
                break;
            case R.id.contacts_rl:
                // Before opening contacts: plays the message sound, vibrates for 30 ms and clears
                // the stored count of new contacts.
                openMusic();
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                // Zeroing this key keeps the badge hidden on the next onResume, which reads the
                // same key to decide whether to show it.
                PreferenceUtils.putInt(this, "new_contacts_number" + mLoginUserId, 0);
                mNotifyCountTv2.setVisibility(View.GONE);
                startActivity(new Intent(this, ContactsActivityBase.class));
                break;
            case R.id.qccodeforapp:
                Intent qrCodeIntent = new Intent(this, QRcodeActivityBase.class);
                // Opens the user's own QR code page: isgroup false together with the logged-in
                // user's id.
                qrCodeIntent.putExtra("isgroup", false);
                qrCodeIntent.putExtra("userid", mLocalUser.getUserId());
                startActivity(qrCodeIntent);
                break;
            case R.id.qq_rl:
                // QQ invite: the default app icon is decoded up front so a share panel still has
                // an image if the avatar cannot be used.
                final Bitmap bitmapDefaultUserQQShareBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                // Array form lets the anonymous Glide target assign the chosen bitmap; the code
                // here only reads and writes slot 0.
                final Bitmap[] bitmapQQUserShareBitmap = {null, null, null};
                String avatarUrlQQ = AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), true);
                // The share panel opens from whichever Glide callback arrives, success or failure,
                // so the invitation is offered even without an avatar; unlike the WeChat branch,
                // this one has no isShared check.
                Glide.with(mContext).load(avatarUrlQQ).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 图片超过32MB时最多缩小5次
                        if ((resource.getByteCount() / 1024) > (32 * 1024)) {
                            for (int j = 0; j < 5; j++) {
                                SharePopupWindow.CompressResult result = compress(resource, j);
                                resource = result.getBitmap();
                                if ((resource.getByteCount() / 1024) <= (32 * 1024)) {
                                    bitmapQQUserShareBitmap[0] = resource;
                                    break;
                                }
                            }
                            // After the loop the slot holds the last bitmap produced, whether it
                            // stopped early or after all five halvings.
                            bitmapQQUserShareBitmap[0] = resource;
                        } else {
                            bitmapQQUserShareBitmap[0] = resource;
                        }

                        OnekeyShare oks = new OnekeyShare();
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.showMessage("邀请成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.showMessage("邀请异常");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showMessage("邀请取消");
                            }
                        });
                        oks.setPlatform(QQ.NAME);
                        oks.setTheme(OnekeyShareTheme.CLASSIC);
                        oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                        oks.setTitleUrl("http://www.invite.example/webproduct.html");
                        oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));

                        // Falls back to the app icon when no bitmap was stored, although on this
                        // success path slot 0 has just been set.
                        if (bitmapQQUserShareBitmap[0] != null) {
                            oks.setImageData(bitmapQQUserShareBitmap[0]);
                        } else {
                            oks.setImageData(bitmapDefaultUserQQShareBitmap);
                        }
                        oks.setUrl("http://www.invite.example/webproduct.html");
                        oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                        oks.show(mContext);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Builds the same QQ share panel as the success path; this target never
                        // fills slot 0 on failure, so the default icon is used.
                        OnekeyShare oks = new OnekeyShare();
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.showMessage("邀请成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.showMessage("邀请异常");
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showMessage("邀请取消");
                            }
                        });
                        oks.setPlatform(QQ.NAME);
                        oks.setTheme(OnekeyShareTheme.CLASSIC);
                        oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                        oks.setTitleUrl("http://www.invite.example/webproduct.html");
                        oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));

                        if (bitmapQQUserShareBitmap[0] != null) {
                            oks.setImageData(bitmapQQUserShareBitmap[0]);
                        } else {
                            oks.setImageData(bitmapDefaultUserQQShareBitmap);
                        }
                        oks.setUrl("http://www.invite.example/webproduct.html");
                        oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                        oks.show(mContext);
                    }
                });

                break;
            case R.id.search_btn:
                // Sex and ages are forced back to 0, 0 and 200 before the intent is built, so only
                // the keyword and the show time from SelectDateActivity change the search.
                mSex = 0;
                mMinAge = 0;
                mMaxAge = 200;
                Intent searchIntent = new Intent(mContext, UserListActivityBase.class);
                searchIntent.putExtra("key_word", mKeyWordEdit.getText().toString());
                searchIntent.putExtra("sex", mSex);
                searchIntent.putExtra("min_age", mMinAge);
                searchIntent.putExtra("max_age", mMaxAge);
                searchIntent.putExtra("show_time", mShowTime);
                startActivity(searchIntent);
                break;
            case R.id.sex_rl:
                showSelectSexDialog();
                break;
            case R.id.show_time_rl:
                // Request code 1 is matched in onActivityResult, which copies the chosen id and
                // name into mShowTime and its label.
                startActivityForResult(new Intent(mContext, SelectDateActivity.class), 1);
                break;
            case R.id.wx_rl:
                // Cleared on each click of the WeChat row so that the first Glide callback after
                // this click may open a share panel.
                isShared = false;
                final Bitmap bitmapDefaultShareBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                final Bitmap[] bitmapShareBitmap = {null, null, null};
                String avatarUrl = AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), true);
                Glide.with(mContext).load(avatarUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Once a share panel from this screen has reported any outcome, later
                        // Glide callbacks return early and do not open another panel.
                        if (isShared) {
                            return;
                        }
                        Log.d(TAG, "onResourceReady: SHARE");
                        // Same size reduction as the QQ branch: more than 32768 KB triggers up to
                        // five halvings, stopping as soon as the bitmap fits.
                        if ((resource.getByteCount() / 1024) > (32 * 1024)) {
                            for (int j = 0; j < 5; j++) {
                                SharePopupWindow.CompressResult result = compress(resource, j);
                                resource = result.getBitmap();
                                if ((resource.getByteCount() / 1024) <= (32 * 1024)) {
                                    bitmapShareBitmap[0] = resource;
                                    break;
                                }
                            }
                            bitmapShareBitmap[0] = resource;
                        } else {
                            bitmapShareBitmap[0] = resource;
                        }

                        OnekeyShare oks = new OnekeyShare();
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.showMessage("邀请成功");
                                // Each of the three outcomes sets isShared, so later load
                                // callbacks for this request are ignored until the row is clicked
                                // again.
                                isShared = true;
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.showMessage("邀请异常");
                                isShared = true;
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showMessage("邀请取消");
                                isShared = true;
                            }
                        });
                        oks.setPlatform(Wechat.NAME);
                        oks.setTheme(OnekeyShareTheme.CLASSIC);
                        oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                        oks.setTitleUrl("http://www.invite.example/webproduct.html");
                        oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));

                        if (bitmapShareBitmap[0] != null) {
                            oks.setImageData(bitmapShareBitmap[0]);
                        } else {
                            oks.setImageData(bitmapDefaultShareBitmap);
                        }
                        oks.setUrl("http://www.invite.example/webproduct.html");
                        oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                        oks.show(mContext);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Checked after the base failure handling, so a failed load that arrives
                        // after a share has finished opens nothing.
                        if (isShared) {
                            return;
                        }
                        Log.d(TAG, "onLoadFailed: SHARE");
                        OnekeyShare oks = new OnekeyShare();
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.showMessage("邀请成功");
                                isShared = true;
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                ToastUtil.showMessage("邀请异常");
                                isShared = true;
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showMessage("邀请取消");
                                isShared = true;
                            }
                        });
                        oks.setPlatform(Wechat.NAME);
                        oks.setTheme(OnekeyShareTheme.CLASSIC);
                        oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                        oks.setTitleUrl("http://www.invite.example/webproduct.html");
                        oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));

                        if (bitmapShareBitmap[0] != null) {
                            oks.setImageData(bitmapShareBitmap[0]);
                        } else {
                            oks.setImageData(bitmapDefaultShareBitmap);
                        }
                        oks.setUrl("http://www.invite.example/webproduct.html");
                        oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                        oks.show(mContext);
                    }
                });

                break;
        }
    }

    /**
     * Set by the WeChat share callbacks and cleared by each click of the WeChat row; the QQ branch
     * neither reads nor sets it.
     */
    boolean isShared = false;

    /**
     * Returns a copy scaled to half width and half height, about a quarter of the byte count, with
     * filtering on; the pass number is stored as index + 1, so the first pass, index 0, is
     * recorded as 1.
     */
    public SharePopupWindow.CompressResult compress(Bitmap bitmap, int index) {
        // 宽高各缩小一半
        Matrix matrix=new Matrix();
        matrix.setScale(0.5f, 0.5f);
        Bitmap zoomedBitmap=Bitmap.createBitmap(bitmap,0 ,0, bitmap.getWidth(),
                bitmap.getHeight(),matrix,true);
        SharePopupWindow.CompressResult result = new SharePopupWindow.CompressResult();
        result.setBitmap(zoomedBitmap);
        result.setIndex(index+1);
        return result;
    }
    public void openMusic() {
        // A new MediaPlayer is created and started on every call, and released when it completes.
        MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.msg);
        mPlayer.setOnCompletionListener(MediaPlayer::release);
        mPlayer.start();
    }

    /**
     * 查看聊天记录
     *
     * @param newFriendMessage
     */
    private void goTalkHistoryActivity(NewFriendMessage newFriendMessage) {
        // Opens the talk history screen for the row's user, passing that user id as the friend
        // extra.
        Intent intent = new Intent(this, JMTalkHistoryActivityBase.class);
        intent.putExtra("friend", newFriendMessage.getUserId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on each return to the screen, so changes made by other screens, such as accepted
        // requests, show up here.
        loadData();
        // The badge shows the stored count of new contacts when it is above zero and is hidden
        // otherwise, for example after the contacts row cleared it.
        int num = PreferenceUtils.getInt(this, "new_contacts_number" + mLoginUserId, 0);
        if (num > 0) {
            mNotifyCountTv2.setText(num + "");
            mNotifyCountTv2.setVisibility(View.VISIBLE);
        } else {
            mNotifyCountTv2.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // The store is read on a plain background thread; the result is only applied to
                // the list through mHandler on the main thread.
                final List<NewFriendMessage> friends = NewFriendDao.getInstance().getAllNewFriendMsg(mLoginUserId);

                //确保UI最短刷新时间,达到正常刷新效果
                long delay = 200 - (System.currentTimeMillis() - start);
                if (delay < 0)
                    delay = 0;

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place because the adapter holds this list; a
                        // null or empty result leaves the screen empty.
                        mNewFriends.clear();

                        if (friends != null && friends.size() > 0) {
                            for (int i = 0; i < friends.size(); i++) {
                                if (friends.get(i).getState() != 16 && friends.get(i).getState() != 17) { // 状态16、17的消息不在此处显示
                                    mNewFriends.add(friends.get(i));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, delay);

            }
        }).start();
    }


    /**
     * 同意/加关注的按钮回调,好友/关注都走这里
     *
     * @param position
     * @param type     1好友 0关注
     */
    private void doAgreeOrAttention(final int position, final int type) {
        // The row is captured before the request; the callback uses this captured message, and
        // writes its result back to the same position index.
        final NewFriendMessage newFriendMessage = mNewFriends.get(position);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", newFriendMessage.getUserId());

        // Both addAttention (type 0) and agree (type 1) call the same Add_friends endpoint with
        // the current token and the row's user id.
        HttpUtils.get().url(coreManager.getConfig().Add_friends)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        // type 0 shows the add-friend toast and type 1 the agreed toast; apart
                        // from that text the callback does the same for both types.
                        int resId = type == 0 ? R.string.add_friend_succ : R.string.agreed;
                        com.lorlatia.waguchat.util.ToastUtil.showToast(JMNewFriendActivityBase.this, resId);
                        // Builds a type 501 reply from the request row, sends it to that user,
                        // stores it with friend status, runs the extra steps for a new friend and
                        // then shows it in place of the request row.
                        NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                                501, null, newFriendMessage);
                        coreManager.sendNewFriendMessage(newFriendMessage.getUserId(), message);
                        NewFriendDao.getInstance().ascensionNewFriend(message, Friend.STATUS_FRIEND);
                        // 成为好友后进行额外的操作
                        JMFriendHelper.addFriendExtraOperation(mLoginUserId, newFriendMessage.getUserId());
                        mNewFriends.set(position, message);
                        mAdapter.notifyDataSetChanged();

                        // The stored state is then set to 12, and listeners and card views are
                        // told about the change so other screens refresh.
                        NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                                12);
                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, newFriendMessage, true);
                        CardcastUiUpdateUtil.broadcastUpdateUi(JMNewFriendActivityBase.this);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        com.lorlatia.waguchat.util.ToastUtil.showErrorNet(JMNewFriendActivityBase.this);
                    }
                });
    }

    /**
     * @param position
     * @param type     0表示打招呼,1表示回复
     */
    public void doFeedbackOrSayHello(final int position, final int type) {
        // This overload only collects the text; the three-argument overload sends it to the row
        // taken here, as a reload while the dialog is open may move the rows.
        final NewFriendMessage newFriendMessage = mNewFriends.get(position);
        // type 0 uses the say-hello title and hint; any other type uses the feedback title and the
        // talk hint.
        int title = type == 0 ? R.string.say_hello_dialog_title : R.string.feedback;
        String hint = type == 0 ? getString(R.string.say_hello_dialog_hint) : InternationalizationHelper.getString("JX_Talk");
        DialogHelper.limitSingleInputDialog(this, getString(title), hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = ((EditText) v).getText().toString().trim();
                // Called from the dialog's callback with the trimmed text, which may be empty; the
                // other overload then uses the default greeting.
                doFeedbackOrSayHello(newFriendMessage, type, content);
            }
        });
    }

    /**
     * 向对方发送打招呼或回复消息，并在本地保存一条聊天消息
     */
    public void doFeedbackOrSayHello(NewFriendMessage newFriendMessage, int type, String content) {
        // Blank input, after trimming in the dialog, is replaced by the default greeting, so a
        // message is always sent.
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.say_hello_default);
        }

        // 发送打招呼消息
        int xmppType = type == 0 ? 500 : 502;
        // The message type is 500 for a greeting (type 0) and 502 for any reply; it is saved to
        // the new-friend store before it is sent.
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), xmppType, content,
                newFriendMessage);
        // 新朋友数据库保存一份
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        // A row already in state 11 or 15 moves to 15; a row in any other state moves to 14, so a
        // second reply to a 15 row keeps it at 15.
        if (newFriendMessage.getState() == 11
                || newFriendMessage.getState() == 15) {
            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                    15);
        } else {
            NewFriendDao.getInstance().changeNewFriendState(newFriendMessage.getUserId(),
                    14);
        }
        NewFriendDao.getInstance().updateNewFriendContent(newFriendMessage.getUserId(), content);
        // Sending happens after the local store has been updated, so a reload shows the new
        // content and state even while the send is still pending.
        coreManager.sendNewFriendMessage(newFriendMessage.getUserId(), message);

        // 本地保存一条聊天消息
        ChatMessage chatMessage = new ChatMessage();
        // Mirrors the greeting as an outgoing text chat message of type 1, state 1, marked as sent
        // by this user, so it appears in the one-to-one chat history.
        chatMessage.setType(1);
        chatMessage.setFromUserId(mLoginUserId);
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(newFriendMessage.getUserId());
        chatMessage.setContent(content);
        chatMessage.setMessageState(1);
        chatMessage.setMySend(true);
        // A random UUID without hyphens gives a 32-character hexadecimal packet id for this local
        // message.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.chat_time_current_time());
        
        ChatMessageDao.getInstance().saveNewSingleAnswerMessage(mLoginUserId, newFriendMessage.getUserId(), chatMessage);

        com.lorlatia.waguchat.util.ToastUtil.showToast(this, R.string.feedback_succ);
        // loadData reloads the rows from the store asynchronously, at least about 200 ms later;
        // the immediate notify only redraws the rows as they are now.
        loadData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 从黑名单中移除好友，status: 1关注，2好友
     * 
     * @param position
     */
    private void removeBlacklist(final int position) {
        final NewFriendMessage newFriendMessage = mNewFriends.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", newFriendMessage.getUserId());
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_BLACKLIST_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<AttentionUser>(AttentionUser.class) {

                    @Override
                    public void onResponse(ObjectResult<AttentionUser> result) {
                        DialogHelper.dismissProgressDialog();
                        // Status stays 0 when the response has no data; the local friend row is
                        // updated with whatever status results, before the switch decides what to
                        // send.
                        int status = 0;
                        if (result.getData() != null) {
                            status = result.getData().getStatus();
                        }
                        // 根据服务器返回的值进行处理
                        FriendDao.getInstance().updateFriendStatus(newFriendMessage.getOwnerId(),
                                newFriendMessage.getUserId(), status);
                        NewFriendMessage message = null;
                        // Attention sends a 503 message and runs the attention extra steps; friend
                        // sends a 508 message and runs the friend extra steps; any other status
                        // sends nothing and leaves message null.
                        switch (status) {
                            case Friend.STATUS_ATTENTION: // 关注
                                message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                                        503, null, newFriendMessage);
                                coreManager.sendNewFriendMessage(newFriendMessage.getUserId(), message);
                                JMFriendHelper.addAttentionExtraOperation(newFriendMessage.getOwnerId(),
                                        newFriendMessage.getUserId());
                                break;
                            case Friend.STATUS_FRIEND: // 好友
                                message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                                        508, null, newFriendMessage);
                                coreManager.sendNewFriendMessage(newFriendMessage.getUserId(), message);
                                // 成为好友后进行额外的操作
                                JMFriendHelper.addFriendExtraOperation(newFriendMessage.getOwnerId(),
                                        newFriendMessage.getUserId());
                                break;
                        }
                        com.lorlatia.waguchat.util.ToastUtil.showToast(JMNewFriendActivityBase.this, R.string.remove_blacklist_succ);
                        // The message built in the switch is stored and replaces the row;
                        // without one (status 0) the list is reloaded.
                        if (message == null) {
                            loadData();
                        } else {
                            NewFriendDao.getInstance().ascensionNewFriend(message, status);
                            mNewFriends.set(position, message);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        com.lorlatia.waguchat.util.ToastUtil.showErrorNet(JMNewFriendActivityBase.this);
                    }
                });
    }

    @Override
    public boolean onNewFriend(NewFriendMessage newFriendMessage) {
        // Any new-friend event just reloads the whole list from the store; the method always
        // returns true.
        loadData();
        return true;
    }

    @Override
    public void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int resultCode) {

    }

    /**
     * Maps the adapter's buttons to actions: addAttention and agree both call doAgreeOrAttention
     * with type 0 and 1, feedback opens the reply dialog with type 1, and removeBalckList removes
     * the row's user from the blacklist.
     */
    private JMNewFriendAdapter.NewFriendActionListener mNewFriendActionListener = new JMNewFriendAdapter.NewFriendActionListener() {

        @Override
        public void addAttention(int position) {
            doAgreeOrAttention(position, 0);
        }

        @Override
        public void removeBalckList(int position) {
            removeBlacklist(position);

        }

        @Override
        public void agree(int position) {
            doAgreeOrAttention(position, 1);
        }

        @Override
        public void feedback(int position) {
            doFeedbackOrSayHello(position, 1);
        }
    };

    /**
     * Created on the main thread in onCreate; joinRoom also uses it to post the delayed entry into
     * a group chat.
     */
    private class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
            if (msg.what == MSG_USER_CHECK) {
                // Example: starting at 0, six MSG_USER_CHECK messages give 5000, 10000 and so on
                // up to 30000; later messages leave it at 30000.
                if (mRetryCheckDelay < RETRY_CHECK_DELAY_MAX) {
                    mRetryCheckDelay += RETRY_CHECK_DELAY_MAX / 6;
                }
                mUserCheckHander.removeMessages(RETRY_CHECK_DELAY_MAX);
            }
        }
    }

    private void showSelectSexDialog() {
        String[] array = new String[]{InternationalizationHelper.getString("JXSearchUserVC_All"), InternationalizationHelper.getString("JX_Man"), InternationalizationHelper.getString("JX_Wuman")};
        int sex = mSex;
        // Before the dialog opens, a stored 0 becomes 2, while 1 and 2 are kept; closing the
        // dialog without a choice leaves that remapped value.
        if (sex != 2) {
            if (sex == 1) {
                mSex = 1;
            } else if (sex == 0) {
                mSex = 2;
            }
        }

        new AlertDialog.Builder(this)
                .setTitle(InternationalizationHelper.getString("GENDER_SELECTION"))
                .setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mSex = 2;
                            mSexTv.setText(InternationalizationHelper.getString("JXSearchUserVC_All"));
                        } else if (which == 1) {
                            mSex = 1;
                            mSexTv.setText(InternationalizationHelper.getString("JX_Man"));
                        } else {
                            mSex = 0;
                            mSexTv.setText(InternationalizationHelper.getString("JX_Wuman"));
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the show-time row; a cancelled or empty result keeps the
        // previous mShowTime and label.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                int id = data.getIntExtra("constant_id", 0);
                String name = data.getStringExtra("constant_name");
                mShowTime = id;
                mShowTimeTv.setText(name);
            }
        }
        // 二维码扫描结果
        if (resultCode == RESULT_OK && requestCode == 888) {
            // A scan result without extras or without result_content is ignored.
            if (data == null || data.getExtras() == null) {
                return;
            }
            String result = data.getExtras().getString("result_content");
            Log.d("zq", "二维码扫描结果：" + result);
            if (result == null) {
                return;
            }
            // A URL containing juyouId is handled inside the app, any other URL opens in the web
            // view, and anything else shows the unrecognized toast.
            if (result.contains("juyouId") && HttpUtil.isURL(result)) {
                // eg:http://www.invite.example/qr/a?action=user&juyouId=10000
                String action = Uri.parse(result).getQueryParameter("action");
                // indexOf finds the start of "juyouId=" and 7 + 1 skips those eight characters, so
                // text ending in juyouId=10000 yields 10000; anything after the id, such as a
                // later parameter, stays part of the id.
                String juyouId = result.substring(result.indexOf("juyouId=") + 7 + 1);
                Log.d("zq", action + " , " + juyouId);
                // group goes through getRoomInfo, user opens the basic info screen for that id,
                // and any other action value does nothing.
                if ("group".equals(action)) {
                    getRoomInfo(juyouId);
                } else if ("user".equals(action)) {
                    Intent intent = new Intent(this, BasicInfoActivityBaseV2.class);
                    intent.putExtra("userId", juyouId);
                    startActivity(intent);
                }
            } else if (!result.contains("juyouId") && HttpUtil.isURL(result)) {
                Intent intent = new Intent(this, WebViewActivityBase.class);
                intent.putExtra("url", result);
                intent.putExtra("isChat", false);
                startActivity(intent);
            } else {
                com.lorlatia.waguchat.util.ToastUtil.showToast(this, R.string.unrecognized);
            }
        }
    }

    /**
     * 获取群组信息
     *
     * @param roomId
     */
    private void getRoomInfo(String roomId) {
        // A locally known room with group status 0 is entered directly, with no server request.
        Friend friend = FriendDao.getInstance().getMucFriendByRoomId(coreManager.getSelf().getUserId(), roomId);
        if (friend != null) {
            if (friend.getGroupStatus() == 0) {
                interMucChat(friend.getUserId(), friend.getNickName());
                return;
            } else {
                // A local room entry whose group status is not 0 is deleted together with its
                // message table before the room is fetched from the server again.
                FriendDao.getInstance().deleteFriend(coreManager.getSelf().getUserId(), friend.getUserId());
                ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), friend.getUserId());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // Only result code 1 together with room data continues; anything else
                        // shows the data error toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            MucRoom mucRoom = result.getData();
                            // Rooms that need verification are not joined here: the reason typed
                            // in the dialog is posted on the EventBus with the room's user id and
                            // jid.
                            if (mucRoom.getIsNeedVerify() == 1) {
                                VerifyDialog verifyDialog = new VerifyDialog(JMNewFriendActivityBase.this);
                                verifyDialog.setVerifyClickListener(App.getInstance().getString(R.string.tip_reason_invite_friends), new VerifyDialog.VerifyClickListener() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void send(String content) {
                                        // TODO 判断reason字符串长度是否合法
                                        EventBus.getDefault().post(new EventSendVerifyMsg(mucRoom.getUserId(), mucRoom.getJid(), content));
                                    }
                                });
                                verifyDialog.show();
                            } else {
                                joinRoom(mucRoom, coreManager.getSelf().getUserId());
                            }
                        } else {
                            com.lorlatia.waguchat.util.ToastUtil.showErrorData(JMNewFriendActivityBase.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        com.lorlatia.waguchat.util.ToastUtil.showNetError(JMNewFriendActivityBase.this);
                    }
                });
    }

    /**
     * 加入群
     *
     * @param room
     * @param loginUserId
     */
    private void joinRoom(final MucRoom room, String loginUserId) {
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        // type 1 is sent when the room's user id equals the logged-in user, type 2 otherwise.
        if (room.getUserId().equals(loginUserId)) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        // Set to the room's jid before the request; a reply with a result code other than 1
        // replaces it with a fixed string, and a network error leaves it as set here.
        App.mRoomKeyLastCreate = room.getJid();
        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            EventBus.getDefault().post(new EventCreateGroupFriend(room));
                            // On success the group friend event is posted first and the chat opens
                            // 500 ms later on the main thread.
                            mUserCheckHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    interMucChat(room.getJid(), room.getName());
                                }
                            }, 500);
                        } else {
                            App.mRoomKeyLastCreate = "'compatible";
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        com.lorlatia.waguchat.util.ToastUtil.showNetError(JMNewFriendActivityBase.this);
                    }
                });
    }

    private void interMucChat(String jid, String roomName) {
        // Opens the group chat with the room jid as the user id and the room name as nickname,
        // then broadcasts a group UI update.
        Intent intent = new Intent(this, MucChatActivityBase.class);
        intent.putExtra("userId", jid);
        intent.putExtra("nickName", roomName);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        MucgroupUpdateUtil.broadcastUpdateUi(this);
    }
}
