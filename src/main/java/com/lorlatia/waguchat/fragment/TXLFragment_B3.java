/*
 * Shows the logged-in user's contacts screen, with two lists. The first lists local friends and
 * has a text filter and voice and video call icons. The second is built from the phone's address
 * book matched against server contacts, with add and invite actions. onActivityCreated reads the
 * user id and name, builds the views and adapters, and registers a broadcast receiver, then calls
 * loadData; loadData refills mSortFriends on the main thread and fills mContactList from a
 * background thread that starts when ContactsUtil.uploadContacts calls back. The call icons reach
 * dial through clickAudio and clickVideoChat, and dial may fetch a meeting URL before realDial
 * sends an invite message and opens the call screen. Two badges show counts from the "10001"
 * friend record and from a per-user preference, and onClick clears them.
 */
package com.lorlatia.waguchat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSONObject;
import com.lorlatia.util.RecycleViewDivider;
import com.lorlatia.waguchat.bean.Contact;
import com.lorlatia.waguchat.bean.Contacts;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.call.JMActionBackActivityBaseJitsi_pre;
import com.lorlatia.waguchat.db.InternationalizationHelper;
import com.lorlatia.waguchat.db.dao.ContactDao;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.helper.DialogHelper;
import com.lorlatia.waguchat.helper.JMAvatarHelper;
import com.lorlatia.waguchat.sortlist.JMBaseComparatorNew;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.base.EasyFragment;
import com.lorlatia.waguchat.ui.contacts.BlackActivityBase;
import com.lorlatia.waguchat.ui.contacts.ContactsActivityBase;
import com.lorlatia.waguchat.ui.contacts.JMNewFriendActivityBase;
import com.lorlatia.waguchat.ui.message.ChatActivityBase;
import com.lorlatia.waguchat.ui.message.multi.RoomInfoActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.util.ContactsUtil;
import com.lorlatia.waguchat.util.LogUtils;
import com.lorlatia.waguchat.util.PreferenceUtils;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;
import com.lorlatia.waguchat.view.ChatBottomView;
import com.lorlatia.waguchat.view.MessageAvatar;
import com.lorlatia.waguchat.view.circularImageView.CircularImageVIew;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Of the ChatBottomListener callbacks, only clickAudio(int) and clickVideoChat(int) do any work
 * here; every other one is an empty body.
 */
public class TXLFragment_B3 extends EasyFragment implements ChatBottomView.ChatBottomListener {
    private ImageView mIvTitleRight;
    private TextView mTvTitle;
    private LinearLayout mAllView;
    private TextView mLoadView;
    private TextView mNotifyCountTv;
    private TextView mNotifyCountTv2;
    /**
     * Set by dial and read by realDial, which may run later from an HTTP callback, so it holds the
     * friend of the most recent dial call.
     */
    private Friend mFriend;
    private Handler mHandler = new Handler();

    private JMBaseComparatorNew<Friend> mJMBaseComparator;
    private EditText mEditText;
    private TextWatcher mSearchWatcher;

    /**
     * Filled in onActivityCreated before initView and loadData, which use it in DAO queries and in
     * the preference key for the second badge.
     */
    private String mLoginUserId;
    private String mLoginUserName;
    /**
     * True while the search box holds non-empty text; loadData checks it to choose between
     * rerunning the filter and just notifying the full-list adapter.
     */
    private boolean isSearch;
    /**
     * Replaced by a new list on every text change; the search adapter and its row click handler
     * both read this list.
     */
    private List<Friend> mSearchSortFriends;

    /**
     * Written by the background load thread, which reads a fresh address-book map on each load and
     * then removes the numbers that server contacts already carry.
     */
    private Map<String, Contacts> phoneContacts;

    /**
     * Registered in initView and unregistered in onDestroy. The update action reloads both lists.
     * The new-friend action raises the badge only when the "10001" record has a positive unread
     * count and never hides it, so a zero count leaves the badge as it was.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("zhishang.com.juyou.action.cardcast.update_ui")) {
                loadData();
            } else if (action.equals("zhishang.com.juyou.intent.action.msg_num_update_new_friend")) {
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                if (friend != null && friend.getUnReadNum() > 0) {
                    // 更新主界面上的广播提醒数量...
                    ((MainActivityBase) getActivity()).updateNewFriendMsgNum(friend.getUnReadNum());
                    mNotifyCountTv.setText(friend.getUnReadNum() + "");
                    mNotifyCountTv.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The order matters: the user id and name are read before initView and loadData, because
     * loadData queries by mLoginUserId and relies on the adapters and the search watcher that
     * initView creates.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isInit) {
        initActionBar();
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginUserName = coreManager.getSelf().getNickName();
        initView();
        loadData();
    }

    /**
     * Refreshes both badges each time the fragment resumes. The new-friend badge is only shown
     * here, never hidden. The second badge follows the preference stored under
     * "new_contacts_number" plus the user id (for user "42" the key is "new_contacts_number42"):
     * it is shown when the value is above zero and hidden otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();

        Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
        if (friend != null && friend.getUnReadNum() > 0) {
            mNotifyCountTv.setText(friend.getUnReadNum() + "");
            mNotifyCountTv.setVisibility(View.VISIBLE);
        }

        int newcontactsnumber = PreferenceUtils.getInt(getActivity(), "new_contacts_number"+mLoginUserId, 0);
        if(newcontactsnumber > 0){
            mNotifyCountTv2.setText(newcontactsnumber + "");
            mNotifyCountTv2.setVisibility(View.VISIBLE);
        } else {
            mNotifyCountTv2.setVisibility(View.GONE);
        }
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_friend_new;
    }

    /**
     * Pairs with the registerReceiver call at the end of initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mUpdateReceiver);
    }

    private void initActionBar() {
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        findViewById(R.id.iv_title_right_right).setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.tv_title_center);
        mTvTitle.setText(getString(R.string.contacts));
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvTitleRight.setImageResource(R.drawable.ic_app_add);
        appendClick(mIvTitleRight);
    }

    /**
     * Friends list and address-book contacts list; both get a vertical LinearLayoutManager and the
     * same divider decoration in initView.
     */
    private RecyclerView myFriendsListView = null;
    private RecyclerView myContactsListView = null;

    private MyFriendsAdapter myFriendsAdapter = null;
    private MyContactsAdapter myContactsAdapter = null;

    /**
     * It does five things: finds the views, wires the three entry rows to onClick, attaches
     * adapters over the shared lists, installs the search watcher and registers the receiver. It
     * must run before loadData, which notifies myFriendsAdapter and may call mSearchWatcher.
     */
    private void initView() {
        myFriendsListView = (RecyclerView) findViewById(R.id.myFriendsListView);
        myContactsListView = (RecyclerView) findViewById(R.id.myContactsListView);

        myFriendsListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));
        myContactsListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));

        myFriendsListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        myContactsListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        mAllView = (LinearLayout) findViewById(R.id.friend_rl);
        mLoadView = (TextView) findViewById(R.id.load_fragment);
        mEditText = (EditText) findViewById(R.id.search_edit);

        mNotifyCountTv = (TextView) findViewById(R.id.num_tv);
        mNotifyCountTv2 = (TextView) findViewById(R.id.num_tv2);

        findViewById(R.id.new_friend_rl).setOnClickListener(this);
        findViewById(R.id.black_rl).setOnClickListener(this);
        findViewById(R.id.contacts_rl).setOnClickListener(this);

        // The adapter holds mSortFriends by reference, so the rows loadData puts there become visible
        // after the notify call.
        myFriendsAdapter = new MyFriendsAdapter(mSortFriends, getActivity());
        myFriendsAdapter.setChatBottomListener(this, mSortFriends);
        // The row position indexes mSortFriends directly, which is correct because this adapter
        // shows that same list.
        myFriendsAdapter.setOnItemClickListener( (position, rowFriend) -> {
            Friend friend = mSortFriends.get(position);
            Intent intent = new Intent(getActivity(), ChatActivityBase.class);
            intent.putExtra("friend", friend);
            intent.putExtra("isserch", false);
            startActivity(intent);
        });

        myFriendsListView.setAdapter(myFriendsAdapter);

        myContactsAdapter = new MyContactsAdapter(mContactList, getActivity(), coreManager);
        myContactsListView.setAdapter(myContactsAdapter);

        // The watcher is kept in mSearchWatcher so loadData can call afterTextChanged directly
        // after a reload, without any text edit.
        mEditText.addTextChangedListener(mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke rebuilds the filter from the whole friend list rather than
                // narrowing the previous result. Matching uses the remark name, or the nickname
                // when the remark is empty, with String.contains, so it is case-sensitive: keyword
                // "an" matches "Dan" but not "Anna". An empty keyword matches every friend, but
                // isSearch is false, so the full-list adapter is installed.
                isSearch = true;
                String keyword = mEditText.getText().toString();
                mSearchSortFriends = new ArrayList<>();
                if (TextUtils.isEmpty(keyword)) {
                    isSearch = false;
                }
                // position holds the index of the first match.
                int position = -1;
                for (int i = 0; i < mSortFriends.size(); i++) {
                    Friend friend = mSortFriends.get(i);
                    String showName = friend.getRemarkName();
                    if (TextUtils.isEmpty(showName)) {
                        showName = friend.getNickName();
                    }
                    if (showName.contains(keyword)) {
                        if (position == -1) {
                            position = i;
                        }
                        mSearchSortFriends.add(mSortFriends.get(i));
                    }
                }
                // A search shows its matches, none included, so no row of an earlier search stays
                // on screen; an empty keyword shows the whole list's adapter again.
                if (isSearch) {
                    myFriendsAdapter = new MyFriendsAdapter(mSearchSortFriends, getActivity());
                    // The full list is passed too, so the call icons on a filtered row still
                    // resolve that friend's index in mSortFriends, which dial expects.
                    myFriendsAdapter.setChatBottomListener(TXLFragment_B3.this, mSortFriends);
                    myFriendsAdapter.setOnItemClickListener( (index, rowFriend) -> {
                        // index is a row of the filtered list, so it is looked up in
                        // mSearchSortFriends and not in mSortFriends.
                        Friend friend = mSearchSortFriends.get(index);
                        Intent intent = new Intent(getActivity(), ChatActivityBase.class);
                        intent.putExtra("friend", friend);
                        intent.putExtra("isserch", false);
                        startActivity(intent);
                    });

                    // The field now points at the new adapter, so later notifyDataSetChanged calls
                    // in loadData reach the instance that is on screen.
                    myFriendsListView.setAdapter(myFriendsAdapter);
                } else {
                    myFriendsAdapter = new MyFriendsAdapter(mSortFriends, getActivity());
                    myFriendsAdapter.setChatBottomListener(TXLFragment_B3.this, mSortFriends);
                    myFriendsAdapter.setOnItemClickListener( (index, rowFriend) -> {
                        Friend friend = mSortFriends.get(index);
                        Intent intent = new Intent(getActivity(), ChatActivityBase.class);
                        intent.putExtra("friend", friend);
                        intent.putExtra("isserch", false);
                        startActivity(intent);
                    });

                    myFriendsListView.setAdapter(myFriendsAdapter);
                }
            }
        });

        // Both actions are handled by mUpdateReceiver; the matching unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zhishang.com.juyou.action.cardcast.update_ui");
        intentFilter.addAction("zhishang.com.juyou.intent.action.msg_num_update_new_friend");
        getActivity().registerReceiver(mUpdateReceiver, intentFilter);
    }

    /**
     * Handles the three entry rows wired in initView; any other view id falls through the switch
     * without action.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.new_friend_rl:
                // The "10001" record carries the new-friend unread count. If it exists, its count
                // is set to zero on the fetched object, the first badge is hidden and the main
                // screen's count is reset to 0. Without the record the new-friend screen still
                // opens and the badges are left alone.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                if (friend != null) {
                    mNotifyCountTv.setVisibility(View.GONE);
                    // 更新显示
                    friend.setUnReadNum(0);

                    MainActivityBase activity = (MainActivityBase) getActivity();
                    if (activity != null) {
                        activity.updateNewFriendMsgNum(0);
                    }
                }
                intent = new Intent(getActivity(), JMNewFriendActivityBase.class);
                getActivity().startActivity(intent);
                break;
            case R.id.black_rl:
                intent = new Intent(getActivity(), BlackActivityBase.class);
                getActivity().startActivity(intent);
                break;
            case R.id.contacts_rl:
                // Plays the msg sound and vibrates for 30 ms as tap feedback before the contacts
                // screen opens.
                openMusic();
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                // Zeroing the stored count keeps onResume from showing the second badge again when
                // the user comes back.
                PreferenceUtils.putInt(getActivity(), "new_contacts_number"+mLoginUserId, 0);
                mNotifyCountTv2.setVisibility(View.GONE);

                // newFriendRecord is used only as a condition. The main badge is reset only when the
                // "10001" record exists.
                Friend newFriendRecord = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                MainActivityBase mainActivity = (MainActivityBase) getActivity();
                if (newFriendRecord != null && mainActivity != null) {
                    mainActivity.updateNewFriendMsgNum(0);
                }

                intent = new Intent(getActivity(), ContactsActivityBase.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Each call creates its own player from the raw resource and releases it in the completion
     * listener, so repeated taps play separately and each player is freed when its sound ends.
     */
    public void openMusic() {
        //把音乐放在res/raw/目录中，这里需要提供要播放的音乐的resource Id
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.msg);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();// 播放音乐
    }

    /**
     * Shared by the friend adapter, the search watcher and dial. loadData refills it in place
     * rather than replacing it, so the adapters that hold it by reference keep seeing current
     * data.
     */
    private List<Friend> mSortFriends = new ArrayList<>();

    /**
     * 通讯录加载完成后刷新列表
     */
    private Handler contactsLoadFinishedHandle = new Handler() {
        // Runs on the looper of the thread that created the fragment. The load thread sends this
        // message after posting the list swap with runOnUiThread, so when both run on the main
        // thread the new rows are already in mContactList when notifyDataSetChanged runs.
        public void handleMessage(Message msg) {
            myContactsAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Called from onActivityCreated and from the update broadcast. The friend part finishes before
     * it returns. The contact part takes effect only after uploadContacts invokes its callback and
     * the thread has run.
     */
    private void loadData() {
        // 从本地加载好友
        List<Friend> friendList = FriendDao.getInstance().getAllFriends(mLoginUserId);
        // Each load replaces the lists' contents. Both friend adapters read this same list object;
        // a search on screen is run again on the new list, as its adapter holds the matches only.
        mSortFriends.clear();
        mSortFriends.addAll(friendList);
        if (isSearch) {
            // Passing the current text reruns the filter against the refreshed list and installs a
            // fresh search adapter.
            mSearchWatcher.afterTextChanged(mEditText.getText());
        } else {
            myFriendsAdapter.notifyDataSetChanged();
        }
        // The contact query and the address-book read run on a background thread, started once the
        // address book is matched against the server (saved to ContactDao). The result
        // reaches the screen only through contactsLoadFinishedHandle. The thread keeps the
        // activity, as the fragment may be detached by the time it runs.
        final Activity activity = getActivity();
        Thread load = new Thread() {
            public void run() {
                super.run();
                // One load at a time reads the contacts. The shown rows are gathered in rows and
                // put in mContactList, which the adapter reads, on the main thread.
                synchronized (mContactList) {
                    final List<Contact> rows = new ArrayList<>();
                    mContactListNoadd.clear();
                    // Read from the local contact table for this user; these are the server-side
                    // contacts that are matched against the phone book below.
                    List<Contact> list = ContactDao.getInstance().getAllContacts(mLoginUserId);
                    //去掉重复
                    Set<Contact> set = new TreeSet<Contact>(new Comparator<Contact>() {
                        @Override
                        public int compare(Contact o1, Contact o2) {
                            // Two contacts with the same toUserId compare as equal, so the TreeSet
                            // keeps only the first one added and orders the rest by toUserId. For
                            // example, [B(u2), A(u1), C(u2)] becomes [A(u1), B(u2)], which also
                            // fixes the order of the registered rows.
                            return o1.getToUserId().compareTo(o2.getToUserId());
                        }
                    });
                    set.addAll(list);
                    list = new ArrayList<Contact>(set);

                    // Read fresh on each load and keyed by phone number, as the getToTelephone
                    // lookups below show.
                    phoneContacts = ContactsUtil.getPhoneContacts(activity);
                    // This splits the deduplicated contacts. If a contact's number is in the phone's
                    // address book and the contact is not yet a friend, it goes to the shown rows. If
                    // the number is not in the address book, the contact goes to mContactListNoadd. A
                    // contact that is in the address book and is already a friend is left out of both
                    // lists.
                    for(int j=0; j<list.size(); j++){
                        if(phoneContacts.containsKey(list.get(j).getToTelephone())) {
                            // The friend check uses the self id from CoreManager.requireSelf with
                            // the saved activity rather than mLoginUserId; a null result is taken
                            // to mean the contact is not yet a friend.
                            Friend friend = FriendDao.getInstance().getFriendAndFriendStatus(CoreManager.requireSelf(activity).getUserId(), list.get(j).getToUserId());
                            if(friend == null){
                                rows.add(list.get(j));
                            }
                        } else {
                            mContactListNoadd.add(list.get(j));
                        }
                    }

                    // After this pass, phoneContacts holds only address-book numbers that no
                    // server contact carries. For example, a book of {111, 222, 333} with server
                    // contacts on 111 and 333 leaves {222}.
                    for (int j = 0; j < list.size(); j++) {
                        if (phoneContacts.containsKey(list.get(j).getToTelephone())) {
                            phoneContacts.remove(list.get(j).getToTelephone());
                        }
                    }

                    // Each remaining address-book entry becomes a placeholder Contact. Its name
                    // goes to both the remark and user name, it has no id or user id, and status
                    // and both register fields are -1. The adapter recognises placeholders by
                    // their null toUserId and shows the invite button for them.
                    Iterator iter = phoneContacts.entrySet().iterator();

                    while(iter.hasNext()){
                        Map.Entry<String, Contacts> entry = (Map.Entry<String, Contacts>) iter.next();
                        Contacts val = entry.getValue();

                        Contact contact = new Contact();
                        contact.setToRemarkName(val.getName());
                        contact.setToUserName(val.getName());
                        contact.setId(null);
                        contact.setToUserId(null);
                        contact.setToTelephone(val.getTelephone());
                        contact.setStatus(-1);
                        contact.setRegisterTime(-1);
                        contact.setRegisterEd(-1);
                        contact.setUserId(mLoginUserId);

                        // This lookup runs with a null target id, and the placeholder is shown
                        // only when it returns null.
                        Friend friend = FriendDao.getInstance().getFriendAndFriendStatus(CoreManager.requireSelf(activity).getUserId(), contact.getToUserId());
                        if(friend == null){
                            rows.add(contact);
                        }
                    }

                    // The rows go to the shown list on the main thread; the adapter is refreshed
                    // through the handler message sent below.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mContactList.clear();
                            mContactList.addAll(rows);
                        }
                    });
                    contactsLoadFinishedHandle.sendEmptyMessage(0);
                }
            }
        };
        ContactsUtil.uploadContacts(getActivity(), coreManager, load::start);
    }

    /**
     * 语音聊天
     */
    @Override
    public void clickAudio(int position) {
        // Called from a friend row's phone icon with an index into mSortFriends. When not logged
        // in it asks to reconnect and does not dial; otherwise type 1 selects a voice call.
        if (!coreManager.isLogin()) {
            coreManager.askReconnect();
            return;
        }
        dial(1, position);
    }

    /**
     * 视频聊天
     */
    @Override
    public void clickVideoChat(int position) {
        // Same as clickAudio except for type 2, which realDial treats as a video call.
        if (!coreManager.isLogin()) {
            coreManager.askReconnect();
            return;
        }
        dial(2, position);
    }

    /**
     * The rest of the ChatBottomListener callbacks have no work to do on this screen and are left
     * empty.
     */
    @Override
    public void clickVideoChat() {
    }

    @Override
    public void clickPhoto() {

    }

    @Override
    public void clickCamera() {

    }

    @Override
    public void clickLocation() {

    }

    @Override
    public void clickFile() {

    }

    @Override
    public void clickStartRecord() {

    }

    @Override
    public void clickAudio() {

    }

    @Override
    public void onInputState() {

    }

    @Override
    public void clickRedpacket() {

    }

    @Override
    public void sendAt() {

    }

    @Override
    public void sendAtMessage(String content) {

    }

    @Override
    public void sendText(String content) {

    }

    @Override
    public void sendGif(String gif) {

    }

    @Override
    public void sendVoice(String filePath, int timeLen, String localPath, String fileUrl) {

    }

    @Override
    public void clickLocalVideo() {

    }

    @Override
    public void clickTransfer() {

    }

    @Override
    public void stopVoicePlay() {

    }

    @Override
    public void clickCollection() {

    }

    @Override
    public void clickCard() {

    }

    @Override
    public void clickShake() {

    }

    @Override
    public void sendCollection(String url, String emoticonId, String emoticonPackageId) {

    }

    /**
     * index must be valid in mSortFriends; the call icons supply it through mFullList.indexOf.
     * With clustering on, the meeting URL is requested first and realDial runs from the HTTP
     * callback. Otherwise realDial runs at once with no URL.
     */
    private void dial(final int type, int index) {
        mFriend = mSortFriends.get(index);
        LogUtils.log(mFriend.getNickName());
        if (App.IS_OPEN_CLUSTER) {
            Map<String, String> params = new HashMap<>();
            // The request carries the access token, the stored cluster area (only when one is
            // saved) and the callee's user id.
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            String area = PreferenceUtils.getString(getActivity(), "cluster_area");
            if (!TextUtils.isEmpty(area)) {
                params.put("area", area);
            }
            params.put("toUserId", mFriend.getUserId());
            HttpUtils.get().url(coreManager.getConfig().OPEN_MEET)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            // A non-empty data string is parsed as JSON and its meetUrl value
                            // passed on. Empty data or a request error still dials, just without a
                            // URL.
                            if (!TextUtils.isEmpty(result.getData())) {
                                JSONObject object = JSONObject.parseObject(result.getData());
                                String url = object.getString("meetUrl");
                                realDial(type, url);
                            } else {
                                realDial(type, null);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            realDial(type, null);
                        }
                    });
        } else {
            realDial(type, null);
        }

    }

    /**
     * Sends the invite chat message to mFriend, then opens the outgoing call screen. Type 1 gives
     * message type 100 with the voice text and isvoice true; any other type gives 110 with the
     * video text and isvoice false.
     */
    private void realDial(int type, String url) {

        ChatMessage chatMessage = new ChatMessage();
        if (type == 1) {
            chatMessage.setType(100);
            chatMessage.setContent(InternationalizationHelper
                    .getString("JXSip_invite") + " "
                    + InternationalizationHelper.getString("JX_VoiceChat"));
        } else {
            chatMessage.setType(110);
            chatMessage.setContent(InternationalizationHelper
                    .getString("JXSip_invite") +
                    " " + InternationalizationHelper.getString("JX_VideoChat"));
        }

        chatMessage.setFromUserId(mLoginUserId);
        chatMessage.setFromUserName(mLoginUserName);
        // When present, the meeting URL travels both in the message's file path and in the meetUrl
        // intent extra.
        if (!TextUtils.isEmpty(url)) {
            chatMessage.setFilePath(url);
        }
        // A random UUID with its hyphens removed gives a 32-character hex packet id, e.g.
        // 550e8400-e29b-41d4-a716-446655440000 becomes 550e8400e29b41d4a716446655440000.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.chat_time_current_time());
        coreManager.sendChatMessage(mFriend.getUserId(), chatMessage);

        // 跳转到拨出页面
        Intent intent = new Intent(getActivity(), JMActionBackActivityBaseJitsi_pre.class);
        if (type == 1) {
            intent.putExtra("isvoice", true);
        } else {
            intent.putExtra("isvoice", false);
        }
        intent.putExtra("fromuserid", mLoginUserId);
        intent.putExtra("touserid", mFriend.getUserId());
        intent.putExtra("username", mFriend.getNickName());
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("meetUrl", url);
        }
        startActivity(intent);
    }

    /* ContactsAdapter */
    private List<Contact> mContactList = new ArrayList<>();
    /**
     * Holds the server contacts whose number is not in the phone's address book; the load thread
     * clears and refills it on every load.
     */
    private List<Contact> mContactListNoadd = new ArrayList<>();

    /**
     * Renders each contact row in one of three states: an existing friend, a registered user who
     * is not a friend (possibly blacklisted), or an address-book placeholder to invite. Add
     * requests go to the server as one batch call.
     */
    public static class MyContactsAdapter extends RecyclerView.Adapter<MyContactsAdapter.MyContactsHolder> {

        Context mContext;

        CoreManager coreManager;

        OnItemClickListener onItemClickListener;

        List<Contact> list = new ArrayList<>();

        private List<Friend> mBlackList = new ArrayList<>();

        private Map<String, Contacts> phoneContacts;

        /**
         * The list is kept by reference, so the fragment's in-place refills reach it. The phone
         * book and the blacklist are read only once here, so later changes to either appear only
         * in a new adapter.
         */
        public MyContactsAdapter(List<Contact> list, Context context, CoreManager coreManager) {
            this.list = list;
            this.mContext = context;
            this.coreManager = coreManager;
            phoneContacts = ContactsUtil.getPhoneContacts(context);
            mBlackList = FriendDao.getInstance().getAllBlacklists(CoreManager.requireSelf(mContext).getUserId());
        }

        @NonNull
        @Override
        public MyContactsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new MyContactsHolder(LayoutInflater.from(mContext).inflate(R.layout.row_contacts, parent, false));
        }

        /**
         * Each branch sets the visibility of all three buttons because RecyclerView reuses
         * holders, and a reused row would otherwise keep the previous contact's buttons.
         */
        @Override
        public void onBindViewHolder(@NonNull MyContactsHolder holder, @SuppressLint("RecyclerView") int position) {
            if (holder != null) {
                Contact contact = list.get(position);
                if (contact != null) {

                    // Only contacts with a non-empty user id load an avatar; placeholders skip the
                    // avatar request.
                    if(contact.getToUserId() != null && !contact.getToUserId().equals("")){
                        JMAvatarHelper.getInstance().displayAvatar(contact.getToUserId(), holder.avatarImg, true);
                    }

                    Friend friend = null;

                    // The friend lookup is skipped for placeholders, so friend stays null for
                    // them.
                    if(contact.getToUserId() != null ){
                        friend = FriendDao.getInstance().getFriendAndFriendStatus(CoreManager.requireSelf(mContext).getUserId(), contact.getToUserId());
                    }

                    // The address-book name, when the number is in the book, is written first, but
                    // each branch below sets contactNameTv again.
                    Contacts val = phoneContacts.get(contact.getToTelephone());

                    if(val != null)
                    {
                        holder.contactNameTv.setText(val.getName());
                    }


                    // For a friend, the second line shows the app name with the friend's remark or
                    // nickname, and the added button is shown. contactNameTv shows the contact's
                    // remark name, or the phone number when that is empty.
                    if (friend != null) {
                        String displayName = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
                        holder.contactNameTv.setText(TextUtils.isEmpty(contact.getToRemarkName()) ? contact.getToTelephone() : contact.getToRemarkName());

                        holder.userNameTv.setText(mContext.getString(R.string.app_name) + ": " + displayName );
                        holder.isFriendBtn.setText("已添加");
                        holder.isFriendBtn.setVisibility(View.VISIBLE);
                        holder.isNotFriendBtn.setVisibility(View.GONE);
                        holder.inviteFriendBtn.setVisibility(View.GONE);
                    }
                    else
                    {
                        // A null user id marks a placeholder built from the address book; such a
                        // row offers only the invite button.
                        if( contact.getToUserId() == null) {

                            holder.userNameTv.setText("手机通讯录 : " + contact.getToRemarkName());
                            holder.contactNameTv.setText(contact.getToRemarkName());

                            holder.isFriendBtn.setVisibility(View.GONE);
                            holder.inviteFriendBtn.setVisibility(View.VISIBLE);
                            holder.isNotFriendBtn.setVisibility(View.GONE);

                        }
                        else
                        {
                            String toUserName = contact.getToUserName();

                            holder.userNameTv.setText( mContext.getString(R.string.app_name) + ": " + toUserName );
                            holder.contactNameTv.setText(TextUtils.isEmpty(contact.getToRemarkName()) ? contact.getToTelephone() : contact.getToRemarkName());

                            holder.isFriendBtn.setVisibility(View.GONE);
                            holder.inviteFriendBtn.setVisibility(View.GONE);
                            holder.isNotFriendBtn.setVisibility(View.VISIBLE);

                            // A registered non-friend found in the blacklist read by the
                            // constructor has its add button replaced by a blacklist label. The
                            // loop has no break, so every entry is checked.
                            for (int i = 0; i < mBlackList.size();i++){
                                if(mBlackList.get(i).getUserId().equals(contact.getToUserId())){
                                    holder.isFriendBtn.setText(R.string.added_black);
                                    holder.isFriendBtn.setVisibility(View.VISIBLE);
                                    holder.isNotFriendBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    // Sends a one-item batch add for this row's contact, with isAddAll false.
                    holder.isNotFriendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Contact> contacts = new ArrayList<>();
                            contacts.add(contact);
                            addFriendInContacts(contacts, false);
                        }
                    });

                    // Opens an SMS draft to the contact's number; the message text includes the
                    // app name.
                    holder.inviteFriendBtn.setOnClickListener(v -> {
                        sendSMS(contact.getToTelephone(), "我最近在使用[" + mContext.getResources().getString(R.string.app_name) +"]，你也来一块儿玩儿吧！\n 点击链接前往下载：http://www.app-download.example/download/");
                    });
                }

            }
        }

        /**
         * Does nothing when the number fails PhoneNumberUtils.isGlobalPhoneNumber. Otherwise it
         * opens the SMS app at "smsto:" plus the number, with the text in the sms_body extra.
         */
        void sendSMS(String phoneNumber,String message){
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +phoneNumber));
                intent.putExtra("sms_body", message);
                mContext.startActivity(intent);
            }
        }

        /**
         * An empty list shows a tip and sends nothing. Otherwise all user ids go out in one
         * request. On result code 1, each contact is recorded through NewFriendDao; any other code
         * shows the add-failed tip, and a network error shows the error toast.
         */
        private void addFriendInContacts(List<Contact> contacts, boolean isAddAll) {
            if (contacts.size() <= 0) {
                DialogHelper.tip(mContext, mContext.getString(R.string.tip_select_at_lease_one_contacts));
                return;
            }

            // Joins the ids with commas and no trailing comma: ids u1, u2, u3 give "u1,u2,u3", and
            // a single id gives just that id.
            String toUserIds = "";
            for (int i = 0; i < contacts.size(); i++)
            {
                if (i == contacts.size() - 1)
                {
                    toUserIds += contacts.get(i).getToUserId();
                }
                else
                {
                    toUserIds += contacts.get(i).getToUserId() + ",";
                }
            }

            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("toUserIds", toUserIds);

            HttpUtils.get().url(coreManager.getConfig().ADDENTION_BATCH_ADD)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            if (result.getResultCode() == 1) {
                                for(int i=0; i < contacts.size(); i++) {
                                    NewFriendDao.getInstance().addFriendOperating(contacts.get(i).getToUserId(), contacts.get(i).getToUserName(), "");
                                }
                            } else {
                                DialogHelper.tip(mContext, mContext.getString(R.string.add_failed));
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showErrorData(mContext);
                        }
                    });

        }

        public void setOnItemClickListener(TXLFragment_B3.MyContactsAdapter.OnItemClickListener onItemClickListener){
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Reads the shared list's current size, so the count follows the fragment's row swap once
         * the adapter is notified.
         */
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the row views; the category title is hidden on every contact row.
         */
        class MyContactsHolder extends RecyclerView.ViewHolder {
            private TextView categoryTitleTv;
            private ImageView avatarImg;
            private TextView contactNameTv;
            private TextView userNameTv;
            private Button isFriendBtn;
            private Button isNotFriendBtn;
            private Button inviteFriendBtn;

            public MyContactsHolder(@NonNull View itemView) {
                super(itemView);
                categoryTitleTv = (TextView) itemView.findViewById(R.id.catagory_title);
                avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);

                contactNameTv = (TextView) itemView.findViewById(R.id.contact_name_tv);
                userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);

                isFriendBtn = (Button) itemView.findViewById(R.id.is_friend_btn);
                isNotFriendBtn = (Button) itemView.findViewById(R.id.is_not_friend_btn);
                inviteFriendBtn = (Button) itemView.findViewById(R.id.invite_friend_btn);

                categoryTitleTv.setVisibility(View.GONE);
            }
        }

        interface OnItemClickListener{
            void ItemClickListener(int position, Friend friend);
        }
    }

    /**
     * Shows a friend list, either the full list or the search matches. Row taps go to
     * onItemClickListener with the adapter position, while the call icons go to mBottomListener
     * with the friend's index in mFullList.
     */
    public static class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.MyFriendsHolder> {

        Context mContext;
        List<Friend> list = new ArrayList<>();

        OnItemClickListener onItemClickListener;
        ChatBottomView.ChatBottomListener mBottomListener;
        /**
         * Set through setChatBottomListener; it must be set before a call icon is tapped, since
         * the icon handlers index into it.
         */
        List<Friend> mFullList;

        public MyFriendsAdapter(List<Friend> list, Context context) {
            this.list = list;
            this.mContext = context;
        }

        @NonNull
        @Override
        public MyFriendsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new MyFriendsHolder(LayoutInflater.from(mContext).inflate(R.layout.row_sort_friend, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyFriendsHolder holder, @SuppressLint("RecyclerView") int position) {
            if (holder != null) {
                Friend friend = list.get(position);

                // Rows with roomFlag 0 get a user avatar; other rows show the group avatar. "10000"
                // and "10001" have fixed icons. Device rows choose an icon by user id: "android" and
                // "ios" share one, and "pc", "mac" and "web" share another. Any other device id
                // leaves the image as it was.
                if (friend.getRoomFlag() == 0) {
                    holder.avatar_img.setVisibility(View.VISIBLE);
                    holder.avatar_imgS.setVisibility(View.GONE);
                    holder.avatar_qun.setVisibility(View.GONE);
                    if (friend.getUserId().equals("10000")) { // 系统消息,事件推送
                        holder.avatar_img.setImageResource(R.drawable.bg_im_notice);
                    } else if (friend.getUserId().equals("10001")) {
                        holder.avatar_img.setImageResource(R.drawable.bg_new_friends);
                    } else {
                        if (friend.getIsDevice() == 1) {
                            if ("android".equals(friend.getUserId()) || "ios".equals(friend.getUserId())) {
                                holder.avatar_img.setImageResource(R.drawable.fdy);
                            } else if ("pc".equals(friend.getUserId()) || "mac".equals(friend.getUserId()) || "web".equals(friend.getUserId())) {
                                holder.avatar_img.setImageResource(R.drawable.feb);
                            }
                        } else {
                            JMAvatarHelper.getInstance().displayAvatar(friend.getUserId(), holder.avatar_img, true);
                        }
                    }
                } else {
                    holder.avatar_img.setVisibility(View.GONE);
                    holder.avatar_imgS.setVisibility(View.GONE);
                    holder.avatar_qun.setVisibility(View.VISIBLE);
                    holder.avatar_qun.fillData(friend);
                }
                // Uses the same display-name rule as the search: the remark name, else the
                // nickname.
                holder.nick_name_tv.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName()
                        : friend.getRemarkName());
                // Tapping the avatar of an ordinary user opens their profile, and tapping a room
                // opens room info. For the two fixed ids and for device rows, the tap does
                // nothing.
                holder.avatar_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friend.getRoomFlag() == 0) {
                            if (!friend.getUserId().equals("10000")
                                    && !friend.getUserId().equals("10001")
                                    && friend.getIsDevice() != 1) {
                                Intent intent = new Intent(mContext, BasicInfoActivityBaseV2.class);
                                intent.putExtra("userId", friend.getUserId());
                                mContext.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(mContext, RoomInfoActivityBase.class);
                            intent.putExtra("userId", friend.getUserId());
                            mContext.startActivity(intent);
                        }

                    }
                });
                holder.avatar_imgS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RoomInfoActivityBase.class);
                        intent.putExtra("userId", friend.getUserId());
                        mContext.startActivity(intent);

                    }
                });

                // The call icons dial through the fragment, which indexes the full friend list.
                holder.dadianhua_img.setOnClickListener(v -> mBottomListener.clickAudio(mFullList.indexOf(friend)));
                holder.dashiping_img.setOnClickListener(v -> mBottomListener.clickVideoChat(mFullList.indexOf(friend)));

                // position is the row index in this adapter's own list, so the listener has to
                // look it up in the list this adapter shows.
                holder.userRow.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.ItemClickListener(position, friend);
                    }
                });
            }
        }

        public void setOnItemClickListener(MyFriendsAdapter.OnItemClickListener onItemClickListener){
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * fullList is the list that the dial index refers to; the fragment passes mSortFriends
         * here even for the search adapter.
         */
        public void setChatBottomListener(ChatBottomView.ChatBottomListener listener, List<Friend> fullList) {
            mBottomListener = listener;
            mFullList = fullList;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the row views; the category title is hidden on every friend row.
         */
        class MyFriendsHolder extends RecyclerView.ViewHolder {
            private TextView catagory_title;
            private RelativeLayout userRow;
            private ImageView avatar_img;
            private ImageView dadianhua_img;
            private ImageView dashiping_img;
            private CircularImageVIew avatar_imgS;
            private MessageAvatar avatar_qun;
            private TextView nick_name_tv;

            public MyFriendsHolder(@NonNull View itemView) {
                super(itemView);
                catagory_title = (TextView) itemView.findViewById(R.id.catagory_title);
                userRow = (RelativeLayout) itemView.findViewById(R.id.userRow);
                avatar_img = (ImageView) itemView.findViewById(R.id.avatar_img);
                dadianhua_img = (ImageView) itemView.findViewById(R.id.dadianhua_img);
                dashiping_img = (ImageView) itemView.findViewById(R.id.dashiping_img);
                avatar_imgS = (CircularImageVIew) itemView.findViewById(R.id.avatar_imgS);
                avatar_qun = (MessageAvatar) itemView.findViewById(R.id.avatar_qun);

                nick_name_tv = (TextView) itemView.findViewById(R.id.nick_name_tv);

                catagory_title.setVisibility(View.GONE);
            }
        }

        /**
         * Receives the row position and its Friend; the fragment's listeners use only the position
         * and look the friend up themselves.
         */
        interface OnItemClickListener{
            void ItemClickListener(int position, Friend friend);
        }

    }

}
