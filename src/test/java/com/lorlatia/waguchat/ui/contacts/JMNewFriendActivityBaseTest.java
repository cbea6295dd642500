/*
 * Drives the new-friends screen under Robolectric against the server that AppTestBase provides.
 * logIn signs Alice in and stores her id and token in me and token; each test then seeds
 * NewFriendMessage rows with seed and opens the screen with open. It finds a peer's row with row,
 * clicks its buttons and waits with settle. Results are checked in four places: toasts, the last
 * stanza ImConnection recorded (sentTo), the server's answers through call, and NewFriendDao or
 * FriendDao. Subclasses override screen, entries and shownIdKey to run every test here on another
 * screen, and close tears down whatever was built.
 */
package com.lorlatia.waguchat.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.SQLiteHelper;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.message.MucChatActivityBase;
import com.lorlatia.waguchat.ui.nearby.UserListActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.ui.other.QRcodeActivityBase;
import com.lorlatia.waguchat.ui.tool.QrCodeScanActivity;
import com.lorlatia.waguchat.ui.tool.SelectDateActivity;
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase;
import com.lorlatia.waguchat.util.PreferenceUtils;
import com.lorlatia.waguchat.view.VerifyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.AppConfig;
import cloud.wagukeji.im.waguchat.thirdpart.xmpp.ListenerManager;
import im.ImConnection;
import zhishang.com.juyou.R;

/** The "new friends" screen, version 1 (version 2's test runs the same tests on its screen). */
public class JMNewFriendActivityBaseTest extends AppTestBase {
    /**
     * Prefix of an invite link: tests append "user&juyouId=..." or "group&juyouId=..." to it. A
     * link on the same host without an action opens nothing, as the scan-rules test checks.
     */
    private static final String QR = "http://www.invite.example/qr/a?action=";
    /**
     * ctl holds the screen under test and is set by open. main is built only by the group-scan
     * tests, so the main screen's friends list can be read after a join.
     */
    private ActivityController<? extends Activity> ctl, main;
    private JSONObject self;
    private String me, token;
    /**
     * Send time of the next seeded message, lowered by one on each seed. Later seeds are therefore
     * older (1_000_000, then 999_999) and get distinct packet ids ("p1000000", "p999999").
     */
    private long time = 1_000_000L;

    /**
     * Activity class that open builds; the version 2 subclass returns its own screen.
     */
    protected Class<? extends Activity> screen() {
        return JMNewFriendActivityBase.class;
    }

    /** Ids of the phone-contacts, blacklist and my-QR entries. */
    protected int[] entries() {
        // Order matters: the entries test clicks index 1 as the blacklist, index 2 as my QR code
        // and index 0 as phone contacts.
        return new int[]{R.id.contacts_rl, R.id.black_rl, R.id.qccodeforapp};
    }

    /** The login field that phone_tv shows. */
    protected String shownIdKey() {
        // Key into the login JSON whose value the phone_tv label must show.
        return "userId";
    }

    @Before
    public void logIn() throws Exception {
        // Runs before any stanza is sent. The checks on getSent(), such as a size of exactly 1 in
        // the network-error test, count only this test's stanzas.
        ImConnection.getInstance().clear();
        // Lets MediaPlayer.create play the screens' tap sound under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The login JSON is kept in self because the entries test reads the shown id field from
        // it.
        self = login("13800000001", "Alice");
        me = self.getString("userId");
        token = self.getString("access_token");
    }

    @After
    public void close() {
        // Walks the screen back through pause, stop and destroy so it doesn't outlive the test.
        // main was only set up, so it is destroyed directly.
        if (ctl != null) ctl.pause().stop().destroy();
        if (main != null) main.destroy();
    }

    @Test
    public void listsNewFriendMessagesAndMarksThemRead() throws Exception {
        // Seeded in this order, so Bob's message is the newest; the u3 row (type 500, state 16) is
        // the one the screen must not list.
        seed("u2", "Bob", 500, 11, "Hello from Bob");
        seed("u3", "Carol", 500, 16, "invited");
        seed("u4", "Dan", 503, 0, "Dan follows you");
        // A STATUS_SYSTEM friend with three unread messages; opening the screen must zero its
        // unread count, as the last check of this block shows.
        Friend system = friend("10001", Friend.STATUS_SYSTEM);
        system.setUnReadNum(3);
        FriendDao.getInstance().createOrUpdateFriend(system);
        open();
        assertTrue(texts(row("u2")).containsAll(List.of("Bob", "Hello from Bob")));
        assertTrue(texts(row("u4")).contains("Dan follows you"));
        assertEquals(null, row("u3"));
        // Opening the screen marks every stored new-friend message read.
        for (NewFriendMessage m : NewFriendDao.getInstance().getAllNewFriendMsg(me)) assertEquals(0, m.getUnRead());
        assertEquals(0, FriendDao.getInstance().getFriend(me, "10001").getUnReadNum());

        // Eve's message reaches the open screen only through ListenerManager. The count becomes 3
        // (u2, u4, u5) because u3 stays hidden.
        NewFriendMessage eve = seed("u5", "Eve", 500, 11, "Eve says hi");
        ListenerManager.getInstance().notifyNewFriend(me, eve, false);
        settle(() -> adapter().getCount() == 3);
        assertTrue(texts(row("u5")).contains("Eve says hi"));
    }

    @Test
    public void agreeMakesTheRequesterAFriend() throws Exception {
        String bob = register("13800000002", "Bob").getString("userId");
        seed(bob, "Bob", 500, 11, "add me");
        open();
        View row = row(bob);
        // Measures the row 720 px wide with unbounded height. The agree label's measured height
        // can then be compared with its text layout height plus top and bottom padding.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        TextView agree = row.findViewById(R.id.nf_agree); // its label fits, not cut at the bottom
        assertTrue(agree.getMeasuredHeight() >= agree.getLayout().getHeight() + agree.getTotalPaddingTop() + agree.getTotalPaddingBottom());
        // Fetches the row again before clicking; row() asks the adapter for a view bound to the
        // current item each time.
        row(bob).findViewById(R.id.nf_agree).performClick();
        settle(() -> str(R.string.agreed).equals(ShadowToast.getTextOfLatestToast()));
        // The server now reports friends status 2 for Bob, as Alice sees him.
        assertEquals(2, call("user/get/url", "access_token=" + token + "&userId=" + bob)
                .getJSONObject("data").getJSONObject("friends").getIntValue("status"));
        assertEquals(501, sentTo(bob).getIntValue("type"));
        assertEquals(Friend.STATUS_FRIEND, FriendDao.getInstance().getFriend(me, bob).getStatus());
        // The stored request moves from state 11 to 12, and the row swaps the agree button for the
        // friends label.
        assertEquals(12, stored(bob).getState());
        assertTrue(texts(row(bob)).contains(str(R.string.view_nf_friends)));
        assertEquals(View.GONE, row(bob).findViewById(R.id.nf_agree).getVisibility());
    }

    @Test
    public void addOnAFollowToastsAddedAndANetworkErrorChangesNothing() throws Exception {
        String dan = register("13800000004", "Dan").getString("userId");
        String bob = register("13800000002", "Bob").getString("userId");
        seed(dan, "Dan", 503, 0, "follows you");
        seed(bob, "Bob", 500, 11, "add me");
        open();
        // nf_add on the type 503 row adds Dan, and sends him a 501 stanza as the agree path does.
        row(dan).findViewById(R.id.nf_add).performClick();
        settle(() -> str(R.string.add_friend_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(501, sentTo(dan).getIntValue("type"));

        // Stops the server, so the following agree fails at the network call.
        server.stop();
        row(bob).findViewById(R.id.nf_agree).performClick();
        settle(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Only the add's stanza is recorded, so the failed agree sent nothing. The stored state,
        // the local friend list and the agree button are all left as they were.
        assertEquals(1, ImConnection.getInstance().getSent().size());
        assertEquals(11, stored(bob).getState());
        assertEquals(null, FriendDao.getInstance().getFriend(me, bob));
        assertEquals(View.VISIBLE, row(bob).findViewById(R.id.nf_agree).getVisibility());
    }

    @Test
    public void removeFromBlacklistRestoresTheFriend() throws Exception {
        JSONObject bobData = register("13800000002", "Bob");
        String bob = bobData.getString("userId");
        // On the server Bob has added Alice, while the local record marks Bob blacklisted. Removal
        // must then restore a friend and send 508, not the 503 of the follow-only case below.
        call("add/friends", "access_token=" + bobData.getString("access_token") + "&toUserId=" + me);
        FriendDao.getInstance().createOrUpdateFriend(friend(bob, Friend.STATUS_BLACKLIST));
        seed(bob, "Bob", 500, 11, "add me");
        open();
        row(bob).findViewById(R.id.nf_remove_black).performClick();
        settle(() -> str(R.string.remove_blacklist_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(508, sentTo(bob).getIntValue("type"));
        assertEquals(Friend.STATUS_FRIEND, FriendDao.getInstance().getFriend(me, bob).getStatus());
        assertEquals(View.GONE, row(bob).findViewById(R.id.nf_remove_black).getVisibility());
        assertTrue(texts(row(bob)).contains(str(R.string.view_nf_friends)));
        assertEquals(12, stored(bob).getState()); // a reload keeps it a friend
    }

    @Test
    public void removeFromBlacklistWhileOnlyFollowingSends503() throws Exception {
        String carol = register("13800000003", "Carol").getString("userId");
        // Alice only follows Carol on the server. Removing Carol from the blacklist sends 503 and
        // leaves her local status as STATUS_ATTENTION.
        call("friends/attention/add", "access_token=" + token + "&toUserId=" + carol);
        FriendDao.getInstance().createOrUpdateFriend(friend(carol, Friend.STATUS_BLACKLIST));
        seed(carol, "Carol", 500, 11, "hello");
        open();
        row(carol).findViewById(R.id.nf_remove_black).performClick();
        settle(() -> str(R.string.remove_blacklist_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(503, sentTo(carol).getIntValue("type"));
        assertEquals(Friend.STATUS_ATTENTION, FriendDao.getInstance().getFriend(me, carol).getStatus());
    }

    @Test
    public void removeFromBlacklistOfANonFriendKeepsTheRow() throws Exception {
        String dan = register("13800000004", "Dan").getString("userId");
        FriendDao.getInstance().createOrUpdateFriend(friend(dan, Friend.STATUS_BLACKLIST));
        seed(dan, "Dan", 500, 11, "hi");
        open();
        row(dan).findViewById(R.id.nf_remove_black).performClick();
        // With no relation on the server, the row must still be listed once the success toast
        // shows, so both conditions are awaited together.
        settle(() -> str(R.string.remove_blacklist_succ).equals(ShadowToast.getTextOfLatestToast()) && row(dan) != null);
        assertTrue(texts(row(dan)).contains("Dan"));
    }

    @Test
    public void replyToARequestSendsAndStoresTheAnswer() throws Exception {
        seed("u2", "Bob", 500, 11, "add me");
        open();
        // Opens the reply dialog for u2 before Eve's message arrives.
        row("u2").findViewById(R.id.nf_reply).performClick();
        NewFriendMessage eve = seed("u5", "Eve", 500, 11, "Eve says hi");
        // A later send time than Bob's, so Eve moves to index 0 and Bob's position shifts while
        // the dialog is open. The reply must still go to u2 and leave Eve's content unchanged.
        eve.setTimeSend(2_000_000L); // arrives while the dialog is open and is listed first
        NewFriendDao.getInstance().createOrUpdateNewFriend(eve);
        ListenerManager.getInstance().notifyNewFriend(me, eve, false);
        settle(() -> adapter().getCount() == 2 && "u5".equals(((NewFriendMessage) adapter().getItem(0)).getUserId()));
        // Surrounding spaces are trimmed: the stanza, the stored content and the chat row all
        // carry "Sure, welcome".
        send("  Sure, welcome  ");
        settle(() -> str(R.string.feedback_succ).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = sentTo("u2");
        assertEquals(502, sent.getIntValue("type"));
        assertEquals("Sure, welcome", sent.getString("content"));
        assertEquals("Sure, welcome", stored("u2").getContent());
        // Replying to a type 500, state 11 request leaves it at state 15.
        assertEquals(15, stored("u2").getState());
        assertEquals("Eve says hi", stored("u5").getContent());
        // The reply is also written to chat_message as a message from me to u2.
        try (Cursor c = SQLiteHelper.getInstance(App.getContext()).query(
                "SELECT content, fromUserId FROM chat_message WHERE ownerId=? AND friendId=?", me, "u2")) {
            assertTrue(c.moveToFirst());
            assertEquals("Sure, welcome", c.getString(0));
            assertEquals(me, c.getString(1));
        }
        settle(() -> texts(row("u2")).contains("Sure, welcome"));
    }

    @Test
    public void blankReplySendsTheDefaultGreetingAndKeepsWaiting() throws Exception {
        seed("u4", "Dan", 502, 14, "earlier words");
        open();
        // A reply of only spaces is sent and stored as the say_hello_default text. The row seeded
        // with type 502, state 14 keeps state 14.
        reply("u4", "   ");
        settle(() -> str(R.string.feedback_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(str(R.string.say_hello_default), sentTo("u4").getString("content"));
        assertEquals(str(R.string.say_hello_default), stored("u4").getContent());
        assertEquals(14, stored("u4").getState());
    }

    @Test
    public void searchOpensTheUserListWithKeywordAndAppearTime() throws Exception {
        Activity a = open();
        // The show-time entry starts SelectDateActivity. Its result (id 7 and a name) sets the
        // label text, and the id is passed on as show_time.
        a.findViewById(R.id.show_time_rl).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectDateActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("constant_id", 7).putExtra("constant_name", "一周内"));
        assertEquals("一周内", ((TextView) a.findViewById(R.id.show_time_tv)).getText().toString());
        a.findViewById(R.id.sex_rl).performClick();
        // Picks item 1 in the sex dialog and fills min age and keyword; only the keyword and show
        // time survive into the search intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) a.findViewById(R.id.min_age_edit)).setText("20");
        ((EditText) a.findViewById(R.id.keyword_edit)).setText("Bob");
        a.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(UserListActivityBase.class.getName(), search.getComponent().getClassName());
        assertEquals("Bob", search.getStringExtra("key_word"));
        assertEquals(7, search.getIntExtra("show_time", -1));
        // sex and ages are forced to "all": the screen overwrites the form's choices.
        assertEquals(0, search.getIntExtra("sex", -1));
        assertEquals(0, search.getIntExtra("min_age", -1));
        assertEquals(200, search.getIntExtra("max_age", -1));
    }

    @Test
    public void entriesOpenContactsBlacklistAndMyQrCode() throws Exception {
        // The counter key is per user; a preset 3 must appear as the badge text.
        String key = "new_contacts_number" + me;
        PreferenceUtils.putInt(App.getContext(), key, 3);
        Activity a = open();
        TextView badge = a.findViewById(R.id.num_tv2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(self.getString(shownIdKey()), ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());
        int[] ids = entries();
        a.findViewById(ids[1]).performClick();
        assertEquals(BlackActivityBase.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(ids[2]).performClick();
        Intent qr = next(a);
        assertEquals(QRcodeActivityBase.class.getName(), qr.getComponent().getClassName());
        assertEquals(me, qr.getStringExtra("userid"));
        assertFalse(qr.getBooleanExtra("isgroup", true));
        // Contacts is clicked last because opening it resets the counter to 0. The badge hides
        // only after the pause and resume that follow.
        a.findViewById(ids[0]).performClick();
        assertEquals(ContactsActivityBase.class.getName(), next(a).getComponent().getClassName());
        assertEquals(0, PreferenceUtils.getInt(App.getContext(), key, -1));
        ctl.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void scanningAUserCodeOpensTheProfile() throws Exception {
        Activity a = open();
        // The juyouId of a user link becomes the userId extra of the profile screen.
        scan(a, QR + "user&juyouId=100105");
        Intent profile = next(a);
        assertEquals(BasicInfoActivityBaseV2.class.getName(), profile.getComponent().getClassName());
        assertEquals("100105", profile.getStringExtra("userId"));
    }

    @Test
    public void scanningAGroupCodeJoinsTheRoomAndOpensTheChat() throws Exception {
        String bob = register("13800000002", "Bob").getString("userId");
        // Bob creates the room. Alice has no local record of it, so the scan must join through the
        // server first.
        String roomId = server.addRoom(bob, "Hikers", "walks", 0, 0, 0);
        // The main screen is built so its friends list can be checked to hold exactly the joined
        // group.
        main = Robolectric.buildActivity(MainActivityBase.class).setup();
        Activity a = open();
        scan(a, QR + "group&juyouId=" + roomId);
        // Waits for the join to finish, which is when the chat screen is started.
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = next(a);
        JSONObject room = call("room/get", "access_token=" + token + "&roomId=" + roomId).getJSONObject("data");
        assertEquals(MucChatActivityBase.class.getName(), chat.getComponent().getClassName());
        assertEquals(room.getString("jid"), chat.getStringExtra("userId"));
        assertEquals("Hikers", chat.getStringExtra("nickName"));
        assertTrue(chat.getBooleanExtra("isGroupChat", false));
        // The server now lists Alice among the members, and a local muc friend holds the room's
        // jid and name.
        assertTrue(room.getJSONArray("members").toString().contains("\"" + me + "\""));
        Friend group = FriendDao.getInstance().getMucFriendByRoomId(me, roomId);
        assertEquals(List.of(room.getString("jid"), "Hikers"), List.of(group.getUserId(), group.getNickName()));
        assertEquals(1, main.get().<RecyclerView>findViewById(R.id.myFriendsListView).getAdapter().getItemCount());
    }

    @Test
    public void scanRulesForOtherLinksTextVerifyRoomsAndKnownGroups() throws Exception {
        String bob = register("13800000002", "Bob").getString("userId");
        main = Robolectric.buildActivity(MainActivityBase.class).setup();
        Activity a = open();
        // A non-invite web link opens the web view with the URL unchanged. Plain text only toasts
        // unrecognized.
        scan(a, "https://example.org/page");
        Intent web = next(a);
        assertEquals(WebViewActivityBase.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page", web.getStringExtra("url"));
        scan(a, "hello there");
        assertEquals(str(R.string.unrecognized), ShadowToast.getTextOfLatestToast());
        scan(a, "http://www.invite.example/qr/a?juyouId=100105"); // no action: nothing opens
        assertEquals(null, next(a));
        // A room id the server doesn't know ends in the fetch-failure toast.
        scan(a, QR + "group&juyouId=999999");
        settle(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));

        // A room created with last argument 1 raises a VerifyDialog instead of joining. The text
        // typed into it goes to Bob, the creator, and Alice does not become a member.
        String closed = server.addRoom(bob, "Closed", "verify", 0, 0, 1);
        scan(a, QR + "group&juyouId=" + closed);
        settle(() -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.verify_input).setText("let me in");
        ShadowDialog.getLatestDialog().findViewById(R.id.verify_send).performClick();
        assertEquals("let me in", sentTo(bob).getString("content"));
        assertFalse(call("room/get", "access_token=" + token + "&roomId=" + closed).toString().contains("\"" + me + "\""));

        // A local group record with roomFlag 1 and roomId 777: scanning that id opens the chat
        // with the stored jid "jid-known".
        Friend group = friend("jid-known", 0);
        group.setRoomFlag(1);
        group.setRoomId("777");
        group.setNickName("Known");
        FriendDao.getInstance().createOrUpdateFriend(group);
        scan(a, QR + "group&juyouId=777");
        Intent chat = next(a);
        assertEquals(MucChatActivityBase.class.getName(), chat.getComponent().getClassName());
        assertEquals("jid-known", chat.getStringExtra("userId"));
    }

    @Test
    public void aNetworkErrorWhileJoiningAScannedGroupClosesTheProgress() throws Exception {
        String bob = register("13800000002", "Bob").getString("userId");
        String roomId = server.addRoom(bob, "Hikers", "walks", 0, 0, 0);
        Activity a = open();
        scan(a, QR + "group&juyouId=" + roomId);
        // The room is read as asked; the join goes to a path the server doesn't answer.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString(AppConfig.KEY_SERVER_URL, baseUrl + "gone/").commit();
        settle(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the join is dismissed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- private helpers ----

    protected Activity open() throws InterruptedException {
        // setup takes the screen through create, start and resume.
        ctl = Robolectric.buildActivity(screen()).setup();
        // Counts stored messages first. With none, the condition holds at once instead of waiting
        // for rows that never come.
        int rows = NewFriendDao.getInstance().getAllNewFriendMsg(me).size();
        settle(() -> adapter().getCount() > 0 || rows == 0);
        return ctl.get();
    }

    protected ListView list() {
        // The plain ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) ctl.get().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private ListAdapter adapter() {
        // The list's adapter wraps the screen's own adapter with header and footer views.
        // Unwrapping makes position 0 the first message.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    /** The row of the other user, or null. */
    protected View row(String peer) {
        // Returns the view of the first item whose user id matches, built through getView with no
        // view to reuse. Null items are skipped.
        for (int i = 0; i < adapter().getCount(); i++) {
            NewFriendMessage m = (NewFriendMessage) adapter().getItem(i);
            if (m != null && peer.equals(m.getUserId())) return adapter().getView(i, null, list());
        }
        return null;
    }

    /** Runs the main looper, advancing its clock, until the condition holds. */
    protected static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each poll idles the main looper for 100 ms of virtual time, so delayed posts and network
        // callbacks get to run before the condition is read.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Stores a message from peer to me, marked unread, with packet id and send time taken from
     * time. It is returned so a caller can change and store it again.
     */
    protected NewFriendMessage seed(String peer, String nick, int type, int state, String content) {
        NewFriendMessage m = new NewFriendMessage();
        m.setOwnerId(me);
        m.setUserId(peer);
        m.setFromUserId(peer);
        m.setToUserId(me);
        m.setNickName(nick);
        m.setType(type);
        m.setState(state);
        m.setContent(content);
        m.setUnRead(1);
        m.setPacketId("p" + time);
        m.setTimeSend(time--);
        NewFriendDao.getInstance().createOrUpdateNewFriend(m);
        return m;
    }

    /**
     * A Friend with only owner, user id and status set.
     */
    private Friend friend(String userId, int status) {
        Friend f = new Friend();
        f.setOwnerId(me);
        f.setUserId(userId);
        f.setStatus(status);
        return f;
    }

    /**
     * Reads the peer's message back from NewFriendDao, or null if none is stored.
     */
    private NewFriendMessage stored(String peer) {
        for (NewFriendMessage m : NewFriendDao.getInstance().getAllNewFriendMsg(me)) {
            if (peer.equals(m.getUserId())) return m;
        }
        return null;
    }

    /**
     * The last recorded stanza must be addressed to peer; its third element is parsed as the JSON
     * body. With nothing sent, the get fails.
     */
    private static JSONObject sentTo(String peer) {
        List<String[]> sent = ImConnection.getInstance().getSent();
        String[] last = sent.get(sent.size() - 1);
        assertEquals(peer, last[0]);
        return JSON.parseObject(last[2]);
    }

    private void reply(String peer, String text) {
        row(peer).findViewById(R.id.nf_reply).performClick();
        send(text);
    }

    /** Types the text into the open reply dialog and sends it. */
    private void send(String text) {
        // The reply dialog is the latest AlertDialog, and its custom view is the text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void scan(Activity a, String content) {
        // Clicks the scan entry and checks that QrCodeScanActivity was requested. It then answers
        // that request with the given content, as the scanner would.
        a.findViewById(R.id.qccodesao).performClick();
        Intent request = next(a);
        assertEquals(QrCodeScanActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result_content", content));
    }

    protected static Intent next(Activity a) {
        // Takes the next started intent off the shadow's queue, or null if none is queued; a
        // second call won't see the same intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String str(int id) {
        return App.getContext().getString(id);
    }
}
