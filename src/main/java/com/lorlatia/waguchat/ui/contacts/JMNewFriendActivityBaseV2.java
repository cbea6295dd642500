/*
 * Runs the new-friend screen: a pull-to-refresh list of friend-request messages read from the
 * local database, plus a user search form and shortcuts to contacts, blacklist, QR codes and
 * invite sharing. loadData reads rows on a worker thread and swaps them into mNewFriends on the
 * main thread. The adapter holds that same list, so list changes are followed by
 * notifyDataSetChanged. Row buttons call the server, then send a new-friend message, update
 * NewFriendDao and replace the row in place. Scan results in onActivityResult open a user profile,
 * join a group through getRoomInfo and joinRoom, or open a web page. The new-friend listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.app.AlertDialog;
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
 * Activity that handles clicks for its own shortcut rows and also acts as a NewFriendListener, so
 * incoming friend messages trigger a reload while it is registered.
 */
public class JMNewFriendActivityBaseV2 extends ActivityBase implements NewFriendListener, View.OnClickListener {

    /**
     * Signed-in user, captured once in onCreate; the my-QR-code row reads its user id from here.
     */
    private LocalUser mLocalUser;
    /**
     * Upper bound in milliseconds (30 s) for mRetryCheckDelay; CheckHandler stops raising the
     * delay once it gets there.
     */
    private static final int RETRY_CHECK_DELAY_MAX = 30 * 1000;
    /**
     * Grows by 5000 for each MSG_USER_CHECK message: 0, 5000, 10000 and so on, up to 30000.
     */
    private int mRetryCheckDelay = 0;
    /**
     * Created during activity construction on the main thread, so runnables that loadData posts
     * here from its worker thread run on the main thread.
     */
    private Handler mHandler = new Handler();
    private static final int MSG_USER_CHECK = 1;

    /**
     * Also created on the main thread, so the delayed open-chat runnable in joinRoom runs there
     * too.
     */
    private Handler mUserCheckHander = new CheckHandler();

    /**
     * Only MSG_USER_CHECK has a case; any other message code leaves all state unchanged.
     */
    private class CheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
            switch (msg.what) {
                case MSG_USER_CHECK: {
                    // Example: at 25000 the check passes and the delay becomes 30000; at 30000 the
                    // check fails and the value stays put.
                    if (mRetryCheckDelay < RETRY_CHECK_DELAY_MAX) {
                        mRetryCheckDelay = mRetryCheckDelay + 5 * 1000;
                    }
                    mUserCheckHander.removeMessages(RETRY_CHECK_DELAY_MAX);
                }
            }
        }
    }

    /**
     * Account id that keys the DAO queries and the new-contacts preference "new_contacts_number" +
     * id.
     */
    private String mLoginUserId;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Receives mNewFriends and mNewFriendActionListener, so adapter rows report button presses by
     * index into this activity's list.
     */
    private JMNewFriendAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; loadData clears and refills it on the main thread, and
     * row actions replace single entries in place.
     */
    private List<NewFriendMessage> mNewFriends;
    private LinearLayout contacts_rl;
    private LinearLayout black_rl;
    private LinearLayout scanning;
    private LinearLayout qq_rl;
    private LinearLayout wx_rl;
    private LinearLayout lin_search;

    private TextView new_friend;
    private TextView mNotifyCountTv2;
    private EditText mKeyWordEdit;
    private TextView mSexTv;
    private EditText mMinAgeEdit;
    private EditText mMaxAgeEdit;
    private TextView mShowTimeTv;
    /**
     * Search filters sent to the user list screen; reset() sets sex 0, ages 0 to 200 and show time
     * 0.
     */
    private int mSex, mMinAge, mMaxAge;
    /**
     * Key returned by SelectDateActivity under constant_id, forwarded as the show_time extra.
     */
    private int mShowTime;

    private TextView mKeyWordText;
    private TextView mmSex;
    private TextView mMinText;
    private TextView mMaxText;
    private TextView mmShowTime;
    private Button mSearchBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: mNewFriends must exist before initView gives it to the adapter, and
        // initNewFriendView must find qq_rl and wx_rl before they are hidden.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_pullrefresh_list_v2);
        // Later reads of the user id call coreManager.getSelf() again rather than this cached
        // object, except the my-QR-code case.
        mLocalUser = coreManager.getSelf();

        mLoginUserId = coreManager.getSelf().getUserId();
        mNewFriends = new ArrayList<>();

        initActionBar();

        initNewFriendView();
        initView();
        // Paired with removeNewFriendListener in onDestroy, so onNewFriend reloads only during
        // this activity's lifetime.
        ListenerManager.getInstance().addNewFriendListener(this);
        // Clears unread state for the fixed id "10001" and for all of this user's new-friend rows
        // as soon as the screen opens.
        FriendDao.getInstance().markUserMessageRead(mLoginUserId, "10001");
        NewFriendDao.getInstance().markNewFriendRead(mLoginUserId);
       NewFriendDao.getInstance().resetAllNewFriendUnRead(mLoginUserId);
        // Both invite-share rows are hidden right after their click listeners are set in
        // initNewFriendView.
        qq_rl.setVisibility(View.GONE);
        wx_rl.setVisibility(View.GONE);
    }

    /**
     * Wires the back arrow to finish() and sets the localized screen title.
     */
    private void initActionBar() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTextTitle = (TextView) findViewById(R.id.tv_title_center);
        mTextTitle.setText(InternationalizationHelper.getString("JXNewFriendVC_NewFirend"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ListenerManager.getInstance().removeNewFriendListener(this);
    }

    /**
     * Binds the adapter to mNewFriends, hooks pull-down refresh to loadData and opens the talk
     * history on a row tap.
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling down from the top is enabled; there is no load-more from the bottom.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mAdapter = new JMNewFriendAdapter(this, coreManager.getSelf().getUserId(), mNewFriends, mNewFriendActionListener);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0, so position 1 maps to
                // index 0 of mNewFriends.
                position = position - 1;
                NewFriendMessage message = mNewFriends.get(position);
                // 聊天
                goTalkHistoryActivity(message);
            }
        });

    }


    /**
     * Looks up the search form and shortcut rows, fills their localized labels, routes most rows
     * to onClick, and ends with reset() so the form shows the default filters.
     */
    private void initNewFriendView() {
        mKeyWordEdit = (EditText) findViewById(R.id.keyword_edit);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mMinAgeEdit = (EditText) findViewById(R.id.min_age_edit);
        mMaxAgeEdit = (EditText) findViewById(R.id.max_age_edit);
        mShowTimeTv = (TextView) findViewById(R.id.show_time_tv);
        contacts_rl = (LinearLayout)findViewById(R.id.contacts_rl);
        black_rl = (LinearLayout)findViewById(R.id.black_rl);

        qq_rl = (LinearLayout)findViewById(R.id.qq_rl);
        wx_rl = (LinearLayout)findViewById(R.id.wx_rl);

        // Badge for the new-contacts count; onResume shows or hides it from the stored preference.
        mNotifyCountTv2 = (TextView) findViewById(R.id.num_tv2);

        //扫一扫
        scanning = (LinearLayout) findViewById(R.id.qccodesao);
        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Passes this activity to the scan starter; a scan result that arrives with
                 // request code 888 is handled in onActivityResult.
                 MainActivityBase.requestQrCodeScan(JMNewFriendActivityBaseV2.this);
            }
        });
        //多语言
        mKeyWordText = (TextView) findViewById(R.id.keyword_text);
        mmSex = (TextView) findViewById(R.id.sex_text);
        new_friend = (TextView) findViewById(R.id.new_friend);

        new_friend.setVisibility(View.VISIBLE);
        // The new-friend tab is drawn as active and the blacklist tab as inactive.
        new_friend.setActivated(true);
        findViewById(R.id.blackList).setActivated(false);

        mMinText = (TextView) findViewById(R.id.min_age_text);
        mMaxText = (TextView) findViewById(R.id.max_age_text);
        mmShowTime = (TextView) findViewById(R.id.show_time_text);
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);

        // The search form is always visible on this screen.
        lin_search.setVisibility(View.VISIBLE);

        TextView city_text02 = (TextView) findViewById(R.id.city_text_02);
        TextView phone_tvleft = (TextView) findViewById(R.id.phone_tvleft);
        TextView phone_tv = (TextView) findViewById(R.id.phone_tv);

        // Shows the user's own JM id next to the my-QR-code entry.
        phone_tv.setText(coreManager.getSelf().getJmId());
        city_text02.setText(InternationalizationHelper.getString("JX_MyQRImage"));

        // Label and hint join two localized strings, the nickname text and the phone-number text,
        // into one line each.
        mKeyWordText.setText(InternationalizationHelper.getString("JX_NickName") + InternationalizationHelper.getString("JX_OrPhoneNumber"));
        mKeyWordEdit.setHint(InternationalizationHelper.getString("JX_InputNickName") + InternationalizationHelper.getString("JX_OrPhoneNumber"));
        mmSex.setText(InternationalizationHelper.getString("JX_Sex"));

        mMinText.setText(InternationalizationHelper.getString("JXSearchUserVC_MinAge"));
        mMaxText.setText(InternationalizationHelper.getString("JXSearchUserVC_MaxAge"));
        mmShowTime.setText(InternationalizationHelper.getString("JXSearchUserVC_AppearTime"));
        mSearchBtn.setText(InternationalizationHelper.getString("JX_Seach"));

        // These rows all share onClick, which picks the action by view id.
        findViewById(R.id.sex_rl).setOnClickListener(this);
        findViewById(R.id.show_time_rl).setOnClickListener(this);
        findViewById(R.id.myQrCode).setOnClickListener(this);

        findViewById(R.id.addPhoneContacts).setOnClickListener(this);
        findViewById(R.id.blackList).setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        contacts_rl.setOnClickListener(this);
        black_rl.setOnClickListener(this);
        qq_rl.setOnClickListener(this);
        wx_rl.setOnClickListener(this);
        reset();
    }

    /**
     * Restores the default filters: empty keyword, sex 0, ages 0 to 200 and show time 0, with the
     * localized "all" texts in the sex and date labels.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPhoneContacts:
                // Plays a short sound and a 30 ms vibration as feedback, then zeroes the stored
                // new-contacts count before opening the contacts screen.
                openMusic();
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                PreferenceUtils.putInt(this, "new_contacts_number" + mLoginUserId, 0);
                // 跳转通讯录
                startActivity(new Intent(this, ContactsActivityBase.class));
                break;
            case R.id.blackList:
                //  通讯录 - 黑名单
                startActivity(new Intent(this, BlackActivityBase.class));
                break;
            case R.id.black_rl:
                //  通讯录 - 黑名单
                startActivity(new Intent(this, BlackActivityBase.class));
                break;
            case R.id.contacts_rl:
                //  通讯录
                openMusic();
                Vibrator vibrator2 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator2.vibrate(30);
                PreferenceUtils.putInt(this, "new_contacts_number" + mLoginUserId, 0);
                // With the preference at 0 and the badge hidden, onResume keeps the badge hidden
                // when the user comes back.
                mNotifyCountTv2.setVisibility(View.GONE);

                // 跳转通讯录
                startActivity(new Intent(this, ContactsActivityBase.class));

                break;
            case R.id.myQrCode:
                // 显示我的二维码
                Intent qrCodeIntent = new Intent(this, QRcodeActivityBase.class);
                qrCodeIntent.putExtra("isgroup", false);
                // Passes the own user id with isgroup false.
                qrCodeIntent.putExtra("userid", mLocalUser.getUserId());
                startActivity(qrCodeIntent);
                break;
            case R.id.qq_rl:
                // QQ
                final Bitmap qqDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                // The anonymous Glide target can only write through a final reference, so the
                // chosen bitmap goes into element 0 of this array.
                final Bitmap[] qqShareBitmap = {null, null, null};
                String avatarUrl = AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), true);
                Glide.with (mContext)
                        .load (avatarUrl)
                        .asBitmap ()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // byteCount / 1024 is in KiB, so the limit is 32768 KiB. Example
                                // at 4 bytes per pixel: 4000 x 3000 is 46875 KiB, one halving to
                                // 2000 x 1500 gives 11718 KiB and the loop stops.
                                if (resource.getByteCount() / 1024 > 32 * 1024) {
                                    int i = 0;
                                    // At most five passes: compress returns index + 1, so i
                                    // reaches 5 after the fifth halving and the loop ends even if
                                    // the bitmap is still over the limit.
                                    while (i < 5) {
                                        SharePopupWindow.CompressResult compress = compress(resource, i);
                                        i = compress.getIndex();
                                        resource = compress.getBitmap();
                                        if (resource.getByteCount() / 1024 <= 32 * 1024) {
                                            qqShareBitmap[0] = resource;
                                            break;
                                        }
                                    }
                                    // Runs after the loop in every case, so the shared image is
                                    // the last bitmap produced, also when five halvings did not
                                    // get under the limit.
                                    qqShareBitmap[0] = resource;
                                } else {
                                    qqShareBitmap[0] = resource;
                                }
                                // The share is built only after Glide delivers the bitmap, so the
                                // image is already chosen when the share UI opens.
                                OnekeyShare oks = new OnekeyShare();
                                // The result callbacks only show a toast; nothing else reacts to
                                // success, error or cancel.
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
                                oks.setTitleUrl("http://www.share-page.example/webproduct.html");
                                oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                // Falls back to the bundled icon if element 0 is still null.
                                oks.setImageData(qqShareBitmap[0]!=null?qqShareBitmap[0]:qqDefaultBitmap);
                                oks.setUrl("http://www.share-page.example/webproduct.html");
                                oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                // 启动分享GUI
                                oks.show(mContext);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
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
                                oks.setTitleUrl("http://www.share-page.example/webproduct.html");
                                oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                oks.setImageData(qqShareBitmap[0]!=null?qqShareBitmap[0]:qqDefaultBitmap);
                                oks.setUrl("http://www.share-page.example/webproduct.html");
                                oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                // 启动分享GUI
                                oks.show(mContext);
                            }
                        });
                break;
            case R.id.search_btn:
                // Sex and ages are set to 0, 0 and 200 right before the intent is built, so those
                // three extras carry these values; keyword and show time come from the form.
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
                // Request code 1 is matched in onActivityResult, which copies the chosen key and
                // label into mShowTime and mShowTimeTv.
                startActivityForResult(new Intent(mContext, SelectDateActivity.class), 1);
                break;
            case R.id.wx_rl:
                //微信
                final Bitmap wxDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
                final Bitmap[] wxShareBitmap = {null, null, null};
                String wxAvatarUrl = AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), true);
                Glide.with (mContext)
                        .load (wxAvatarUrl)
                        .asBitmap ()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Same 32768 KiB limit and five-pass cap as the QQ case.
                                if (resource.getByteCount() / 1024 > 32 * 1024) {
                                    int i = 0;
                                    while (i < 5) {
                                        SharePopupWindow.CompressResult compress = compress(resource, i);
                                        i = compress.getIndex();
                                        resource = compress.getBitmap();
                                        if (resource.getByteCount() / 1024 <= 32 * 1024) {
                                            wxShareBitmap[0] = resource;
                                            break;
                                        }
                                    }
                                    // Keeps the last bitmap produced, whether or not the limit was
                                    // reached.
                                    wxShareBitmap[0] = resource;
                                } else {
                                    wxShareBitmap[0] = resource;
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
                                // Only the target platform differs from the QQ share; title, text,
                                // links and comment are built the same way.
                                oks.setPlatform(Wechat.NAME);
                                oks.setTheme(OnekeyShareTheme.CLASSIC);
                                oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                                oks.setTitleUrl("http://www.share-page.example/webproduct.html");
                                oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                oks.setImageData(wxShareBitmap[0]!=null?wxShareBitmap[0]:wxDefaultBitmap);
                                oks.setUrl("http://www.share-page.example/webproduct.html");
                                oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                // 启动分享GUI
                                oks.show(mContext);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // wxShareBitmap[0] is still null here, so the default icon is
                                // shared.
                                super.onLoadFailed(e, errorDrawable);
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
                                oks.setPlatform(Wechat.NAME);
                                oks.setTheme(OnekeyShareTheme.CLASSIC);
                                oks.setTitle("好友邀请：" + coreManager.getSelf().getNickName());
                                oks.setTitleUrl("http://www.share-page.example/webproduct.html");
                                oks.setText("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                oks.setImageData(wxShareBitmap[0]!=null?wxShareBitmap[0]:wxDefaultBitmap);
                                oks.setUrl("http://www.share-page.example/webproduct.html");
                                oks.setComment("您的好友" + coreManager.getSelf().getNickName() + "邀请您加入" + getResources().getString(R.string.app_name));
                                // 启动分享GUI
                                oks.show(mContext);
                            }
                        });
                break;
        }
    }

    /**
     * 图片压缩
     * */
    public SharePopupWindow.CompressResult compress(Bitmap bitmap, int index) {

        // Returns a filtered copy scaled to half width and half height (a quarter of the pixels)
        // together with index + 1, which callers use to cap the number of passes. Example: 1000 x
        // 800 at index 0 gives 500 x 400 and index 1.
        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = 0.5f;
        float scaleHeight = 0.5f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        bitmap = Bitmap
                .createBitmap(bitmap, x, y, width, height, matrix, true);

        SharePopupWindow.CompressResult result = new SharePopupWindow.CompressResult();
        result.setBitmap(bitmap);
        // Only the counter changes; the method itself has no size check and always halves.
        result.setIndex(index + 1);

        return result;
    }


    public void openMusic(){
        // Plays the raw msg sound once; the completion listener releases each player after
        // playback ends.
        MediaPlayer player= MediaPlayer.create(this,R.raw.msg);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
    private void goTalkHistoryActivity(NewFriendMessage message) {
        // Opens the talk history for the row's user id under the extra name friend.
        Intent intent = new Intent(this, JMTalkHistoryActivityBase.class);
        intent.putExtra("friend", message.getUserId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen returns to the foreground, so changes made in
        // other screens show up.
        loadData();
        int count = PreferenceUtils.getInt(this, "new_contacts_number" + mLoginUserId, 0);
        // The badge shows only for a stored count above 0; a missing preference reads as 0 and
        // hides it.
        if(count>0){
            mNotifyCountTv2.setText(""+count);
            mNotifyCountTv2.setVisibility(View.VISIBLE);
        }else{
            mNotifyCountTv2.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // Reads all new-friend messages off the main thread, then posts the list swap to mHandler
        // so the adapter's list is changed only on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();

                final List<NewFriendMessage> friends = NewFriendDao.getInstance().getAllNewFriendMsg(mLoginUserId);

                // Holds the update until at least 200 ms after the query started. Example: a 50 ms
                // query waits 150 ms; a 300 ms query gives -100, clamped to 0.
                long delay = 200 - (System.currentTimeMillis() - start);
                if (delay < 0) {
                    delay = 0;
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Clear, refill and notifyDataSetChanged run in one main-thread runnable,
                        // so the adapter never draws a half-built list.
                        mNewFriends.clear();
                        // 屏蔽掉邀请好友消息的显示 step1
                        if (friends != null && friends.size() > 0) {
                            for (int i = 0; i < friends.size(); i++) {
                                // Rows with state 16 or 17 are left out; a null or empty result
                                // leaves the list empty.
                                if (friends.get(i).getState() != 16
                                        && friends.get(i).getState() != 17) {
                                    mNewFriends.add(friends.get(i));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Ends the refresh animation whether the reload came from a pull, from
                        // onResume or from a listener call.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, delay);
            }
        }).start();
    }

    /**
     * Adapter row buttons call back here with the row's index in mNewFriends; add and agree share
     * doAgreeOrAttention, and feedback opens the reply dialog with type 1.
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

    private void doAgreeOrAttention(final int position, final int type) {
        // The row is read by the index given at click time; the server call and all later updates
        // use this captured object.
        final NewFriendMessage friend = mNewFriends.get(position);
        // The progress dialog stays up until one of the two callbacks dismisses it.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        params.put("toUserId", friend.getUserId());

        // Type 0 (add) and type 1 (agree) call the same add-friend endpoint and differ only in the
        // success toast.
        HttpUtils.get().url(coreManager.getConfig().Add_friends)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        int resId;
                        if (type == 0) {
                            resId = R.string.add_friend_succ;
                        } else {
                            resId = R.string.agreed;
                        }
                        com.lorlatia.waguchat.util.ToastUtil.showToast(JMNewFriendActivityBaseV2.this, resId);
                        // Code 501 is sent to the other user after success; the same message
                        // replaces the row so the list shows the new state without a reload.
                        NewFriendMessage agreeMessage = NewFriendMessage.createWillSendMessage(
                                coreManager.getSelf(), 501, null, friend);

                        coreManager.sendNewFriendMessage(friend.getUserId(), agreeMessage);
                        // 改变当前界面的状态
                        NewFriendDao.getInstance().ascensionNewFriend(agreeMessage, Friend.STATUS_FRIEND);

                        // 执行添加朋友后的其它相关操作
                        JMFriendHelper.addFriendExtraOperation(mLoginUserId, friend.getUserId());

                        // Replaces the entry at the index captured at click time.
                        mNewFriends.set(position, agreeMessage);// 更新列表

                        mAdapter.notifyDataSetChanged();
                        // State 12 is written for this user after the friend status update.
                        NewFriendDao.getInstance().changeNewFriendState(friend.getUserId(), 12);
                        // Tells other registered listeners about the changed friend, then
                        // broadcasts a profile-screen refresh.
                        ListenerManager.getInstance().notifyNewFriend(mLoginUserId, friend, true);

                        // 通知个人简介界面刷新
                        CardcastUiUpdateUtil.broadcastUpdateUi(JMNewFriendActivityBaseV2.this);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only dismisses the dialog and shows an error; no DAO
                        // or list state changes.
                        DialogHelper.dismissProgressDialog();
                        com.lorlatia.waguchat.util.ToastUtil.showErrorNet(JMNewFriendActivityBaseV2.this);
                    }
                });
    }

    // 对好友请求进行回复或打招呼
    public void doFeedbackOrSayHello(final int position, final int type) {
        // The row is taken now: a reload while the dialog is open may move the rows.
        final NewFriendMessage newFriend = mNewFriends.get(position);
        // Type 0 uses the say-hello title and hint; any other type uses the feedback title and the
        // JX_Talk hint.
        int reId;
        if (type == 0) {
            reId = R.string.say_hello_dialog_title;
        } else {
            reId = R.string.feedback;
        }
        DialogHelper.limitSingleInputDialog(this, getString(reId),
                type == 0 ? getString(R.string.say_hello_dialog_hint) : InternationalizationHelper.getString("JX_Talk"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog passes its EditText as the clicked view; the trimmed text may
                        // be empty, and the overload then uses a default.
                        String content = ((EditText) v).getText().toString().trim();
                        doFeedbackOrSayHello(newFriend, type, content);
                    }

                });
    }

    /**
     * Builds and stores the outgoing message, updates the row's state and text, sends it, and
     * saves a matching chat message so the reply also appears in the conversation history.
     */
    public void doFeedbackOrSayHello(final NewFriendMessage newFriend, int type, String content) {
        if (TextUtils.isEmpty(content)) {// 文本框内容为空时使用默认选项
            content = getString(R.string.say_hello_default);
        }

        // 500 for say-hello, 502 for feedback.
        int msgType = (type == 0 ? 500 : 502);

        NewFriendMessage friend = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), msgType, content,
                newFriend);
        NewFriendDao.getInstance().createOrUpdateNewFriend(friend);

        // A row in state 11 or 15 moves to 15; any other state moves to 14.
        if (newFriend.getState() == 11 || newFriend.getState() == 15) {
            NewFriendDao.getInstance().changeNewFriendState(newFriend.getUserId(), 15);

        } else {
            NewFriendDao.getInstance().changeNewFriendState(newFriend.getUserId(), 14);
        }

        NewFriendDao.getInstance().updateNewFriendContent(newFriend.getUserId(), content);

        coreManager.sendNewFriendMessage(newFriend.getUserId(), friend);

        // Mirrors the sent text as type 1 with message state 1, marked as sent by this user, so it
        // shows in the single chat with this user.
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(newFriend.getUserId());
        message.setContent(content);
        message.setMessageState(1);
        message.setMySend(true);
        // Packet id is a random UUID with the dashes removed, giving 32 hex characters.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtils.chat_time_current_time());
        ChatMessageDao.getInstance().saveNewSingleAnswerMessage(mLoginUserId, newFriend.getUserId(), message);
        com.lorlatia.waguchat.util.ToastUtil.showToast(this, R.string.feedback_succ);
        // loadData refreshes asynchronously; the notifyDataSetChanged right after only redraws the
        // list as it is now.
        loadData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server to remove the row's user from the blacklist and uses the returned status to
     * choose which follow-up message, if any, to send.
     */
    private void removeBlacklist(final int position) {
        final NewFriendMessage friend = mNewFriends.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", friend.getUserId());
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_BLACKLIST_DELETE).params(params).build().execute(new BaseCallback<AttentionUser>(AttentionUser.class) {
            @Override
            public void onResponse(ObjectResult<AttentionUser> result) {
                DialogHelper.dismissProgressDialog();
                int status;
                // A response without data counts as status 0.
                if (result.getData() != null) {
                    status = result.getData().getStatus();
                } else {
                    status = 0;
                }
                // The local friend status is updated with the server's value before any message is
                // built.
                FriendDao.getInstance().updateFriendStatus(friend.getOwnerId(), friend.getUserId(), status);
                NewFriendMessage message = null;
                if (status == 0) {
                    //不是好友，只是之前在黑名单，这里不做处理
                } else if (status == Friend.STATUS_ATTENTION) {//单向好友
                    // 503 for a one-way status and 508 for a two-way friend status; each is sent
                    // to the user and then stored with that status.
                    message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                            503, null, friend);
                    coreManager.sendNewFriendMessage(friend.getUserId(), message);
                    JMFriendHelper.addAttentionExtraOperation(friend.getOwnerId(), friend.getUserId());
                } else if (status == Friend.STATUS_FRIEND) {//双向好友
                    message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                            508, null, friend);
                    coreManager.sendNewFriendMessage(friend.getUserId(), message);
                    // 执行添加朋友后的其它相关操作
                    JMFriendHelper.addFriendExtraOperation(friend.getOwnerId(), friend.getUserId());
                }
                com.lorlatia.waguchat.util.ToastUtil.showToast(JMNewFriendActivityBaseV2.this, R.string.remove_blacklist_succ);
                // With no message (status 0 or any status not matched above) the list is reloaded
                // from the database; otherwise the row is replaced in place.
                if (message == null) {
                    loadData();
                } else {
                    NewFriendDao.getInstance().ascensionNewFriend(message, status);
                    mNewFriends.set(position, message);// 更新列表
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                com.lorlatia.waguchat.util.ToastUtil.showErrorNet(JMNewFriendActivityBaseV2.this);
            }
        });
    }

    @Override
    public void onNewFriendSendStateChange(String jid, final NewFriendMessage message, final int state) {
    }

    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        // 刷新数据
        loadData();
        return true;
    }

    // 性别选择
    private void showSelectSexDialog() {
        // Offers all, male and female; the choice stores 2, 1 or 0 in mSex and updates the label.
        String[] items = new String[]{InternationalizationHelper.getString("JXSearchUserVC_All"), InternationalizationHelper.getString("JX_Man"), InternationalizationHelper.getString("JX_Wuman")};
        if (mSex != 2) {
            if (mSex == 1)
                mSex = 1;
            else if (mSex == 0) {
                mSex = 2;
            }
        }
        new AlertDialog.Builder(this).setTitle(InternationalizationHelper.getString("GENDER_SELECTION"))
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in items: 0 (all) gives mSex 2, 1 (male) gives 1, and
                        // any other index (female) gives 0. The dialog opens with the first item
                        // checked.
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
                }).setCancelable(true).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from SelectDateActivity and sets the appear-time filter; request
        // code 888 carries a scanned string under result_content.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A missing key extra falls back to 0; the label is shown exactly as returned.
            int key = data.getIntExtra("constant_id", 0);
            String value = data.getStringExtra("constant_name");
            mShowTime = key;
            mShowTimeTv.setText(value);
        }

        if (resultCode == RESULT_OK && requestCode == 888) {
            // A result with no extras or no result_content string ends handling without any
            // message.
            if (data == null || data.getExtras() == null) {
                return;
            }
            String result = data.getExtras().getString("result_content");
            Log.d("zq", "二维码扫描结果：" + result);
            if (result == null) {
                return;
            }
            // A URL containing juyouId is handled in the app, any other URL opens in the built-in
            // web view, and text that is not a URL only shows a toast.
            if (result.contains("juyouId") && HttpUtil.isURL(result)) {
                // 获取群的ID
                String action = Uri.parse(result).getQueryParameter("action");
                // indexOf finds the start of "juyouId=" and 7 + 1 skips its eight characters, so
                // the id is everything after it to the end of the string. Example:
                // ...?action=user&juyouId=42 gives 42.
                String id = result.substring(result.indexOf("juyouId=") + 7 + 1);
                Log.d("zq", action + " , " + id);

                // Actions other than group or user are ignored.
                if ("group".equals(action)) {
                    // 去加入群聊
                    getRoomInfo(id);
                } else if ("user".equals(action)) {
                    // 去查看好友资料
                    Intent intent = new Intent(this, BasicInfoActivityBaseV2.class);
                    intent.putExtra("userId", id);
                    startActivity(intent);
                }
            } else if (!result.contains("juyouId") && HttpUtil.isURL(result)) {
                // 应用外的链接，在内置html打开
                Intent intent = new Intent(this, WebViewActivityBase.class);
                // isChat false is passed with the scanned URL.
                intent.putExtra("url", result);
                intent.putExtra("isChat", false);
                startActivity(intent);
            } else {
                //扫描内容不明
                com.lorlatia.waguchat.util.ToastUtil.showToast(this, R.string.unrecognized);
            }
        }
    }

    /**
     * A local group with status 0 opens directly; any other local status removes the local group
     * and its messages first, then the room is fetched from the server and either joined or
     * offered for verification.
     */
    private void getRoomInfo(final String roomId) {
        Friend friend = FriendDao.getInstance().getMucFriendByRoomId(coreManager.getSelf().getUserId(), roomId);
        if (friend != null) {
            if (friend.getGroupStatus() == 0) {
                // 是正常群聊
                interMucChat(friend.getUserId(), friend.getNickName());
                return;
            } else {
                FriendDao.getInstance().deleteFriend(coreManager.getSelf().getUserId(), friend.getUserId());
                ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), friend.getUserId());
                // 其他群状态 均需要重新加入群组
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
                        // Success needs result code 1 and non-null data; anything else shows a
                        // data error.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            MucRoom mucRoom = result.getData();
                            // For rooms that need verification, send posts an EventSendVerifyMsg
                            // with the room's user id, jid and the entered reason; cancel does
                            // nothing.
                            if (mucRoom.getIsNeedVerify() == 1) {
                                VerifyDialog verifyDialog = new VerifyDialog(JMNewFriendActivityBaseV2.this);
                                verifyDialog.setVerifyClickListener(App.getInstance().getString(R.string.tip_reason_invite_friends), new VerifyDialog.VerifyClickListener() {
                                    @Override
                                    public void send(String content) {
                                        EventBus.getDefault().post(new EventSendVerifyMsg(mucRoom.getUserId(), mucRoom.getJid(), content));
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                                verifyDialog.show();
                            } else {
                                // Rooms without verification are joined at once as the current
                                // user.
                                joinRoom(mucRoom, coreManager.getSelf().getUserId());
                            }
                        } else {
                            com.lorlatia.waguchat.util.ToastUtil.showErrorData(JMNewFriendActivityBaseV2.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        com.lorlatia.waguchat.util.ToastUtil.showNetError(JMNewFriendActivityBaseV2.this);
                    }
                });
    }

    /**
     * Posts the join request; mRoomKeyLastCreate is set to the room jid before the call, so it is
     * already in place when the response arrives.
     */
    private void joinRoom(final MucRoom room, String loginUserId) {
        DialogHelper.showDefaulteMessageProgressDialog(this);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        // The join type is "1" when the room's user id equals the current user and "2" otherwise.
        if (room.getUserId().equals(loginUserId)) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        // 将群组的 Jid 保存下来
        App.mRoomKeyLastCreate = room.getJid();

        // The progress dialog from above is dismissed in both callbacks.
        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // On success the group-friend event is posted first and the chat opens 500
                        // ms later on the main thread.
                        if (result.getResultCode() == 1) {
                            // 发送 Event 创建群组的好友
                            EventBus.getDefault().post(new EventCreateGroupFriend(room));
                            mUserCheckHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    interMucChat(room.getJid(), room.getName());
                                }
                            }, 500);
                        } else {
                            // On any other result code the stored room key is overwritten and no
                            // chat opens.
                            App.mRoomKeyLastCreate = "'compatible";
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        com.lorlatia.waguchat.util.ToastUtil.showNetError(JMNewFriendActivityBaseV2.this);
                    }
                });
    }

    /**
     * Opens the group chat with the jid passed as userId and isGroupChat true, then broadcasts a
     * group list refresh.
     */
    private void interMucChat(String jid, String name) {
        Intent intent = new Intent(this, MucChatActivityBase.class);
        intent.putExtra("userId", jid);
        intent.putExtra("nickName", name);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        // 通知群组界面刷新
        MucgroupUpdateUtil.broadcastUpdateUi(this);
    }
}
