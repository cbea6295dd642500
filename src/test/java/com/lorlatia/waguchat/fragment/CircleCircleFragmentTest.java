/*
 * Tests the life tab of the main screen. open() logs in, builds the main screen, switches to the
 * life tab and keeps its fragment. tap() clicks a view in that fragment and returns the next
 * started intent from the plain queue or the for-result queue. posts() launches the screen an
 * intent names and waits for a known nickname to appear. Every controller is recorded and
 * destroyed after each test, including one destroyed while a gift request is pending.
 */
package com.lorlatia.waguchat.fragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.util.PreferenceUtils;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.List;
import cloud.wagukeji.im.waguchat.App;
import zhishang.com.juyou.R;

/** The life tab of the main screen. */
public class CircleCircleFragmentTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Activity main;
    private CircleCircleFragment life;
    private String token;

    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    private String open() throws Exception {
        var me = login("13900000001", "Alice");
        token = me.getString("access_token");
        var c = Robolectric.buildActivity(MainActivityBase.class).setup();
        screens.add(c);
        main = c.get();
        main.findViewById(R.id.main_tab_life).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The life tab's fragment is registered under the tag "tab2".
        life = (CircleCircleFragment) c.get().getSupportFragmentManager().findFragmentByTag("tab2");
        return me.getString("userId");
    }

    private Intent tap(int id, boolean forResult) {
        life.getView().findViewById(id).performClick();
        // Starts for result go to a separate shadow queue, so the caller must say which queue to
        // read or it gets the wrong entry.
        return forResult ? shadowOf(main).getNextStartedActivityForResult().intent : shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // Keeps only the text after the last dot, e.g. ".ui.SHQActivityBase" becomes
        // "SHQActivityBase".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Texts of the posts screen a row started, once loaded. */
    private List<String> posts(Intent started) throws Exception {
        // Launches the named screen with the started intent itself, so extras such as type and
        // userId reach it.
        var c = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        screens.add(c);
        View root = c.get().getWindow().getDecorView();
        // A known nickname appearing means at least one post row has loaded.
        waitFor(() -> texts(root).contains("Bob") || texts(root).contains("Alice"));
        return texts(root);
    }

    @Test
    public void titleIconsAndEntryRowsStartTheirScreens() throws Exception {
        open();
        assertEquals("生活", life.getView().<TextView>findViewById(R.id.tv_title_center).getText().toString());
        assertEquals("MainSearchActivityBase", screen(tap(R.id.iv_title_right, false)));
        life.getView().findViewById(R.id.iv_title_right_right).performClick();
        // This icon shows a popup window instead of starting a screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("SHQActivityBase", screen(tap(R.id.lifeLine, false)));
        assertEquals("NearGroupActivityBase", screen(tap(R.id.nearGroupLine, false)));
        // The row is hidden, but performClick still reaches it in a later test.
        assertEquals(View.GONE, life.getView().findViewById(R.id.myDynamicLine).getVisibility());
        // The web rows each pass their address in the "url" extra.
        Intent web = tap(R.id.baiduLine, false);
        assertEquals("WebViewActivityBase", screen(web));
        assertEquals("http://m.baidu.com", web.getStringExtra("url"));
        assertEquals("https://m.jd.com/", tap(R.id.jdLine, false).getStringExtra("url"));
        life.getView().findViewById(R.id.scanLine).performClick();
        var scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("QrCodeScanActivity", screen(scan.intent));
        // The scan row starts for result with request code 888.
        assertEquals(888, scan.requestCode);
    }

    @Test
    public void lifeRowShowsTheFeed() throws Exception {
        open();
        // The post is made after the tab is open, and the feed loads it when its screen starts.
        call("msg/add/near/url", "access_token=" + token + "&type=1&text=mypost");
        assertTrue(posts(tap(R.id.lifeLine, false)).contains("mypost"));
    }

    @Test
    public void hiddenPostRowsOpenOwnAndFollowedPosts() throws Exception {
        var bob = register("13900000002", "Bob");
        call("msg/add/near/url", "access_token=" + bob.getString("access_token") + "&type=1&text=bobpost");
        String me = open();
        call("msg/add/near/url", "access_token=" + token + "&type=1&text=mypost");
        Intent mine = tap(R.id.myDynamicLine, true);
        // Own posts are opened with type "one" and the user's id; followed posts use type "more".
        assertEquals(List.of("one", me), List.of(mine.getStringExtra("type"), mine.getStringExtra("userId")));
        List<String> shown = posts(mine);
        assertTrue(shown.contains("mypost") && !shown.contains("bobpost"));

        // The follow is made on the server before the row is tapped.
        call("friends/attention/add", "access_token=" + token + "&toUserId=" + bob.getString("userId"));
        Intent followed = tap(R.id.attenetionDynamicLine, true);
        assertEquals("more", followed.getStringExtra("type"));
        shown = posts(followed);
        assertTrue(shown.contains("bobpost") && !shown.contains("mypost"));
    }

    @Test
    public void giftsAnsweredAfterLeavingAreStillCached() throws Exception {
        open();
        server.addGift("rose", "rose.png");
        synchronized (server) { // the server answers only after the user has left
            // The request goes out and the main screen, entry 0 in screens, is destroyed before
            // the block ends.
            life.GetGiftS();
            screens.remove(0).destroy();
        }
        // The gift's name is the preference key and its image name the value.
        waitFor(() -> "rose.png".equals(PreferenceUtils.getString(App.getContext(), "rose")));
    }
}
