/*
 * Shows the signed-in user's contacts screen with two lists: friends read from FriendDao, with a
 * live name search and voice and video call icons on each row, and rows built by matching the
 * phone's address book against saved contacts. loadData refills mSortFriends on the calling thread
 * and fills mContactList from a background thread that starts after ContactsUtil.uploadContacts
 * calls back; both adapters hold these lists by reference. A broadcast receiver, registered in
 * initView and unregistered in onDestroy, either reloads both lists or updates the unread badge.
 * Call icons reach clickAudio or clickVideoChat, then dial, which can fetch a meeting URL from the
 * server before realDial sends an invite message and opens the call screen.
 */
package com.lorlatia.waguchat.fragment;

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
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Implements ChatBottomListener so the friend rows can call back into clickAudio(position) and
 * clickVideoChat(position); the other callbacks of that interface do nothing here.
 */
public class TXLFragment_B2 extends EasyFragment implements ChatBottomView.ChatBottomListener{
    private TextView mTvTitle;
    private ImageView mIvTitleRight;
    private JMBaseComparatorNew<Friend> mJMBaseComparator;
    /**
     * True while the search box holds a non-empty keyword; loadData reads it to choose between
     * running the search again and just notifying the full-list adapter.
     */
    private boolean isSearch;
    /**
     * Matches for the latest keyword, replaced by a new list on every text change; the search
     * adapter's row-click handler reads it by position.
     */
    private List<Friend> mSearchSortFriends;
    private Handler mHandler = new Handler();
    private LinearLayout mAllView;
    private EditText mEditText;
    /**
     * Kept so loadData can run the search again by calling afterTextChanged itself.
     */
    private TextWatcher mSearchWatcher;
    private TextView mLoadView;
    /**
     * Read once in onActivityCreated; it keys the FriendDao and ContactDao lookups, the preference
     * counter and the sender of call invites.
     */
    private String mLoginUserId;
    private String mLoginUserName;
    /**
     * Badge for the unread count of the friend record with user id 10001, on the new_friend_rl
     * row.
     */
    private TextView mNotifyCountTv;
    /**
     * Badge for the new_contacts_number preference counter, on the contacts_rl row.
     */
    private TextView mNotifyCountTv2;

    /**
     * Friend picked by the latest dial; realDial reads it later, possibly from the network
     * callback, so it always names whoever was dialed last.
     */
    private Friend mFriend;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean onCreate) {

        // Order matters: the user id and name must be set before initView, whose receiver can call
        // loadData, and initView must run before loadData, which notifies myFriendsAdapter.
        initActionBar();
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginUserName = coreManager.getSelf().getNickName();
        initView();
        loadData();
    }

    /**
     * Refreshes both badges each time the fragment comes back on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
        // The first badge is only shown here when the count is positive; a zero count leaves its
        // current visibility as it is.
        if (friend != null) {
            if (friend.getUnReadNum() > 0) {
                mNotifyCountTv.setText("" + friend.getUnReadNum());
                mNotifyCountTv.setVisibility(View.VISIBLE);
            }
        }

        // The key joins a fixed prefix with the login user id, so each account keeps its own
        // count; the contacts_rl click resets it to 0.
        int contactsNum = PreferenceUtils.getInt(getActivity(), "new_contacts_number" + mLoginUserId, 0);
        if (contactsNum > 0) {
            mNotifyCountTv2.setText("" + contactsNum);
            mNotifyCountTv2.setVisibility(View.VISIBLE);
        } else {
            mNotifyCountTv2.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the registerReceiver done in initView, so the activity stops delivering broadcasts to
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mUpdateReceiver);
    }

    /**
     * Hides the left and far-right title icons, sets the title text, puts the add icon on the
     * right and hands that icon to appendClick.
     */
    private void initActionBar() {
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        findViewById(R.id.iv_title_right_right).setVisibility(View.GONE);
        mTvTitle = findViewById(R.id.tv_title_center);
        mTvTitle.setText(getString(R.string.contacts));
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvTitleRight.setImageResource(R.drawable.ic_app_add);
        appendClick(mIvTitleRight);
    }

    /**
     * Looks up the views, builds both adapters over the shared lists, installs the search watcher
     * and registers the update receiver.
     */
    private void initView() {
        myFriendsListView=findViewById(R.id.myFriendsListView);
        myContactsListView=findViewById(R.id.myContactsListView);

        // Both lists are vertical, each with a RecycleViewDivider between rows.
        myFriendsListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));
        myContactsListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL));

        myFriendsListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        myContactsListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAllView = findViewById(R.id.friend_rl);
        mLoadView = findViewById(R.id.load_fragment);
        mEditText = findViewById(R.id.search_edit);
        //消息
        mNotifyCountTv = findViewById(R.id.num_tv);
        //通讯录
        mNotifyCountTv2 = findViewById(R.id.num_tv2);

        // The three fixed rows all route their taps to onClick below.
        findViewById(R.id.new_friend_rl).setOnClickListener(this);
        findViewById(R.id.black_rl).setOnClickListener(this);
        findViewById(R.id.contacts_rl).setOnClickListener(this);

        // Both adapters hold these lists by reference; loadData refills them and notifies
        // rather than swapping adapters.
        myFriendsAdapter=new MyFriendsAdapter(mSortFriends,this.getActivity());
        // The full list is passed as well, so the call icons can turn a row's friend into its
        // index in mSortFriends, which dial reads.
        myFriendsAdapter.setChatBottomListener(this, mSortFriends);
        myFriendsAdapter.setOnItemClickListener((position, friend) -> {
            // Positions here index mSortFriends because this adapter shows the whole list.
            Friend friendLocal=mSortFriends.get(position);
            Intent intent = new Intent(getActivity(), ChatActivityBase.class);
            intent.putExtra("friend",friendLocal);

            intent.putExtra("isserch", false);
            startActivity(intent);

        });
        myFriendsListView.setAdapter(myFriendsAdapter);

        myContactsAdapter=new MyContactsAdapter(mContactList,this.getActivity(),coreManager);
        // Taps on contact rows have no action; that row's buttons carry their own listeners inside
        // the adapter.
        myContactsAdapter.setOnItemClickListener((position, friend) -> {

        });
        myContactsListView.setAdapter(myContactsAdapter);

        // Every edit builds a new adapter, either for the matches or for the whole list, and sets
        // it on the friends list.
        mEditText.addTextChangedListener(mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isSearch=true;
                String keyword=mEditText.getText().toString();
                mSearchSortFriends = new ArrayList<>();
                // An empty keyword turns the search off; the loop below still runs, and since
                // every name contains the empty string all friends match, but only the whole-list
                // branch is used.
                if(TextUtils.isEmpty(keyword)){
                    isSearch=false;
                }

                int position=-1;


                for (int i = 0; i < mSortFriends.size(); i++) {
                    Friend friend = mSortFriends.get(i);
                    // The name searched is the remark name, else the nickname, the same rule the
                    // row uses to show a name. Example: remark Ann with nickname Annabel does not
                    // match the keyword bel.
                    String showName = friend.getRemarkName();
                    if (TextUtils.isEmpty(showName)) {
                        showName = friend.getNickName();
                    }

                    // Plain String.contains, so the match is a case-sensitive substring match
                    // anywhere in the name.
                    if (showName.contains(keyword)){
                        if (position == -1) {
                            position = i;
                        }
                        mSearchSortFriends.add(mSortFriends.get(i));
                    }
                }

                // A search shows its matches, none included, so no row of an earlier search stays
                // on screen; an empty keyword shows the whole list's adapter again.
                if (isSearch) {
                    myFriendsAdapter=new MyFriendsAdapter(mSearchSortFriends,getActivity());
                    // Passing mSortFriends, not the matches, keeps call icons right during a
                    // search. Example: if the only match sits at index 2 of mSortFriends, tapping
                    // its call icon dials index 2, not 0.
                    myFriendsAdapter.setChatBottomListener(TXLFragment_B2.this, mSortFriends);
                    myFriendsAdapter.setOnItemClickListener((index, friend) -> {
                        // Positions in this adapter are within the matches, so the click reads
                        // mSearchSortFriends.
                        Friend friendLocal=mSearchSortFriends.get(index);
                        Intent intent = new Intent(getActivity(), ChatActivityBase.class);
                        intent.putExtra("friend",friendLocal);
                        intent.putExtra("isserch", false);
                        startActivity(intent);

                    });
                    myFriendsListView.setAdapter(myFriendsAdapter);
                } else {
                    // Back to the whole list with the same click and call wiring that initView
                    // sets up.
                    myFriendsAdapter=new MyFriendsAdapter(mSortFriends,getActivity());
                    myFriendsAdapter.setChatBottomListener(TXLFragment_B2.this, mSortFriends);
                    myFriendsAdapter.setOnItemClickListener((index, friend) -> {
                        Friend friendLocal=mSortFriends.get(index);
                        Intent intent = new Intent(getActivity(), ChatActivityBase.class);
                        intent.putExtra("friend",friendLocal);
                        intent.putExtra("isserch", false);
                        startActivity(intent);

                    });
                    myFriendsListView.setAdapter(myFriendsAdapter);
                }
            }
        });

        // 监听好友列表更新及新朋友消息数更新
        IntentFilter filter = new IntentFilter();
        // This action reloads both lists; the second action only updates the unread badge.
        filter.addAction("zhishang.com.juyou.action.cardcast.update_ui");
        filter.addAction("zhishang.com.juyou.intent.action.msg_num_update_new_friend");
        // Registered on the hosting activity, so it lasts until onDestroy unregisters it.
        getActivity().registerReceiver(mUpdateReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_friend_rl: {
                // If the 10001 record exists, its badge is hidden, its in-memory unread count is
                // set to 0 and the main activity is told the count is now 0.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                if (friend != null) {
                    mNotifyCountTv.setVisibility(View.GONE);
                    friend.setUnReadNum(0);
                    // The cast needs the fragment to be hosted by MainActivityBase.
                    MainActivityBase activity = (MainActivityBase) getActivity();
                    if (activity != null) {
                        activity.updateNewFriendMsgNum(0);
                    }
                }
                Intent intent = new Intent(getActivity(), JMNewFriendActivityBase.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.black_rl:{
                Intent intent = new Intent(getActivity(), BlackActivityBase.class);
                getActivity().startActivity(intent);
                break;
            }

            case R.id.contacts_rl: {
                // Plays the msg sound and vibrates for 30 ms before opening the contacts screen.
                openMusic();
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                // Clears the per-user counter that onResume reads for the second badge.
                PreferenceUtils.putInt(getActivity(), "new_contacts_number" + mLoginUserId, 0);// 重置new_contacts_number
                mNotifyCountTv2.setVisibility(View.GONE);
                // The friend record is only looked up here to decide whether to reset the main
                // activity's count.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                MainActivityBase activity = (MainActivityBase) getActivity();
                if (friend != null && activity != null) {
                    activity.updateNewFriendMsgNum(0);
                }
                Intent intent = new Intent(getActivity(), ContactsActivityBase.class);
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    /**
     * Handles the two actions registered in initView.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // 重新加载列表，或更新新朋友消息数
            String action = intent.getAction();
            // Calling equals on action needs a non-null action, which holds for both registered
            // actions.
            if (action.equals("zhishang.com.juyou.action.cardcast.update_ui")) {
                loadData();
            } else if (action.equals("zhishang.com.juyou.intent.action.msg_num_update_new_friend")) {
                // The main activity and the badge are only updated when the unread count is
                // positive; a zero count changes neither.
                Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, "10001");
                if (friend != null && friend.getUnReadNum() > 0) {
                    ((MainActivityBase) getActivity()).updateNewFriendMsgNum(friend.getUnReadNum());
                    mNotifyCountTv.setText("" + friend.getUnReadNum());
                    mNotifyCountTv.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Each call builds a new MediaPlayer for the msg sound; the completion listener releases it
     * once playback ends.
     */
    public void openMusic() {
        MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.msg);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }



    private RecyclerView myFriendsListView = null;
    private RecyclerView myContactsListView = null;
    private MyFriendsAdapter myFriendsAdapter = null;
    private MyContactsAdapter myContactsAdapter = null;
    /**
     * The list the contacts adapter holds; the load thread locks on it and only replaces its
     * contents on the main thread.
     */
    private List<Contact> mContactList = new ArrayList<>();
    /**
     * Saved contacts whose phone number is not in the address book; cleared and refilled on each
     * contacts load.
     */
    private List<Contact> mContactListNoadd = new ArrayList<>();
    /**
     * Address-book entries keyed by phone number; each load removes the numbers that match saved
     * contacts, and the rest become invite rows.
     */
    private Map<String, Contacts> phoneContacts;
    /**
     * Gets an empty message at the end of each contacts load; handleMessage has no work to do.
     */
    private Handler contactsLoadFinishedHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Binds three kinds of row: a friend, a registered user who is not a friend (add button or
     * blacklisted label), and an address-book entry with no account (invite button).
     */
    public static class MyContactsAdapter extends RecyclerView.Adapter<MyContactsAdapter.MyContactsHolder> {

        List<Contact> list = new ArrayList<>();
        Context mContext;
        CoreManager coreManager;
        private Map<String, Contacts> phoneContacts;
        private List<Friend> mBlackList = new ArrayList<>();

        public MyContactsAdapter(List<Contact> list, Context mContext,CoreManager coreManager) {
            this.list = list;
            this.mContext = mContext;
            this.coreManager = coreManager;
            // The address book and blacklist are read once per adapter, so rows reflect them as
            // they were when this adapter was built.
            phoneContacts = ContactsUtil.getPhoneContacts(mContext);
            mBlackList = FriendDao.getInstance().getAllBlacklists(CoreManager.requireSelf(mContext).getUserId());
        }

        MyContactsAdapter.OnItemClickListener onItemClickListener;

        @NonNull
        @Override
        public MyContactsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyContactsHolder(LayoutInflater.from(mContext).inflate(R.layout.row_contacts, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyContactsHolder viewHolder, int position) {
            // Each branch below sets the visibility of all three buttons, so a recycled holder
            // does not keep the buttons of its earlier row.
            if (viewHolder != null) {
                final Contact contact = list.get(position);
                if (null != contact) {

                    // Only rows with a non-empty user id get a loaded avatar; rows built from the
                    // address book have a null id.
                    if(null != contact.getToUserId() && !contact.getToUserId().equals(""))
                        JMAvatarHelper.getInstance().displayAvatar(contact.getToUserId(), viewHolder.avatarImg, true);

                    Friend friend = null;
                    // The friend lookup runs only when the row has a user id; a null result leads
                    // to the non-friend branches.
                    if(null != contact.getToUserId())
                        friend = FriendDao.getInstance().getFriendAndFriendStatus(CoreManager.requireSelf(mContext).getUserId(),contact.getToUserId());

                    // Looks up the address-book name by the row's phone number; each branch below
                    // then sets the name again from the contact's remark name.
                    Contacts contacts = phoneContacts.get(contact.getToTelephone());
                    if (contacts != null)
                        viewHolder.contactNameTv.setText(contacts.getName());

                    // A friend row shows the app name plus remark name, or nickname when the
                    // remark is empty, and only the already-added button.
                    if (friend != null) {
                        /* friend not null and is not delete, have registered, is friend*/
                        String displayName = friend.getNickName();
                        if (!TextUtils.isEmpty(friend.getRemarkName())) {
                            displayName = friend.getRemarkName();
                        }

                        viewHolder.contactNameTv.setText(contact.getToRemarkName());
                        viewHolder.userNameTv.setText(mContext.getString(R.string.app_name) + ": " + displayName);
                        viewHolder.isFriendBtn.setText("已添加");
                        viewHolder.isFriendBtn.setVisibility(View.VISIBLE);
                        viewHolder.isNotFriendBtn.setVisibility(View.GONE);
                        viewHolder.inviteFriendBtn.setVisibility(View.GONE);
                    } else {
                        /* friend is null, data from phone contact, never registered*/
                        if(contact.getToUserId() == null){
                            viewHolder.userNameTv.setText("手机通讯录 : " + contact.getToRemarkName());
                            viewHolder.contactNameTv.setText(contact.getToRemarkName());
                            viewHolder.isFriendBtn.setVisibility(View.GONE);
                            viewHolder.inviteFriendBtn.setVisibility(View.VISIBLE);
                            viewHolder.isNotFriendBtn.setVisibility(View.GONE);
                        }
                        /* have registered, is friend status, not friend*/
                        else{
                            viewHolder.userNameTv.setText(mContext.getString(R.string.app_name) + ": " + contact.getToUserName());
                            viewHolder.contactNameTv.setText(contact.getToRemarkName());
                            viewHolder.isFriendBtn.setVisibility(View.GONE);
                            viewHolder.inviteFriendBtn.setVisibility(View.GONE);
                            viewHolder.isNotFriendBtn.setVisibility(View.VISIBLE);

                            /*friend is black*/
                            for (int i = 0; i < mBlackList.size(); i++) {
                                if (mBlackList.get(i).getUserId().equals(contact.getToUserId())) {
                                    viewHolder.isFriendBtn.setText(R.string.added_black);
                                    viewHolder.isFriendBtn.setVisibility(View.VISIBLE);
                                    viewHolder.isNotFriendBtn.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    /*不是好友状态， 添加好友监听器*/
                    viewHolder.isNotFriendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Contact> checkedContacts = new ArrayList<>();
                            checkedContacts.add(contact);
                            addFriendInContacts(checkedContacts,false);
                        }
                    });

                    /*phone contact not registered， send sms invite user*/
                    viewHolder.inviteFriendBtn.setOnClickListener(v -> {
                        sendSMS(contact.getToTelephone(),"我最近在使用["+ mContext.getResources().getString(R.string.app_name)+"]，你也来一块儿玩儿吧！\n 点击链接前往下载：http://www.sample-app.example/download/");

                    });
                }
            }
        }

        /**
         * Nothing happens unless PhoneNumberUtils accepts the number; otherwise it opens the SMS
         * app through an smsto URI with the text in sms_body, so the user still sends the message.
         */
        void sendSMS(String phoneNumber, String message) {
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", message);
                mContext.startActivity(intent);
            }
        }

        /**
         * Joins the user ids with commas, ids a, b, c giving a,b,c and a single id giving just
         * that id, then sends them with the access token in one request to ADDENTION_BATCH_ADD.
         */
        private void addFriendInContacts(List<Contact> checkedContacts,boolean isRequesInvite) {
            // An empty list only shows a tip; the row button always passes one contact, so it does
            // not hit this case.
            if (checkedContacts.size() <= 0) {
                DialogHelper.tip(mContext, mContext.getString(R.string.tip_select_at_lease_one_contacts));
                return;
            }

            String toUserIds = "";
            for (int i = 0; i < checkedContacts.size(); i++) {
                if (i == checkedContacts.size() - 1) {
                    toUserIds += checkedContacts.get(i).getToUserId();
                } else {
                    toUserIds += checkedContacts.get(i).getToUserId() + ",";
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
                            // Result code 1 counts as success and records a pending add for each
                            // contact in NewFriendDao; any other code shows the add-failed tip.
                            if (result.getResultCode() == 1) {
                                //更新本地存好友的请求列表
                                for (int i = 0; i < checkedContacts.size(); i++) {
                                    NewFriendDao.getInstance().addFriendOperating(checkedContacts.get(i).getToUserId()
                                                     ,checkedContacts.get(i).getToUserName(),"");
                                }

                            } else {
                                DialogHelper.tip(mContext,  mContext.getString(R.string.add_failed));
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // A network failure shows the generic error toast and records nothing.
                            ToastUtil.showErrorData(mContext);
                        }
                    });
        }

        public void setOnItemClickListener(MyContactsAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list, so it changes whenever loadData replaces
            // mContactList's contents and notifies.
            return list.size();
        }

        /**
         * Holds the row's views; the category title is hidden in every row.
         */
        class MyContactsHolder extends RecyclerView.ViewHolder {

            private TextView categoryTitleTv;
            private ImageView avatarImg;
            private TextView contactNameTv;
            private TextView userNameTv;
            private Button isFriendBtn;
            private Button isNotFriendBtn;
            private Button inviteFriendBtn;

            public MyContactsHolder(View itemView) {
                super(itemView);
                categoryTitleTv = itemView.findViewById(R.id.catagory_title);
                avatarImg = itemView.findViewById(R.id.avatar_img);
                contactNameTv = itemView.findViewById(R.id.contact_name_tv);
                userNameTv = itemView.findViewById(R.id.user_name_tv);
                isFriendBtn = itemView.findViewById(R.id.is_friend_btn);
                isNotFriendBtn = itemView.findViewById(R.id.is_not_friend_btn);
                inviteFriendBtn = itemView.findViewById(R.id.invite_friend_btn);

                categoryTitleTv.setVisibility(View.GONE);
            }
        }

        /**
         * Callback shape for row taps, taking the position and a Friend.
         */
        interface OnItemClickListener {
            void ItemClickListener(int position, Friend item);
        }

    }

    /**
     * Friends from FriendDao in the order it returns them; only cleared and refilled, never
     * swapped, because adapters, click handlers and dial all hold this list.
     */
    private List<Friend> mSortFriends = new ArrayList<>();



    /**
     * The friend half runs on the calling thread; the contacts half runs on a background thread
     * once the address book upload finishes.
     */
    private void loadData() {

            List<Friend> friendList = FriendDao.getInstance().getAllFriends(mLoginUserId);
            // The friends adapter holds mSortFriends by reference; each load replaces the lists'
            // contents. myFriendsAdapter must already exist from initView. A search on screen is
            // run again on the new list, as its adapter holds the matches only.
            mSortFriends.clear();
            mSortFriends.addAll(friendList);
            if (isSearch) {
                mSearchWatcher.afterTextChanged(mEditText.getText());
            } else {
                myFriendsAdapter.notifyDataSetChanged();
            }

        // 获取通讯录列表
        // The thread keeps the activity, as the fragment may be detached by the time it runs.
        final Activity activity = getActivity();
        Thread load = new Thread(){
            @Override
            public void run() {
                super.run();
                // One load at a time reads the contacts. The shown rows are gathered in rows and
                // put in mContactList, which the adapter reads, on the main thread.
                synchronized (mContactList) {
                    // Rows are gathered in a local list so the adapter's list is never changed off
                    // the main thread.
                    final List<Contact> rows = new ArrayList<>();
                    mContactListNoadd.clear();
                    List<Contact> contactList = ContactDao.getInstance().getAllContacts(mLoginUserId);
                    // contact去重
                    TreeSet<Contact> contactSet = new TreeSet<>(new Comparator<Contact>() {
                        @Override
                        public int compare(Contact contactA, Contact contactB) {
                            return contactA.getToUserId().compareTo(contactB.getToUserId());
                        }
                    });
                    contactSet.addAll(contactList);
                    List<Contact> uniqueContacts = new ArrayList<>(contactSet);
                    // A fresh address-book map is read on each load, so the removals below never
                    // touch the map an adapter holds.
                    phoneContacts = ContactsUtil.getPhoneContacts(activity);
                    for(int i = 0;i< uniqueContacts.size();i++)
                    {
                        // Saved contacts whose number is in the address book become rows; the rest
                        // go to mContactListNoadd.
                        if(phoneContacts.containsKey(uniqueContacts.get(i).getToTelephone()))
                            rows.add(uniqueContacts.get(i));
                        else
                            mContactListNoadd.add(uniqueContacts.get(i));
                    }

                    // Matched numbers are removed so the next loop only builds rows for numbers
                    // that no saved contact has. Example: address book 111 and 222 with a saved
                    // contact at 111 gives the saved row plus a new row for 222.
                    for(int i = 0;i< uniqueContacts.size();i++)
                    {
                        if(phoneContacts.containsKey(uniqueContacts.get(i).getToTelephone()))
                            phoneContacts.remove(uniqueContacts.get(i).getToTelephone());
                    }
                    // Rows built here have null id and user id and -1 for status and registration
                    // fields; the adapter shows the invite button for a null user id.
                    for (Map.Entry<String, Contacts> stringUserEntry : phoneContacts.entrySet()) {
                        Contacts contacts = stringUserEntry.getValue();
                        Contact contact = new Contact();
                        contact.setToRemarkName(contacts.getName());
                        contact.setToUserName(contacts.getName());
                        contact.setId(null);
                        contact.setToUserId(null);
                        contact.setToTelephone(contacts.getTelephone());
                        contact.setStatus(-1);
                        contact.setRegisterTime(-1);
                        contact.setRegisterEd(-1);
                        contact.setUserId(mLoginUserId);
                        rows.add(contact);
                    }


                    // Adapter notifications have to run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContactList.clear();
                            mContactList.addAll(rows);
                            myContactsAdapter.notifyDataSetChanged();
                        }
                    });

                    // Sent once the rows are gathered, possibly before the posted update has run.
                    contactsLoadFinishedHandle.sendEmptyMessage(0);
                }
            }
        };
        // It starts once the address book is matched against the server (saved to ContactDao).
        ContactsUtil.uploadContacts(getActivity(), coreManager, load::start);

    }

    /**
     * Layout with both lists, the search box and the fixed rows.
     */
    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_friend_new;
    }

    /**
     * The ChatBottomListener callbacks without a position have no work on this screen, so they are
     * left empty.
     */
    @Override
    public void onInputState() {

    }

    @Override
    public void sendAt() {

    }

    @Override
    public void sendText(String text) {

    }

    @Override
    public void sendAtMessage(String text) {

    }

    @Override
    public void sendGif(String path) {

    }

    @Override
    public void sendVoice(String filePath, int timeLen, String localPath, String fileUrl) {

    }

    @Override
    public void clickStartRecord() {

    }

    @Override
    public void stopVoicePlay() {

    }

    @Override
    public void clickFile() {

    }

    @Override
    public void clickPhoto() {

    }

    @Override
    public void clickCamera() {

    }

    @Override
    public void clickLocalVideo() {

    }

    @Override
    public void clickVideoChat() {

    }

    @Override
    public void clickAudio() {

    }

    /**
     * The position is an index into mSortFriends; only a logged-in user dials, otherwise the core
     * manager is asked to reconnect.
     */
    @Override
    public void clickAudio(int position) {
        if (coreManager.isLogin()) {
                dial(1, position);
        } else {
            coreManager.askReconnect();
        }
    }

    /**
     * Same as clickAudio but dials with type 2, the video call.
     */
    @Override
    public void clickVideoChat(int position) {
        if (coreManager.isLogin()) {
            dial(2, position);
        } else {
            coreManager.askReconnect();
        }
    }

    @Override
    public void clickLocation() {

    }

    @Override
    public void clickRedpacket() {

    }




    @Override
    public void clickTransfer() {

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

    // type: 1 语音通话, 2 视频通话
    private void dial(final int type, int index) {
        // The index must be within mSortFriends; the picked friend is kept in mFriend for
        // realDial.
        mFriend= mSortFriends.get(index);
        LogUtils.log(mFriend.getNickName());
        // With clustering on, the server is asked to open a meeting with this friend, adding the
        // saved area if there is one; an empty reply or a network error still calls realDial with
        // no URL, so a call is always placed.
        if (App.IS_OPEN_CLUSTER) {
            Map<String, String> params = new HashMap<>();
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
                            if (!TextUtils.isEmpty(result.getData())) {
                                // The reply data is parsed as JSON and only its meetUrl field is
                                // used.
                                JSONObject jsonObject = JSONObject.parseObject(result.getData());
                                String meetUrl = jsonObject.getString("meetUrl");
                                realDial(type, meetUrl);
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
     * Builds an invite ChatMessage, type 100 for voice and 110 for video, sends it to mFriend,
     * then opens the call screen with the same users and call kind.
     */
    private void realDial(final int type, String meetUrl) {
        ChatMessage audioMessage = new ChatMessage();
        if (type == 1) {
            audioMessage.setType(100);
            audioMessage.setContent(InternationalizationHelper.getString("JXSip_invite") + " " + InternationalizationHelper.getString("JX_VoiceChat"));
        } else {
            audioMessage.setType(110);
            audioMessage.setContent(InternationalizationHelper.getString("JXSip_invite") + " " + InternationalizationHelper.getString("JX_VideoChat"));
        }
        audioMessage.setFromUserId(mLoginUserId);
        audioMessage.setFromUserName(mLoginUserName);

        // The meeting URL rides in the message's file path and only when there is one; the call
        // screen gets it the same way.
        if (!TextUtils.isEmpty(meetUrl)) {
            audioMessage.setFilePath(meetUrl);
        }

        // A random UUID without its four dashes gives a 32-character packet id.
        audioMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        audioMessage.setTimeSend(TimeUtils.chat_time_current_time());
        coreManager.sendChatMessage(mFriend.getUserId(), audioMessage);

        Intent intent = new Intent(getActivity(), JMActionBackActivityBaseJitsi_pre.class);
        if (type == 1) {
            intent.putExtra("isvoice", true);
        } else {
            intent.putExtra("isvoice", false);
        }
        intent.putExtra("fromuserid", mLoginUserId);
        intent.putExtra("touserid", mFriend.getUserId());
        intent.putExtra("username", mFriend.getNickName());
        if (!TextUtils.isEmpty(meetUrl)) {
            intent.putExtra("meetUrl", meetUrl);
        }
        startActivity(intent);
    }

    /**
     * Shows list; mFullList is the list the call icons index into, equal to list except during a
     * search.
     */
    public static class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.MyFriendsHolder> {

        List<Friend> list = new ArrayList<>();
        Context mContext;

        public MyFriendsAdapter(List<Friend> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;

        }

        OnItemClickListener onItemClickListener;
        ChatBottomView.ChatBottomListener mBottomListener;
        /**
         * Set through setChatBottomListener; the call icons read it at tap time, so they see the
         * current contents of mSortFriends.
         */
        List<Friend> mFullList;

        @NonNull
        @Override
        public MyFriendsAdapter.MyFriendsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyFriendsAdapter.MyFriendsHolder(LayoutInflater.from(mContext).inflate(R.layout.row_sort_friend, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyFriendsAdapter.MyFriendsHolder viewHolder, int position) {
            if (viewHolder != null) {
                final Friend friend = list.get(position);

                // A roomFlag of 0 marks a single user and shows the plain avatar; any other value
                // shows the group avatar filled from the friend.
                if (friend.getRoomFlag() == 0) {
                    viewHolder.avatar_img.setVisibility(View.VISIBLE);
                    viewHolder.avatar_imgS.setVisibility(View.GONE);
                    viewHolder.avatar_qun.setVisibility(View.GONE);
                    // 先加载默认头像
                    if(friend.getUserId().equals("10000")){
                        viewHolder.avatar_img.setImageResource(R.drawable.bg_im_notice);
                    }else if(friend.getUserId().equals("10001")){
                        viewHolder.avatar_img.setImageResource(R.drawable.bg_new_friends);

                    }else {
                        if(friend.getIsDevice()==1)
                        {
                            if("android".equals(friend.getUserId())||"ios".equals(friend.getUserId())){
                                viewHolder.avatar_img.setImageResource(R.drawable.fdy);
                            }
                            if("pc".equals(friend.getUserId())||"mac".equals(friend.getUserId())||"web".equals(friend.getUserId())){

                                viewHolder.avatar_img.setImageResource(R.drawable.feb);
                            }
                        }else{
                            JMAvatarHelper.getInstance().displayAvatar(friend.getUserId(), viewHolder.avatar_img, true);
                        }
                    }

                } else {
                    viewHolder.avatar_img.setVisibility(View.GONE);
                    viewHolder.avatar_imgS.setVisibility(View.GONE);
                    viewHolder.avatar_qun.setVisibility(View.VISIBLE);
                    viewHolder.avatar_qun.fillData(friend);
                }

                // 显示备注， 如果没有备注设置为默认名字
                String showName = friend.getRemarkName();
                if (TextUtils.isEmpty(showName)) {
                    showName = friend.getNickName();
                }


                viewHolder.nick_name_tv.setText(showName);
                // Tapping the avatar opens the profile of an ordinary user, does nothing for ids
                // 10000, 10001 and devices, and opens room info for a group.
                viewHolder.avatar_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friend.getRoomFlag() == 0) {
                            if (!friend.getUserId().equals("10000") && !friend.getUserId().equals("10001") && friend.getIsDevice() != 1) {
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

                viewHolder.avatar_imgS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RoomInfoActivityBase.class);
                        intent.putExtra("userId", friend.getUserId());
                        mContext.startActivity(intent);
                    }
                });

                // The call icons dial through the fragment, which indexes the full friend list.
                viewHolder.dadianhua_img.setOnClickListener(v -> mBottomListener.clickAudio(mFullList.indexOf(friend)));
                viewHolder.dashiping_img.setOnClickListener(v -> mBottomListener.clickVideoChat(mFullList.indexOf(friend)));

                // The position is taken at bind time and handed to the fragment, which reads the
                // list it gave this adapter by that position.
                viewHolder.userRow.setOnClickListener((v) -> {
                    if (null != onItemClickListener) {
                        onItemClickListener.ItemClickListener(position, friend);
                    }
                });

            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Must be called before rows are tapped, since the call icons use both values without
         * checking for null.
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
         * Holds the row's views; the category title is hidden in every row.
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

            public MyFriendsHolder(View itemView) {
                super(itemView);

                catagory_title = itemView.findViewById(R.id.catagory_title);
                userRow = itemView.findViewById(R.id.userRow);
                avatar_img = itemView.findViewById(R.id.avatar_img);
                dadianhua_img = itemView.findViewById(R.id.dadianhua_img);
                dashiping_img = itemView.findViewById(R.id.dashiping_img);
                avatar_imgS = itemView.findViewById(R.id.avatar_imgS);
                avatar_qun = itemView.findViewById(R.id.avatar_qun);
                nick_name_tv = itemView.findViewById(R.id.nick_name_tv);

                catagory_title.setVisibility(View.GONE);
            }
        }

        /**
         * Callback shape for row taps; the fragment's handlers use the position and ignore the
         * Friend passed.
         */
        interface OnItemClickListener {
            void ItemClickListener(int position, Friend item);
        }

    }



}
