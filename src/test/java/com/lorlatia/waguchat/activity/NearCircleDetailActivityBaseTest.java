/*
 * Robolectric tests that drive NearCircleDetailActivityBase against the test server as Alice,
 * looking at a near-circle post that Bob wrote and commented on. The @Before method creates the
 * users, the post and a comment through call(), opens the page with the post as the "message"
 * extra, and polls until the refetched author and comment are on screen. Each test then clicks
 * views and checks two things: what shown() or text() read from the page, and what the helpers at
 * the bottom read back from the server. The post's messageId from id() ties those server queries
 * to the page.
 */
package com.lorlatia.waguchat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import zhishang.com.juyou.R;

/** The post detail page, version 1, opened in near mode by Alice on a post of Bob. */
public class NearCircleDetailActivityBaseTest extends AppTestBase {
    /**
     * alice and bob are the JSON that register/login return, read for access_token and userId;
     * post is the "data" of the add call, used both as the page's extra and for its messageId.
     */
    private JSONObject alice, bob, post;
    private NearCircleDetailActivityBase page;

    @Before
    public void openBobsPost() throws Exception {
        // Bob is registered before Alice logs in, so the page acts as Alice: the like and the
        // comment are stored under her userId.
        bob = register("13900000002", "Bob");
        alice = login("13900000001", "Alice");
        // These latitude and longitude values come back unchanged in the geo URI that
        // tappingThePlaceShowsItOnAMap expects.
        post = call("msg/add/near/url", "access_token=" + bob.getString("access_token")
                + "&type=1&text=Hello&location=Park&latitude=39.9087&longitude=116.3975").getJSONObject("data");
        // The comment is stored before the page opens, so it only appears if the page refetches
        // the post; that is why "评论(1)" and "First" can be expected.
        call("near/circle/msg/comment/add", "access_token=" + bob.getString("access_token")
                + "&messageId=" + id() + "&body=First");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearCircleDetailActivityBase.class)
                .putExtra("message", post.toJavaObject(PublicMessage.class));
        page = Robolectric.buildActivity(NearCircleDetailActivityBase.class, intent).setup().get();
        // Both conditions must hold: a filled username alone would not prove the comment list has
        // arrived, and tests that read the comment count rely on it.
        waitFor(() -> text(R.id.username).length() > 0 && shown().contains("First"));
    }

    @Test
    public void openShowsTheRefetchedPostWithItsCommentsAndBackFinishes() {
        List<String> shown = shown();
        // The full shown list is the failure message, so a missing text can be seen at once;
        // "1人浏览" counts Alice's single view.
        assertTrue(shown.toString(), shown.containsAll(List.of("Hello", "Bob", "1人浏览", "Park", "关注", "评论(1)", "First")));
        page.findViewById(R.id.arrBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void openedWithoutAMessageToastsAndCloses() {
        // Only create() runs. Finishing is checked before destroy(), and the toast is read after
        // it, as the latest toast.
        var empty = open(null, true).create();
        assertTrue(empty.get().isFinishing());
        empty.destroy();
        assertEquals("消息为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePlaceShowsItOnAMap() {
        page.findViewById(R.id.address).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The post's coordinates appear twice in the URI, once as the point and once as the query.
        assertEquals("geo:39.9087,116.3975?q=39.9087,116.3975", map.getDataString());
    }

    @Test
    public void postTheServerNoLongerHasStaysAsPassed() throws Exception {
        // fluentPut changes post itself, so id() also returns "1" for the rest of this test; the
        // page still shows the content it was passed once the server has no such post.
        page = open(post.fluentPut("messageId", "1").toJavaObject(PublicMessage.class), true).setup().get();
        waitFor(() -> text(R.id.username).equals("Bob"));
        assertTrue(shown().contains("Hello"));
    }

    @Test
    public void postWithoutLikeOrCommentListsCountsNone() {
        PublicMessage bare = post.toJavaObject(PublicMessage.class);
        // With null praise and comment lists, the counters fall back to "0" and "评论(0)" rather
        // than failing; this page opens outside near mode.
        bare.setPraises(null);
        bare.setComments(null);
        page = open(bare, false).setup().get();
        assertEquals("0", text(R.id.zanCount));
        assertEquals("评论(0)", text(R.id.commentCountText));
    }

    @Test
    public void likeAndUnlikeReachTheServerAndKeepOneAvatarSpacing() throws Exception {
        RecyclerView praiseUsers = page.findViewById(R.id.praiseUsersView);
        page.findViewById(R.id.zanIcon).performClick();
        waitFor(() -> text(R.id.zanCount).equals("1"));
        assertTrue(shown().contains("1人浏览")); // the refetch after the like is no new viewer
        assertEquals(alice.getString("userId"), praises().getJSONObject(0).getString("userId"));
        assertEquals(1, praiseUsers.getAdapter().getItemCount());
        // The decoration count stays 1 after both refreshes, so re-rendering the praise list does
        // not add another avatar spacing each time.
        assertEquals(1, praiseUsers.getItemDecorationCount());

        page.findViewById(R.id.zanIcon).performClick();
        waitFor(() -> text(R.id.zanCount).equals("0"));
        assertTrue(praises().isEmpty());
        assertEquals(1, praiseUsers.getItemDecorationCount());
    }

    @Test
    public void commentIsStoredShownAndClearsTheEditor() throws Exception {
        ((EditText) page.findViewById(R.id.commentEditor)).setText("Nice");
        page.findViewById(R.id.commentSend).performClick();
        waitFor(() -> text(R.id.commentEditor).isEmpty() && shown().contains("Nice"));
        // Index 0 is "Nice" even though "First" was stored earlier, so the server lists the newest
        // comment first.
        JSONObject stored = server().getJSONArray("comments").getJSONObject(0);
        assertEquals("Nice", stored.getString("body"));
        assertEquals(alice.getString("userId"), stored.getString("userId"));
        // A comment sent without a reply target is stored with an empty toUserId, not a missing
        // one.
        assertEquals("", stored.getString("toUserId"));
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        page.findViewById(R.id.focus).performClick();
        waitFor(() -> text(R.id.focus).equals("已关注"));
        // relation() reads Alice's friends.status toward Bob: 1 after following, 0 after
        // unfollowing.
        assertEquals(1, relation());
        page.findViewById(R.id.focus).performClick();
        waitFor(() -> text(R.id.focus).equals("关注"));
        assertEquals(0, relation());
    }

    @Test
    public void followTheServerRefusesKeepsTheLabel() throws Exception {
        // Saving Bob's login makes the new page act as the author, so the follow is one of
        // himself; the server answers "用户不存在" and the label must stay "关注".
        CoreManager.saveLogin(page, bob.toJavaObject(LocalUser.class), bob.getString("access_token"));
        page = open(post.toJavaObject(PublicMessage.class), true).setup().get();
        waitFor(() -> text(R.id.username).equals("Bob"));
        page.findViewById(R.id.focus).performClick(); // the author follows himself
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(R.id.focus));
    }

    @Test
    public void avatarOpensTheAuthorsProfile() {
        page.findViewById(R.id.userHeader).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BasicInfoActivityBaseV2.class.getName(), next.getComponent().getClassName());
        assertEquals(bob.getString("userId"), next.getStringExtra("userId"));
        assertTrue(next.getBooleanExtra("extra_from_near", false));
    }

    @Test
    public void promoteAsksForOverlayPermissionThenIsPaidFromTheBalance() throws Exception {
        // Without overlay permission, promoting stops and starts the system's overlay-permission
        // settings screen instead.
        promote(page, "5");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(page).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        promote(page, "5");
        // No confirm click follows; typing the pay password is what submits the payment here.
        pay();
        // Alice has no balance yet, so payment fails with "余额不足" and nothing enters the promote
        // list.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(promoted().isEmpty());

        // "12.5" is refused with a toast before any pay dialog, while "5" got through.
        promote(page, "12.5");
        assertEquals("请输入竞价支付金额", ShadowToast.getTextOfLatestToast());

        // A balance of 10 covers the amount of 5, so this round succeeds and the post becomes the
        // first promoted entry.
        server.setBalance(alice.getString("userId"), 10);
        promote(page, "5");
        pay();
        waitFor(() -> "添加推广列表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id(), promoted().getJSONObject(0).getString("messageId"));
    }

    @Test
    public void videoPostPlaysPausesAndSaveCopiesTheLocalFile() throws Exception {
        // The file name has an upper-case name and extension, and the saved copy is expected as
        // "clip.mp4", so saving lower-cases the name.
        File clip = new File(page.getCacheDir(), "Clip.MP4");
        Files.write(clip.toPath(), "video".getBytes());
        // A type=4 post whose videos parameter is the URL-encoded local path of the clip.
        post = call("msg/add/near/url", "access_token=" + bob.getString("access_token") + "&type=4&text=Film&videos="
                + URLEncoder.encode(clip.getAbsolutePath(), "UTF-8")).getJSONObject("data");
        page = Robolectric.buildActivity(NearCircleDetailActivityBase.class, new Intent(page, NearCircleDetailActivityBase.class)
                .putExtra("message", post.toJavaObject(PublicMessage.class))).setup().get();
        waitFor(() -> page.findViewById(R.id.layoutVideoView).getVisibility() == View.VISIBLE);
        ImageView play = page.findViewById(R.id.startPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        // The play button's image is identified by the drawable resource it was created from: the
        // play selector, the pause selector after one click, and the play selector again after a
        // second click.
        assertEquals(R.drawable.jc_click_play_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.jc_click_pause_selector, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The button is hidden while playing, and performClick still reaches it afterwards.
        waitFor(() -> play.getVisibility() == View.GONE);
        play.performClick();
        assertEquals(R.drawable.jc_click_play_selector, shadowOf(play.getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.more).performClick();
        // In the "more" dialog the first item saves the video; promote() uses the second item.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_item_one).performClick();
        assertArrayEquals("video".getBytes(), Files.readAllBytes(new File(FileAccessor.getVideoPathName(), "clip.mp4").toPath()));
        assertEquals(page.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
    }

    /** Another page on the given message (null for none), in near mode or not. */
    private ActivityController<NearCircleDetailActivityBase> open(PublicMessage message, boolean near) {
        // The controller is returned without running the lifecycle, so each caller picks create()
        // or setup().
        return Robolectric.buildActivity(NearCircleDetailActivityBase.class, new Intent(page, NearCircleDetailActivityBase.class)
                .putExtra("message", message).putExtra("isNear", near));
    }

    /** "more" → "上热门" → amount → confirm, on either version of the page. */
    static void promote(Activity page, String amount) {
        // Static so that tests of the other version of the page can reuse it; each dialog is taken
        // as the latest one shown when it is needed.
        page.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_item_two).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.prompt_edit)).setText(amount);
        edit.findViewById(R.id.prompt_confirm).performClick();
    }

    /**
     * Fills the pay password field of the newest dialog; the payment is submitted by that text
     * alone.
     */
    private void pay() {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pay_password)).setText("123456");
    }

    private JSONArray promoted() throws Exception {
        return call("msg/near/find/promote", "access_token=" + alice.getString("access_token")).getJSONArray("data");
    }

    /**
     * The post is read back with Bob's token; the comment and praise checks both go through this.
     */
    private JSONObject server() throws Exception {
        return call("near/circle/msg/get", "access_token=" + bob.getString("access_token") + "&messageId=" + id())
                .getJSONObject("data");
    }

    private JSONArray praises() throws Exception {
        return server().getJSONArray("praises");
    }

    private int relation() throws Exception {
        return call("user/get/url", "access_token=" + alice.getString("access_token") + "&userId="
                + bob.getString("userId")).getJSONObject("data").getJSONObject("friends").getIntValue("status");
    }

    private String id() {
        return post.getString("messageId");
    }

    private String text(int viewId) {
        return ((TextView) page.findViewById(viewId)).getText().toString();
    }

    /**
     * The decor view is measured and laid out at 720 by 1280 first, so the texts gathered by
     * texts() match a laid-out screen.
     */
    private List<String> shown() {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return texts(root);
    }
}
