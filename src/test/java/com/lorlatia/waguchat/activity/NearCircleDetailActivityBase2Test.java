/*
 * Runs the near-mode post detail page against the test server. Before each test the author
 * registers, publishes a text post with coordinates and comments on it. openAs logs in the viewer
 * or the author, starts the page with the post as an extra, and waits for the author's name. Tests
 * then act on the page and check both its views and the server's copy of the post, read back by
 * server(). Some tests replace post before calling openAs, so the page receives the replaced one.
 */
package com.lorlatia.waguchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorlatia.util.FileAccessor;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.circle.PublicMessage;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import zhishang.com.juyou.R;

/**
 * The post detail page, version 2, in near mode. Bob's post (no place name) lies 0.0252° of
 * latitude (about 2.8 km) north of the app's position; Alice views it unless a test logs in Bob.
 */
public class NearCircleDetailActivityBase2Test extends AppTestBase {
    private JSONObject alice, bob, post;
    private NearCircleDetailActivityBase2 page;

    @Before
    public void publishBobsPost() throws Exception {
        bob = register("13900000002", "Bob");
        post = call("msg/add/near/url", "access_token=" + bob.getString("access_token")
                + "&type=1&text=Hello&latitude=39.9339&longitude=116.3975").getJSONObject("data");
        // The author's own comment gives the post one comment before anyone opens it.
        call("near/circle/msg/comment/add", "access_token=" + bob.getString("access_token")
                + "&messageId=" + post.getString("messageId") + "&body=First");
    }

    @Test
    public void openShowsTheRefetchedPostWithTheCommentsItCarries() throws Exception {
        openAs("Alice");
        List<String> shown = shown();
        // The page shows one view, one comment and that comment's text, alongside the post's text
        // and author.
        assertTrue(shown.toString(), shown.containsAll(List.of("Hello", "Bob", "1人浏览", "关注", "评论(1)", "First")));
        // With no likes the avatar row is gone. With no place name the address line is invisible
        // but keeps its space.
        assertEquals(View.GONE, page.findViewById(R.id.praiseUsersView).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.addressLine).getVisibility());
    }

    @Test
    public void openedWithoutAMessageToastsAndCloses() {
        // The intent has isNear but no message. Only create runs, and the page must already be
        // finishing.
        var empty = Robolectric.buildActivity(NearCircleDetailActivityBase2.class,
                new Intent(RuntimeEnvironment.getApplication(), NearCircleDetailActivityBase2.class).putExtra("isNear", true)).create();
        assertTrue(empty.get().isFinishing());
        // The half-created page is destroyed first; the toast it showed during create is still the
        // latest one.
        empty.destroy();
        assertEquals("消息为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePlaceShowsItOnAMap() throws Exception {
        openAs("Alice");
        page.findViewById(R.id.address).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo Uri uses the post's own latitude and longitude, both as the centre and as the
        // query.
        assertEquals("geo:39.9339,116.3975?q=39.9339,116.3975", map.getDataString());
    }

    @Test
    public void postTheServerNoLongerHasStaysAsPassed() throws Exception {
        // A messageId of 1 matches no post on the server, so the page keeps showing the message it
        // was given.
        post.put("messageId", "1");
        openAs("Alice");
        assertTrue(shown().containsAll(List.of("Hello", "Bob")));
    }

    @Test
    public void distanceKeepsTheTenthsOfAKilometre() throws Exception {
        openAs("Alice");
        // 0.0252° of latitude comes to about 2.80 km, shown with one decimal.
        assertEquals("2.8公里", text(R.id.distance));
    }

    @Test
    public void authorLikesAndUnlikesAndTheAvatarRowKeepsOneSpacing() throws Exception {
        // Null logs in the author himself, so the post's owner does the liking.
        openAs(null);
        RecyclerView praiseUsers = page.findViewById(R.id.praiseUsersView);
        page.findViewById(R.id.zanIcon).performClick();
        waitFor(() -> text(R.id.zanCount).equals("1"));
        // The like reaches the server's copy, and the avatar row becomes visible with one user.
        assertEquals(1, server().getJSONArray("praises").size());
        assertEquals(View.VISIBLE, praiseUsers.getVisibility());
        assertEquals(1, praiseUsers.getAdapter().getItemCount());
        assertEquals(1, praiseUsers.getItemDecorationCount());

        page.findViewById(R.id.zanIcon).performClick();
        waitFor(() -> text(R.id.zanCount).equals("0"));
        assertTrue(server().getJSONArray("praises").isEmpty());
        // After unliking, the row still has exactly one item decoration, so refreshing it does not
        // stack another spacing.
        assertEquals(1, praiseUsers.getItemDecorationCount());
    }

    @Test
    public void commentIsStoredShownAndClearsTheEditor() throws Exception {
        openAs("Alice");
        ((EditText) page.findViewById(R.id.commentEditor)).setText("Nice");
        page.findViewById(R.id.commentSend).performClick();
        // The editor empties once the comment is sent, and the new comment appears among the
        // page's laid-out texts.
        waitFor(() -> text(R.id.commentEditor).isEmpty() && shown().contains("Nice"));
        // The server lists the new comment first, ahead of the author's earlier one.
        assertEquals("Nice", server().getJSONArray("comments").getJSONObject(0).getString("body"));
    }

    @Test
    public void followTheAuthor() throws Exception {
        openAs("Alice");
        page.findViewById(R.id.focus).performClick();
        waitFor(() -> text(R.id.focus).equals("已关注"));
        // Status 1 in the friends part of the author's profile, as seen by the viewer, records the
        // follow.
        assertEquals(1, call("user/get/url", "access_token=" + alice.getString("access_token") + "&userId="
                + bob.getString("userId")).getJSONObject("data").getJSONObject("friends").getIntValue("status"));
    }

    @Test
    public void followTheServerRefusesKeepsTheLabel() throws Exception {
        openAs(null);
        page.findViewById(R.id.focus).performClick(); // the author follows himself
        // The server refuses with a toast, and the button keeps its unfollowed label.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(R.id.focus));
    }

    @Test
    public void avatarOpensTheAuthorsProfile() throws Exception {
        openAs("Alice");
        page.findViewById(R.id.userHeader).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BasicInfoActivityBaseV2.class.getName(), next.getComponent().getClassName());
        assertEquals(bob.getString("userId"), next.getStringExtra("userId"));
        // The profile is told it was opened from the near page.
        assertTrue(next.getBooleanExtra("extra_from_near", false));
    }

    @Test
    public void promoteIsRefusedWithoutBalance() throws Exception {
        openAs("Alice");
        // Overlay drawing is allowed before promoting.
        ShadowSettings.setCanDrawOverlays(true);
        // An amount of 12.5 is refused with the amount prompt. An amount of 5 goes on to the
        // payment dialog, where a six-digit password is entered.
        NearCircleDetailActivityBaseTest.promote(page, "12.5");
        assertEquals("请输入竞价支付金额", ShadowToast.getTextOfLatestToast());
        NearCircleDetailActivityBaseTest.promote(page, "5");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password)).setText("123456");
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The viewer has no balance, so no promotion is recorded for her.
        assertTrue(call("msg/near/find/promote", "access_token=" + alice.getString("access_token"))
                .getJSONArray("data").isEmpty());
    }

    @Test
    public void saveWithoutALocalCopyDownloadsTheVideoFromTheServer() throws Exception {
        // Uploads a five-byte file whose content is "movie" and takes its stored URL. A type 4
        // post with that video then replaces the default post.
        String url = call("upload/url", "access_token=" + bob.getString("access_token") + "&file:clip.mp4=movie")
                .getJSONObject("data").getJSONArray("others").getJSONObject(0).getString("oUrl");
        post = call("msg/add/near/url", "access_token=" + bob.getString("access_token") + "&type=4&videos=" + url)
                .getJSONObject("data");
        openAs("Alice");
        // The first item of the more menu saves the video; with no local copy, it is downloaded
        // from the server.
        page.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_item_one).performClick();
        // The success toast names the folder at once, before the download has finished.
        assertEquals(page.getString(R.string.download_success) + ": /lorlatia/video/", ShadowToast.getTextOfLatestToast());
        // The file is named after the URL's last path segment. Waiting for five bytes means the
        // download is complete.
        File saved = new File(FileAccessor.getVideoPathName(), url.substring(url.lastIndexOf('/') + 1));
        waitFor(() -> saved.length() == 5);
        assertEquals("movie", Files.readString(saved.toPath()));
    }

    /** Logs in Alice (or, for null, the author Bob) and opens the post. */
    private void openAs(String nick) throws Exception {
        if (nick == null) {
            CoreManager.saveLogin(RuntimeEnvironment.getApplication(),
                    bob.toJavaObject(LocalUser.class), bob.getString("access_token"));
        } else {
            alice = login("13900000001", nick);
        }
        // The post is passed as a PublicMessage, so any change made to post before this call is
        // what the page receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearCircleDetailActivityBase2.class)
                .putExtra("message", post.toJavaObject(PublicMessage.class)).putExtra("isNear", true);
        page = Robolectric.buildActivity(NearCircleDetailActivityBase2.class, intent).setup().get();
        // Waits until the author's name is shown, so the page has filled in its header before the
        // test acts.
        waitFor(() -> text(R.id.username).length() > 0);
    }

    /**
     * Reads the post back as the author, including its praises and comments.
     */
    private JSONObject server() throws Exception {
        return call("near/circle/msg/get", "access_token=" + bob.getString("access_token") + "&messageId="
                + post.getString("messageId")).getJSONObject("data");
    }

    private String text(int viewId) {
        return ((TextView) page.findViewById(viewId)).getText().toString();
    }

    private List<String> shown() {
        View root = page.getWindow().getDecorView();
        // Measures and lays out the whole window at 720×1280, so that recycler rows such as
        // comments are bound before their texts are collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return texts(root);
    }
}
