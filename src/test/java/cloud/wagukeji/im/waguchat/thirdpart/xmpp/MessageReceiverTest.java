/*
 * Plays two registered users on one device. openMainAs stores a login before it opens the main
 * screen, so switching users means saving the other login and opening a new main screen.
 * ImConnection's sent list counts outgoing messages and is cleared before each test. NewFriendDao
 * holds the stored new-friend messages, and row finds a user's row on the new-friends screen.
 * Every opened screen is destroyed after the test.
 */
package cloud.wagukeji.im.waguchat.thirdpart.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.contacts.JMNewFriendActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import im.ImConnection;

import zhishang.com.juyou.R;

/** New-friend messages between two users, each logged in in turn as on two phones. */
public class MessageReceiverTest extends AppTestBase {
    /**
     * Holds every controller created by open, so closeScreens can destroy them after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private JSONObject alice, bob;

    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    private MainActivityBase openMainAs(JSONObject user) {
        // Saving the login first makes the screen opened next start as this user.
        CoreManager.saveLogin(RuntimeEnvironment.getApplication(), user.toJavaObject(LocalUser.class),
                user.getString("access_token"));
        return open(MainActivityBase.class);
    }

    private JMNewFriendActivityBase openNewFriends() {
        return open(JMNewFriendActivityBase.class);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup drives the activity through create, start and resume before returning it.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        screens.add(c);
        return c.get();
    }

    private static View row(JMNewFriendActivityBase screen, String peer) throws InterruptedException {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter to hold header views, so the data adapter is
        // unwrapped to index rows by message.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> {
            // Each poll idles the main looper for 300 ms, so posted loading work can fill the
            // list.
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(300));
            return rows.getCount() > 0;
        });
        for (int i = 0; i < rows.getCount(); i++) {
            // getView with no recycled view builds a fresh row, and clicks on it run the adapter's
            // handlers.
            if (peer.equals(((NewFriendMessage) rows.getItem(i)).getUserId())) return rows.getView(i, null, list);
        }
        throw new AssertionError("no row of " + peer);
    }

    private String id(JSONObject user) {
        return user.getString("userId");
    }

    @Before
    public void twoUsers() throws Exception {
        // Clearing the connection makes getSent count only this test's messages.
        ImConnection.getInstance().clear();
        alice = register("13800000001", "Alice");
        bob = register("13800000002", "Bob");
    }

    @Test
    public void aFollowShowsAddAndAddingMakesBothFriends() throws Exception {
        // Bob follows Alice directly through the backend, before either screen is open.
        call("friends/attention/add", "access_token=" + bob.getString("access_token") + "&toUserId=" + id(alice));

        MainActivityBase main = openMainAs(alice);
        // The contacts tab badge reads 1 once the follow has arrived.
        waitFor(() -> texts(main.findViewById(R.id.main_tab_contacts_num)).equals(List.of("1")));
        JMNewFriendActivityBase screen = openNewFriends();
        View row = row(screen, id(bob));
        assertTrue(texts(row).containsAll(List.of("Bob", screen.getString(R.string.view_nf_add))));
        row.findViewById(R.id.nf_add).performClick();
        // Adding sends exactly one message, and the test waits for it before switching to Bob.
        waitFor(() -> ImConnection.getInstance().getSent().size() == 1);

        MainActivityBase bobsMain = openMainAs(bob);
        waitFor(() -> texts(bobsMain.findViewById(R.id.myFriendsListView)).contains("Alice"));
        // Bob's first stored new-friend message must have state 12.
        assertEquals(12, NewFriendDao.getInstance().getAllNewFriendMsg(id(bob)).get(0).getState());
    }

    @Test
    public void aReplyShowsOnTheOthersScreen() throws Exception {
        openMainAs(alice);
        NewFriendMessage greeting = new NewFriendMessage();
        greeting.setOwnerId(id(alice));
        greeting.setUserId(id(bob));
        greeting.setNickName("Bob");
        // A stored message from Bob with state 11 gives Alice a row to reply to.
        greeting.setState(11);
        NewFriendDao.getInstance().createOrUpdateNewFriend(greeting);
        row(openNewFriends(), id(bob)).findViewById(R.id.nf_reply).performClick();
        // The reply button opens an AlertDialog whose view is the text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("see you");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ImConnection.getInstance().getSent().size() == 1);

        openMainAs(bob);
        JMNewFriendActivityBase bobsScreen = openNewFriends();
        // Waits until the reply is stored for Bob before reading his rows.
        waitFor(() -> !NewFriendDao.getInstance().getAllNewFriendMsg(id(bob)).isEmpty());
        View row = row(bobsScreen, id(alice));
        assertTrue(texts(row).containsAll(List.of("Alice", "see you")));
        // Bob's row for Alice's reply shows the agree button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.nf_agree).getVisibility());
    }
}
