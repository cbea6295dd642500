/*
 * Drives the nearby feed in the main screen's nearby tab against the server. post creates Bob on
 * first use and posts as him; tests then log Alice in and call openFeed, which builds the main
 * screen, switches to the nearby tab and finds the NearbyDynamicFragment. shown lays out the whole
 * window 8000 px tall and collects its texts, so every loaded row is a child of the list. row and
 * waitFor poll that layout. Clicks, EventBus events and synthetic drags exercise commenting,
 * replying, tag filtering, paging and the notice tip, and call checks what the server stored.
 */
package com.lorlatia.waguchat.ui.nearby;
import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.*;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.circle.Comment;
import com.lorlatia.waguchat.bean.circle.PublicMessage;
import cloud.wagukeji.im.waguchat.thirdpart.xmpp.MessageReceiver;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.circle.JMMessageEventComment;
import com.lorlatia.waguchat.ui.circle.JMMessageEventNotifyDynamic;
import com.lorlatia.waguchat.ui.circle.JMMessageEventReply;
import com.lorlatia.waguchat.ui.circle.range.NewZanActivityBase;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.List;
import de.greenrobot.event.EventBus;
import zhishang.com.juyou.R;

/** The nearby feed in the main screen's nearby tab. */
public class NearbyDynamicFragmentTest extends AppTestBase {
    /**
     * controller is destroyed after each test. bob and bobToken stay null until the first post.
     */
    private ActivityController<MainActivityBase> controller;
    private MainActivityBase main;
    private NearbyDynamicFragment feed;
    private ListView list;
    private String bob, bobToken;

    @After
    public void closeScreens() {
        if (controller != null) controller.destroy();
    }

    private String post(String text, String tag) throws Exception {
        // Registers Bob lazily, so a test may log Alice in before or after its first post.
        if (bob == null) {
            JSONObject b = register("13900000002", "Bob");
            bob = b.getString("userId");
            bobToken = b.getString("access_token");
        }
        // Returns the new post's messageId, which comment and like calls need.
        return call("msg/add/near/url", "access_token=" + bobToken + "&type=1&text=" + text + "&nearTag=" + tag)
                .getJSONObject("data").getString("messageId");
    }

    private void openFeed() throws Exception {
        controller = Robolectric.buildActivity(MainActivityBase.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_near).performClick();
        // Idles so the tab's fragment transaction commits before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View near = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        ((ViewGroup) ((ViewGroup) near.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(2).performClick();
        // Exact class comparison, so a subclass of NearbyDynamicFragment is never picked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == NearbyDynamicFragment.class) feed = (NearbyDynamicFragment) f;
        }
        list = feed.getView().findViewById(android.R.id.list);
    }

    private List<String> shown() {
        View root = main.getWindow().getDecorView();
        // 8000 px tall so every loaded row becomes a list child. row() relies on this, because it
        // only searches laid-out children.
        root.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(8000, EXACTLY));
        root.layout(0, 0, 720, 8000);
        return texts(root);
    }

    private ListAdapter rows() {
        // The feed list wraps its adapter with header views; the wrapped adapter counts only
        // posts.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(String text) {
        // Lays out first so the list's children reflect current data. A missing row throws instead
        // of returning null.
        shown();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.pm_text);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private void send(String text) {
        // The latest dialog is the comment input opened by a comment button, a comment tap or a
        // posted event.
        ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.comment_input).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_send).performClick();
    }

    private JSONArray comments(String id) throws Exception {
        // Reads the post's comments as Bob; the newest comment is at index 0.
        return call("near/circle/msg/comment/list", "access_token=" + bobToken + "&messageId=" + id).getJSONArray("data");
    }

    @Test
    public void feedShowsServerPostsAndCommentsReachTheServer() throws Exception {
        String id = post("hello", "");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> shown().containsAll(List.of("Bob", "hello")));

        row("hello").findViewById(R.id.pm_comment).performClick();
        send("nice");
        // A comment appears as the name, a full-width colon and the body, e.g. "Alice：nice".
        waitFor(() -> shown().contains("Alice：nice"));
        JSONObject c = comments(id).getJSONObject(0);
        assertEquals("nice", c.getString("body"));
        assertEquals("Alice", c.getString("nickName"));

        post("later", "");
        // The event alone reloads the feed, so Bob's later post appears without a pull.
        EventBus.getDefault().post(new JMMessageEventNotifyDynamic());
        waitFor(() -> shown().contains("later"));
    }

    @Test
    public void shareOfAPosterWithoutAvatarOpensTheShareSheet() throws Exception {
        post("hello", "");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> shown().contains("hello"));
        row("hello").findViewById(R.id.pm_share).performClick();
        waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyKeepsTheRepliersNickname() throws Exception {
        String id = post("pic", "");
        call("msg/comment/add", "access_token=" + bobToken + "&messageId=" + id + "&body=hi");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> shown().contains("Bob：hi"));
        // Keeps the item object itself. The reply must grow this same object's comments to 2, with
        // Alice's new one first.
        PublicMessage kept = (PublicMessage) rows().getItem(0);
        ((ViewGroup) row("pic").findViewById(R.id.pm_comments)).getChildAt(0).performClick();
        send("yo");
        waitFor(() -> kept.getComments().size() == 2);
        assertEquals("Alice", kept.getComments().get(0).getNickName());
        JSONObject c = comments(id).getJSONObject(0);
        // The server stores the reply addressed to Bob, with his id and nickname.
        assertEquals(List.of("yo", bob, "Bob"), List.of(c.get("body"), c.get("toUserId"), c.get("toNickname")));
        waitFor(() -> shown().contains("Alice 回复 Bob：yo"));

        PublicMessage again = (PublicMessage) rows().getItem(0); // the same through the reply event
        // Replying through the event to Bob's comment, now at index 1, works on the same object
        // and also puts Alice's comment first.
        EventBus.getDefault().post(new JMMessageEventReply("Reply", 0, again.getComments().get(1)));
        send("ok");
        waitFor(() -> again.getComments().size() == 3);
        assertEquals("Alice", again.getComments().get(0).getNickName());
    }

    @Test
    public void tagsFilterTheFeed() throws Exception {
        post("apple", "food");
        post("drum", "music");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> shown().containsAll(List.of("apple", "drum")));
        // typeListView holds one chip per tag; two posts with different tags give two chips.
        RecyclerView.Adapter strip = feed.typeListView.getAdapter();
        waitFor(() -> strip.getItemCount() == 2);
        // The strip is never laid out, so a holder is created and bound to position 1 by hand to
        // reach the "music" chip.
        RecyclerView.ViewHolder chip = strip.createViewHolder(feed.typeListView, 0);
        strip.bindViewHolder(chip, 1);
        TextView music = chip.itemView.findViewById(R.id.typeItem);
        assertEquals("music", music.getText().toString());
        music.performClick();
        waitFor(() -> !shown().contains("apple"));
        assertTrue(shown().contains("drum"));
    }

    private void pull(float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the last refresh completes
        shown();
        // Down at fromY, then move and up at toY, all with one timestamp at x = 100. They go to
        // the list's parent, which handles the pull. 600 to 200 drags upward to load more; 200 to
        // 600 drags down to refresh.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100,
                    action == MotionEvent.ACTION_DOWN ? fromY : toY, 0));
        }
    }

    @Test
    public void pagesLoadTenAtATime() throws Exception {
        // Twelve posts: the first page shows 10, and one pull up loads the remaining 2.
        for (int i = 0; i < 12; i++) post("p" + i, "");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> rows().getCount() == 10);
        pull(600, 200);
        waitFor(() -> rows().getCount() == 12);

        pull(600, 200); // no more pages: no request
        assertTrue(shown().contains(main.getString(R.string.tip_last_item)));
        assertEquals(12, rows().getCount());

        post("p12", "");
        // A refresh reloads only the first page: 10 rows, now including p12.
        pull(200, 600);
        waitFor(() -> shown().contains("p12"));
        assertEquals(10, rows().getCount());
    }

    @Test
    public void likesAndCommentsOfOthersShowAsTipAndOnTheLikesPage() throws Exception {
        JSONObject alice = login("13900000001", "Alice");
        // Alice's own post, so Bob's like and comment on it become notices for her.
        String id = call("msg/add/near/url", "access_token=" + alice.getString("access_token") + "&type=1&text=mine")
                .getJSONObject("data").getString("messageId");
        post("other", ""); // registers Bob
        openFeed();
        waitFor(() -> rows().getCount() == 2);
        call("near/circle/msg/praise/add", "access_token=" + bobToken + "&messageId=" + id);
        call("near/circle/msg/comment/add", "access_token=" + bobToken + "&messageId=" + id + "&body=nice");
        MessageReceiver.fetch(); // the notices reload the open feed: no refresh by the user
        // Two notices, a like and a comment, give a count of 2 in both the tip and the tab badge.
        waitFor(() -> shown().contains("2条新消息"));
        TextView badge = main.findViewById(R.id.main_tab_near_num); // JMMessageEventHongdian
        assertEquals("2", badge.getText().toString());

        // Tapping the tip opens the likes page with OpenALL false and hides both the tip and the
        // badge.
        list.findViewById(R.id.tip_ll).performClick();
        var next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewZanActivityBase.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("OpenALL", true));
        assertFalse(shown().contains("2条新消息"));
        assertEquals(View.GONE, badge.getVisibility());
        NewZanActivityBase likes = Robolectric.buildActivity(NewZanActivityBase.class, next).setup().get();
        ListView rows = likes.findViewById(R.id.screen_list);
        // The likes page lists the two notices in order: Bob's like, then Bob's comment "nice".
        List<String> shownRows = texts(rows.getAdapter().getView(0, null, rows));
        shownRows.addAll(texts(rows.getAdapter().getView(1, null, rows)));
        assertEquals(List.of("Bob", "赞了你", "Bob", "nice"), shownRows);

        pull(200, 600); // the refresh reads the tip again
        assertEquals(View.GONE, list.findViewById(R.id.tip_ll).getVisibility());
    }

    @Test
    public void commentAndReplyInputsOpenAgainAfterOneClosedUnsent() throws Exception {
        String id = post("hello", "");
        login("13900000001", "Alice");
        openFeed();
        waitFor(() -> rows().getCount() == 1);
        Comment bobs = new Comment();
        bobs.setUserId(bob);
        bobs.setNickName("Bob");
        // Each event opens an input dialog. After it is cancelled unsent, the same event must open
        // a dialog again.
        for (Object event : List.of(new JMMessageEventComment("Comment", id), new JMMessageEventReply("Reply", 0, bobs))) {
            EventBus.getDefault().post(event);
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            EventBus.getDefault().post(event);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Sends the event's class name as the text, so both comments can be told apart in the
            // final check.
            send(event.getClass().getSimpleName());
        }
        waitFor(() -> shown().containsAll(List.of("Alice：JMMessageEventComment", "Alice 回复 Bob：JMMessageEventReply")));
    }
}
