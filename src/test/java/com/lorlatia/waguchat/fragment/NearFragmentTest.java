/*
 * Tests the nearby tab of the main screen. open() logs in, builds the main screen, switches to the
 * nearby tab and keeps its view and the activity shadow. menu() opens the title popup and returns
 * the screen it started for result. publish() and redPacket() drive that screen and then hand its
 * result back to the main screen through result(), which is what makes the tab reload the feed or
 * ask for payment. So menu() must come before either helper. The server's feeds are read directly
 * to confirm what was stored.
 */
package com.lorlatia.waguchat.fragment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;
import com.alibaba.fastjson.*;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.activity.*;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.circle.range.*;
import com.lorlatia.waguchat.ui.nearby.*;
import com.lorlatia.waguchat.video.VideoRecorderActivityBase;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import java.util.List;
import zhishang.com.juyou.R;

/** The nearby tab of the main screen. */
public class NearFragmentTest extends AppTestBase {
    private ActivityController<MainActivityBase> controller;
    private MainActivityBase main;
    private View near;
    private ShadowActivity shadow;
    private String token, userId;

    @After
    public void closeScreens() {
        if (controller != null) controller.destroy();
    }

    private void open() throws Exception {
        var me = login("13900000001", "Alice");
        token = me.getString("access_token");
        userId = me.getString("userId");
        controller = Robolectric.buildActivity(MainActivityBase.class).setup();
        main = controller.get();
        shadow = shadowOf(main);
        main.findViewById(R.id.main_tab_near).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        near = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
    }

    /**
     * The inner tab buttons are children of ll_content's first child. Idling afterwards lets the
     * fragment switch complete.
     */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) near.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The feed fragment is found by exact class, and the check passes only while it is hidden.
     */
    private boolean nearbyFeedHidden() {
        return main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass() == NearbyDynamicFragment.class && f.isHidden());
    }

    private void popup(int item) {
        // Clicks an item inside the most recently shown popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private IntentForResult menu(int item) {
        near.findViewById(R.id.iv_title_right).performClick();
        popup(item);
        return shadow.getNextStartedActivityForResult();
    }

    private void result(IntentForResult started, Activity done) {
        // Delivers the finished screen's result code and intent to the main screen as if that
        // screen had returned.
        shadow.receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * An empty money field publishes without promotion. The helper waits for the send screen to
     * finish because sending is asynchronous.
     */
    private void publish(IntentForResult started, String text, String money) throws Exception {
        Activity send = Robolectric.buildActivity(SendShuoshuoActivityBase.class, started.intent).setup().get();
        type(send, R.id.send_text_edit, text);
        type(send, R.id.send_money_edit, money);
        send.findViewById(R.id.send_btn).performClick();
        waitFor(send::isFinishing);
        result(started, send);
    }

    private void redPacket(boolean password, String words) {
        IntentForResult started = menu(R.id.btn_send_redpakeage);
        Activity red = Robolectric.buildActivity(NearRedPacketActivityBase.class, started.intent).setup().get();
        // The red packet is 10 split into 2, with the password option and the words set by the
        // caller.
        type(red, R.id.red_money_edit, "10");
        type(red, R.id.red_count_edit, "2");
        red.<CheckBox>findViewById(R.id.red_password_cb).setChecked(password);
        type(red, R.id.red_words_edit, words);
        type(red, R.id.red_pay_password_edit, "123456");
        red.findViewById(R.id.red_send_btn).performClick();
        result(started, red);
    }

    private static void type(Activity a, int id, String text) {
        a.<TextView>findViewById(id).setText(text);
    }

    private void payPassword() {
        // Types the pay password into the latest dialog, which is the payment prompt.
        ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.pay_password).setText("123456");
    }

    private JSONArray feed(String path) throws Exception {
        return call(path, "access_token=" + token).getJSONArray("data");
    }

    private static boolean toast(String text) {
        // Compares only the latest toast, so earlier toasts with other text do not matter.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchFeedsAndOpenTheNearbyMenu() throws Exception {
        open();
        assertEquals(View.GONE, near.findViewById(R.id.iv_title_left).getVisibility());
        // The feed fragment starts hidden and is shown by inner tab 2.
        assertTrue(nearbyFeedHidden());
        tab(2);
        assertFalse(nearbyFeedHidden());
        tab(1);
        ImageView filter = near.findViewById(R.id.iv_title_right);
        // Inner tab 1 shows the filter icon in the title.
        assertEquals(R.drawable.ic_near_saixuan, shadowOf(filter.getDrawable()).getCreatedFromResId());
        // Inner tab 5's popup item a1 opens the nearby-people screen.
        tab(5);
        popup(R.id.a1);
        assertEquals(NearPeopleActivityBase.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishMenuOpensThePublishScreensAndReloadsTheFeed() throws Exception {
        open();
        tab(2);
        near.findViewById(R.id.iv_title_right).performClick();
        popup(R.id.new_comment);
        Intent likes = shadow.getNextStartedActivity();
        assertEquals(NewZanActivityBase.class.getName(), likes.getComponent().getClassName());
        assertTrue(likes.getBooleanExtra("OpenALL", false));
        Intent voice = menu(R.id.btn_send_voice).intent, file = menu(R.id.btn_send_file).intent;
        assertEquals(SendAudioActivityBase.class.getName(), voice.getComponent().getClassName());
        assertEquals(SendFileActivityBase.class.getName(), file.getComponent().getClassName());
        assertEquals("ISNEAR", file.getStringExtra("type"));
        // The recorder's result makes the main screen start the video send screen for result.
        IntentForResult recorder = menu(R.id.btn_send_video);
        Activity camera = Robolectric.buildActivity(VideoRecorderActivityBase.class, recorder.intent).setup().get();
        camera.findViewById(R.id.recorder_video_btn).performClick();
        result(recorder, camera);
        Intent video = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SendVideoActivityBase.class.getName(), video.getComponent().getClassName());

        IntentForResult picture = menu(R.id.btn_send_picture);
        // Publishing from inner tab 2 carries no promotion flag; from the starting tab it is true.
        assertFalse(picture.intent.hasExtra(NearbyDynamicFragment.ARG_IS_COMMENT));
        publish(picture, "sunny", "");
        assertEquals("sunny", feed("msg/near/list").getJSONObject(0).getJSONObject("body").getString("text"));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("sunny"));
    }

    @Test
    public void withoutBalancePromotionAndRedPacketAreRefused() throws Exception {
        open();
        // Without the overlay permission, a paid publish sends the user to the overlay permission
        // settings instead of paying.
        ShadowSettings.setCanDrawOverlays(false);
        IntentForResult first = menu(R.id.btn_send_picture); // hot tab: the new post is promoted
        assertTrue(first.intent.getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false));
        publish(first, "first", "5");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadow.getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        publish(menu(R.id.btn_send_picture), "second", "5");
        // With the permission, the pay dialog shows the price of 5. At zero balance the payment is
        // refused and the promote feed stays empty.
        assertEquals("¥5", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.pay_money).getText().toString());
        payPassword();
        waitFor(() -> toast("余额不足"));
        assertTrue(feed("msg/near/find/promote").isEmpty());

        redPacket(false, "luck");
        // The red packet refusal raises the second "余额不足" toast. The feed still holds both plain
        // posts, so publishing went through while promotion was refused.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && toast("余额不足"));
        assertEquals(2, feed("msg/near/list").size());
    }

    @Test
    public void paidRedPacketAndPromoteSucceed() throws Exception {
        open();
        // A balance of 100 covers the red packet of 10 and the promotion of 5.
        server.setBalance(userId, 100);
        tab(2);
        redPacket(true, "sesame");
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("sesame"));
        var red = feed("msg/near/list").getJSONObject(0).getJSONObject("redPacket");
        assertEquals(List.of(10.0, 3), List.of(red.getDoubleValue("money"), red.getIntValue("type"))); // 3: password packet

        ShadowSettings.setCanDrawOverlays(true);
        // Inner tab 0 is the starting tab, where a publish with money is promoted.
        tab(0);
        publish(menu(R.id.btn_send_picture), "hot", "5");
        payPassword();
        waitFor(() -> toast("发布热门信息成功"));
        assertEquals("hot", feed("msg/near/find/promote").getJSONObject(0).getJSONObject("body").getString("text"));
    }
}
