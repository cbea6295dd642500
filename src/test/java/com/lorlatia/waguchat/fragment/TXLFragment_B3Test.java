/*
 * Drives the contacts tab inside a Robolectric-built MainActivityBase against the test server.
 * Each test stores friends or contacts through the DAOs, opens the main screen, then taps rows and
 * checks the screens started, the IM messages queued and the badges shown. open, layout and list
 * keep the window measured, so RecyclerView rows exist to read, and next consumes one started
 * activity per tap. The fake phone book in openWithAddressBook counts each background read in
 * bookLoads and records the adapter size in shown, which the reload tests compare. Subclasses
 * change only host and listsFriendContacts.
 */
package com.lorlatia.waguchat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.Contact;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.call.JMActionBackActivityBaseJitsi_pre;
import cloud.wagukeji.im.waguchat.App;
import com.lorlatia.waguchat.db.dao.ContactDao;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.base.EasyFragment;
import com.lorlatia.waguchat.ui.contacts.BlackActivityBase;
import com.lorlatia.waguchat.ui.contacts.ContactsActivityBase;
import com.lorlatia.waguchat.ui.contacts.JMNewFriendActivityBase;
import com.lorlatia.waguchat.ui.message.ChatActivityBase;
import com.lorlatia.waguchat.ui.message.multi.RoomInfoActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import im.ImConnection;
import zhishang.com.juyou.R;

/** The contacts tab, version 3, hosted as the app does: tab0 of MainActivityBase. */
public class TXLFragment_B3Test extends AppTestBase {
    private static final int FRIENDS = R.id.myFriendsListView, CONTACTS = R.id.myContactsListView;
    /**
     * The action the tabs reload on; sending it through main reaches every receiver registered for
     * it, one per hosted tab.
     */
    private static final String UPDATE = "zhishang.com.juyou.action.cardcast.update_ui";
    protected MainActivityBase main;
    protected EasyFragment tab;
    /**
     * Set by logIn from the login answer: me is the owner of every stored friend and contact and
     * the caller in dial checks, token authenticates direct server calls.
     */
    protected String me, token;
    /** Reads of the phone book by the tabs' background loads, and the contact rows the tab's
     *  adapter held at each. */
    private final AtomicInteger bookLoads = new AtomicInteger();
    /**
     * Copy-on-write because the provider appends from load threads while the test thread reads the
     * list.
     */
    private final List<Integer> shown = new CopyOnWriteArrayList<>();

    /**
     * Returns the fragment the app itself hosts as tab0; subclasses override this to test another
     * fragment.
     */
    protected EasyFragment host(MainActivityBase main) {
        return (EasyFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /** Whether contacts who are friends already are listed (version 2). */
    protected boolean listsFriendContacts() {
        return false;
    }

    /**
     * Gives every media source a fixed duration and no prepare delay so a MediaPlayer the app
     * starts can prepare under Robolectric, logs Alice in, and empties the IM connection's record
     * of sent messages so sent(n, ...) counts from zero in each test.
     */
    @Before
    public void logIn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        JSONObject self = login("13800000001", "Alice");
        me = self.getString("userId");
        token = self.getString("access_token");
        ImConnection.getInstance().clear();
    }

    /**
     * A row shows the remark name when set, else the nickname; a row tap opens the chat outside
     * search mode, and an avatar tap opens the profile for a person or the room info for a room
     * (roomFlag 1).
     */
    @Test
    public void listsFriendsAndOpensChatProfileOrRoom() {
        friend("100500", "Bob", "Bobby");
        friend("100501", "Carol", null);
        friend("room7", "Club", null, 0, 1);
        open();
        assertEquals(List.of("Bobby", "Carol", "Club"), friends());
        View club = list(FRIENDS).getChildAt(2); // a room row draws the group avatar
        assertEquals(List.of(View.GONE, View.VISIBLE), List.of(club.findViewById(R.id.avatar_img).getVisibility(),
                club.findViewById(R.id.avatar_qun).getVisibility()));

        tap(FRIENDS, "Bobby", R.id.userRow);
        Intent chat = next(ChatActivityBase.class);
        assertEquals("100500", ((Friend) chat.getSerializableExtra("friend")).getUserId());
        // The default is true, so a missing extra fails the check rather than passing it.
        assertFalse(chat.getBooleanExtra("isserch", true));
        tap(FRIENDS, "Carol", R.id.avatar_img);
        assertEquals("100501", next(BasicInfoActivityBaseV2.class).getStringExtra("userId"));
        tap(FRIENDS, "Club", R.id.avatar_img);
        assertEquals("room7", next(RoomInfoActivityBase.class).getStringExtra("userId"));
    }

    /**
     * A reload after open picks up a friend stored later without a second Bobby row; the
     * new-friend count broadcast shows the unread number of the system friend 10001 both on the
     * tab and on the main tab bar.
     */
    @Test
    public void broadcastsReloadEachFriendOnceAndShowTheBadge() {
        friend("100500", "Bob", "Bobby");
        open();
        friend("100503", "Dan", null);
        main.sendBroadcast(new Intent(UPDATE));
        assertEquals(List.of("Bobby", "Dan"), friends());

        newFriendUnread(4);
        main.sendBroadcast(new Intent("zhishang.com.juyou.intent.action.msg_num_update_new_friend"));
        // Idles the main looper so any posted badge update has run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("4"), texts(tab.findViewById(R.id.num_tv)));
        assertEquals(List.of("4"), texts(main.findViewById(R.id.main_tab_contacts_num)));
    }

    @Test
    public void searchShowsMatchesOfTheShownName() {
        friend("100500", "Bob", "Robert");
        friend("100501", "Carol", null);
        open();
        // friends() idles and lays out again, so the filtered rows are drawn before they are read.
        search("Car");
        assertEquals(List.of("Carol"), friends());
        tap(FRIENDS, "Carol", R.id.userRow);
        assertEquals("100501", ((Friend) next(ChatActivityBase.class).getSerializableExtra("friend")).getUserId());
        search("Bob"); // the remark name hides the nickname: no match, no row
        assertEquals(List.of(), friends());
        search("Rob");
        assertEquals(List.of("Robert"), friends());
    }

    /**
     * While a search is shown, a reload filters the new list too: Cara matches Car and appears
     * after Carol, and her call icon still reaches her id. Clearing the search and reloading shows
     * all four friends.
     */
    @Test
    public void reloadsFillTheSearchShownAndTheWholeListAfterIt() {
        friend("100500", "Bob", "Robert");
        friend("100501", "Carol", null);
        open();
        search("Car");
        friend("100502", "Cara", null);
        main.sendBroadcast(new Intent(UPDATE));
        assertEquals(List.of("Carol", "Cara"), friends());
        tap(FRIENDS, "Cara", R.id.dadianhua_img);
        assertEquals("100502", next(JMActionBackActivityBaseJitsi_pre.class).getStringExtra("touserid"));

        search("");
        friend("100503", "Dan", null);
        main.sendBroadcast(new Intent(UPDATE));
        assertEquals(List.of("Robert", "Carol", "Cara", "Dan"), friends());
    }

    /**
     * The voice (dadianhua) and video (dashiping) icons start the call screen for the row's friend
     * and queue one IM message to that friend, type 100 for voice and 110 for video. With
     * clustering off no meetUrl is set.
     */
    @Test
    public void callIconsDialTheFriendOfTheRow() {
        friend("100500", "Bob", "Bobby");
        friend("100501", "Carol", null);
        open();
        tap(FRIENDS, "Carol", R.id.dadianhua_img);
        Intent call = next(JMActionBackActivityBaseJitsi_pre.class);
        assertTrue(call.getBooleanExtra("isvoice", false));
        assertEquals(List.of(me, "100501", "Carol"), List.of(call.getStringExtra("fromuserid"),
                call.getStringExtra("touserid"), call.getStringExtra("username")));
        assertFalse(call.hasExtra("meetUrl"));
        assertEquals(List.of("100501", "100"), sent(0, "type"));

        tap(FRIENDS, "Bobby", R.id.dashiping_img);
        assertFalse(next(JMActionBackActivityBaseJitsi_pre.class).getBooleanExtra("isvoice", true));
        assertEquals(List.of("100500", "110"), sent(1, "type"));

        search("Car"); // row 0 of the results is row 1 of all friends
        tap(FRIENDS, "Carol", R.id.dashiping_img);
        assertEquals("100501", next(JMActionBackActivityBaseJitsi_pre.class).getStringExtra("touserid"));
    }

    /**
     * With clustering on, a dial also sends a meeting URL of baseUrl + meet/ + caller id + - +
     * callee id in the message's filePath field. The test waits for that message before reading
     * the started screen.
     */
    @Test
    public void dialAsksForAMeetingWithClusteringAndTheLoginWhenLoggedOut() throws Exception {
        String bob = register("13800000002", "Bob").getString("userId");
        friend(bob, "Bob", null);
        open();
        // The flag is static, so the finally clears it even when the wait fails, keeping later
        // tests on the no-cluster path.
        App.IS_OPEN_CLUSTER = true;
        try {
            tap(FRIENDS, "Bob", R.id.dadianhua_img);
            waitFor(() -> ImConnection.getInstance().getSent().size() == 1);
        } finally {
            App.IS_OPEN_CLUSTER = false;
        }
        String url = next(JMActionBackActivityBaseJitsi_pre.class).getStringExtra("meetUrl");
        assertEquals(baseUrl + "meet/" + me + "-" + bob, url);
        assertEquals(List.of(bob, url), sent(0, "filePath"));

        // After logout a tap opens the login screen and queues nothing, so the count stays at the
        // one message sent before.
        CoreManager.logout(main);
        tap(FRIENDS, "Bob", R.id.dashiping_img);
        next(LoginHistoryActivityBase.class);
        assertEquals(1, ImConnection.getInstance().getSent().size());
    }

    @Test
    public void addressBookListsContactsToAddAndToInvite() throws Exception {
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name) + ": ";
        // Each contact row gives three texts: the phone-book name, the app or phone-book line, and
        // the button text (added, add or invite). Only version 2 lists Bob, who is already a
        // friend.
        List<String> rows = new ArrayList<>(listsFriendContacts() ? List.of("Bob Book", app + "Bobby", "已添加") : List.of());
        rows.addAll(List.of("Dave Book", app + "Dave", "添加", "Erin", "手机通讯录 : Erin", "邀请",
                "Finn", "手机通讯录 : Finn", "邀请"));
        openWithAddressBook();
        assertEquals(rows, contacts());
        assertEquals(2, PreferenceUtils.getInt(main, "new_contacts_number" + me, 0)); // Bob and Dave

        // Two reloads at once, as two fetched requests send them: each entry is listed once, and
        // no user counts as new again. The shown rows stay in the adapter while the loads read.
        long tabs = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TXLFragment_B2 || f instanceof TXLFragment_B3).count();
        shown.clear();
        main.sendBroadcast(new Intent(UPDATE));
        main.sendBroadcast(new Intent(UPDATE));
        // Each tab reads once while opening and once per broadcast, so 3 reads per tab; loadsEnded
        // then confirms no load thread is still running.
        waitFor(() -> bookLoads.get() == 3 * tabs && loadsEnded());
        assertEquals(rows, contacts());
        // Every read saw the full list, e.g. 9 texts / 3 = 3 rows in version 3 or 12 / 3 = 4 in
        // version 2, so the adapter was never emptied while a reload ran.
        assertEquals(List.of(rows.size() / 3), shown.stream().distinct().collect(Collectors.toList()));
        assertEquals(2, PreferenceUtils.getInt(main, "new_contacts_number" + me, 0));
    }

    /**
     * Starts one load per registered receiver, removes the tab while they may still run, and waits
     * until each has read the book and its thread has ended, so a load must finish even when its
     * fragment is gone.
     */
    @Test
    public void aLoadEndsAfterTheTabIsLeft() throws Exception {
        openWithAddressBook();
        Intent update = new Intent(UPDATE);
        // The receivers are called directly, not through a broadcast, so the expected count is
        // exactly one more read per receiver.
        List<BroadcastReceiver> receivers = shadowOf(main.getApplication()).getReceiversForIntent(update);
        int loads = bookLoads.get() + receivers.size();
        receivers.forEach(r -> r.onReceive(main, update)); // the loads start once the server answers
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        waitFor(() -> bookLoads.get() == loads && loadsEnded());
    }

    /**
     * Tapping add on Dave stores one new-friend message in state 12 and makes the server report
     * friendship status 1.
     */
    @Test
    public void addButtonFollowsTheContact() throws Exception {
        openWithAddressBook();
        tap(CONTACTS, "Dave Book", R.id.is_not_friend_btn);
        waitFor(() -> !NewFriendDao.getInstance().getAllNewFriendMsg(me).isEmpty());
        NewFriendMessage added = NewFriendDao.getInstance().getAllNewFriendMsg(me).get(0);
        assertEquals(12, added.getState());
        assertEquals(1, call("user/get/url", "access_token=" + token + "&userId=" + added.getUserId())
                .getJSONObject("data").getJSONObject("friends").getIntValue("status"));

        // Ghost shares Dave's number in the book, so a Ghost Book row appears; its add shows a
        // dialog and stores no second message.
        ContactDao.getInstance().saveContact(contact("999999", "13800000004", "Ghost"));
        main.sendBroadcast(new Intent(UPDATE));
        waitFor(() -> contacts().contains("Ghost Book"));
        tap(CONTACTS, "Ghost Book", R.id.is_not_friend_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, NewFriendDao.getInstance().getAllNewFriendMsg(me).size());
    }

    @Test
    public void inviteOpensTheSmsAppWithTheDownloadLink() throws Exception {
        openWithAddressBook();
        tap(CONTACTS, "Erin", R.id.invite_friend_btn);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number loses its spaces: 139 0000 0009 in the book becomes smsto:13900000009.
        assertEquals("smsto:13900000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("/download/"));
    }

    @Test
    public void entriesOpenTheirScreensAndClearTheBadges() {
        newFriendUnread(3);
        // Stored before open so the tab reads the 2 when it first draws.
        PreferenceUtils.putInt(RuntimeEnvironment.getApplication(), "new_contacts_number" + me, 2);
        open();
        assertEquals(List.of("3"), texts(tab.findViewById(R.id.num_tv)));
        assertEquals(List.of("2"), texts(tab.findViewById(R.id.num_tv2)));

        // Each entry opens its screen; opening the new-friend screen hides its badge, and opening
        // the contacts screen hides the second badge and stores 0.
        tab.findViewById(R.id.new_friend_rl).performClick();
        next(JMNewFriendActivityBase.class);
        assertEquals(View.GONE, tab.findViewById(R.id.num_tv).getVisibility());
        tab.findViewById(R.id.black_rl).performClick();
        next(BlackActivityBase.class);
        tab.findViewById(R.id.contacts_rl).performClick();
        next(ContactsActivityBase.class);
        assertEquals(View.GONE, tab.findViewById(R.id.num_tv2).getVisibility());
        assertEquals(0, PreferenceUtils.getInt(main, "new_contacts_number" + me, -1));
    }

    /**
     * True when no live thread has a class declared inside either fragment, which is how the test
     * tells that the background loads have ended.
     */
    private static boolean loadsEnded() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
                t.getClass().getEnclosingClass() == TXLFragment_B2.class || t.getClass().getEnclosingClass() == TXLFragment_B3.class);
    }

    /**
     * Builds a fresh main screen and lets host pick the fragment under test. The empty loop drops
     * every activity started during setup, so next() sees only the starts caused by the test's
     * taps.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivityBase.class).setup().get();
        tab = host(main);
        layout();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /**
     * Runs posted work, then measures and lays out the whole window at 720x1280, so each
     * RecyclerView creates rows for its current adapter contents.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * Lays out again first, so each read sees rows for the latest data.
     */
    private RecyclerView list(int id) {
        layout();
        return tab.findViewById(id);
    }

    /**
     * Searches only the rows laid out in the 1280-pixel window and clicks viewId inside the first
     * row whose texts include text; otherwise it fails, listing what was shown.
     */
    private void tap(int listId, String text, int viewId) {
        RecyclerView list = list(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(viewId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private List<String> friends() {
        return texts(list(FRIENDS));
    }

    private List<String> contacts() {
        return texts(list(CONTACTS));
    }

    private void search(String text) {
        ((EditText) tab.findViewById(R.id.search_edit)).setText(text);
    }

    /**
     * Idles so a start posted by a click handler has run; each started intent is returned only
     * once, so consecutive calls check consecutive starts.
     */
    private Intent next(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Peer and one field of the n-th message handed to the IM connection. */
    private List<String> sent(int n, String field) {
        String[] message = ImConnection.getInstance().getSent().get(n);
        // Entry 0 is the peer id and entry 2 the JSON body from which the field is read.
        return List.of(message[0], JSONObject.parseObject(message[2]).getString(field));
    }

    private void friend(String userId, String nick, String remark) {
        // A plain friend: friend status and no room flag.
        friend(userId, nick, remark, Friend.STATUS_FRIEND, 0);
    }

    private Friend friend(String userId, String nick, String remark, int status, int roomFlag) {
        Friend f = new Friend();
        f.setOwnerId(me);
        f.setUserId(userId);
        f.setNickName(nick);
        f.setRemarkName(remark);
        f.setStatus(status);
        f.setRoomFlag(roomFlag);
        FriendDao.getInstance().createOrUpdateFriend(f);
        return f;
    }

    private void newFriendUnread(int count) {
        // The system friend 10001 holds the new-friend unread count the tab shows.
        Friend f = friend("10001", "新的朋友", null, Friend.STATUS_SYSTEM, 0);
        f.setUnReadNum(count);
        // Saved again after the count is set, so the stored row carries it.
        FriendDao.getInstance().createOrUpdateFriend(f);
    }

    /**
     * The remark gets a Book suffix, e.g. Ghost becomes Ghost Book, which is the text its matched
     * row shows.
     */
    private Contact contact(String toUserId, String phone, String name) {
        Contact c = new Contact();
        c.setUserId(me);
        c.setToUserId(toUserId);
        c.setToTelephone(phone);
        c.setToRemarkName(name + " Book");
        c.setToUserName(name);
        return c;
    }

    /** Bob (friend) and Dave (written with +86), matched on the server, and Erin and Finn (no account) in the
     *  phone book; opens the tab. */
    private void openWithAddressBook() throws Exception {
        // Bob and Dave get server accounts with the book's numbers so they can be matched; Erin
        // and Finn have none and get invite rows.
        String bob = register("13800000002", "Bob").getString("userId");
        register("13800000004", "Dave");
        friend(bob, "Bob", "Bobby");
        ContactDao.getInstance().saveContact(contact("100777", "13700000007", "Faye")); // not in the book: hidden
        // Grants the permission so the app is allowed to read the phone book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // Only reads made off the main thread count, as the tabs' background loads make
                // them; the adapter size is recorded as each read starts.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    if (tab != null) shown.add(((RecyclerView) tab.findViewById(CONTACTS)).getAdapter().getItemCount());
                    bookLoads.incrementAndGet();
                }
                // Each row holds a name and then a number, so the query must ask for exactly two
                // columns in that order; MatrixCursor rejects rows of any other length.
                MatrixCursor book = new MatrixCursor(columns);
                book.addRow(new Object[]{"Bob Book", "138 0000 0002"});
                book.addRow(new Object[]{"Dave Book", "+86 138-0000-0004"});
                book.addRow(new Object[]{"Erin", "139 0000 0009"});
                book.addRow(new Object[]{"Finn", "137 0000 0008"});
                return book;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        open();
        // Waits until the background load has filled the list, since invite buttons appear only
        // then.
        waitFor(() -> contacts().contains("邀请"));
    }
}
