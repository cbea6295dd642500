/*
 * Tests the first registration screen against the test server. The screen field is built anew for
 * every test, fill types the phone and password, imageCode reads the expected image code from the
 * server's map, and typeSmsCode captures the SMS the server prints to System.out and types its
 * code. nextStep checks the move to the basic-info screen, and basicInfo completes registration
 * there, where the server checks the SMS code.
 */
package com.lorlatia.waguchat.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase;
import com.lorlatia.waguchat.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

import zhishang.com.juyou.R;

/** Registration step 1 (RegisterActivityBase) and its next step. */
public class RegisterActivityBaseTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so each test starts with a freshly set-up screen.
     */
    private final RegisterActivityBase a = Robolectric.buildActivity(RegisterActivityBase.class).setup().get();

    private void tap(int id) {
        a.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void fill(String phone, String pass, boolean agree) {
        ((EditText) a.findViewById(R.id.phone_numer_edit)).setText(phone);
        ((EditText) a.findViewById(R.id.password_edit)).setText(pass);
        ((CheckBox) a.findViewById(R.id.cb_userxy)).setChecked(agree);
    }

    /** Loads the image code; returns what it shows (prefix + phone -> code, kept by the server). */
    private String imageCode() throws Exception {
        ImageView image = a.findViewById(R.id.image_iv);
        // Cleared first so that the wait below ends only once the new image is set.
        image.setImageDrawable(null);
        tap(R.id.image_iv_refresh);
        waitFor(() -> image.getDrawable() != null);
        // Reads the server's private imageCodes map by reflection, keyed by prefix digits plus
        // phone number.
        var f = AppServer.class.getDeclaredField("imageCodes");
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(server)).get(phone()).toString();
    }

    private String phone() {
        // Drops the plus of the prefix: +86 and 13900000001 give 8613900000001, the key looked up
        // in the server's maps and SMS line.
        return ((TextView) a.findViewById(R.id.tv_prefix)).getText().toString().substring(1)
                + ((EditText) a.findViewById(R.id.phone_numer_edit)).getText();
    }

    /** Types the image code, taps "send" and types in the code of the SMS the server printed. */
    private void typeSmsCode() throws Exception {
        ((EditText) a.findViewById(R.id.image_tv)).setText(imageCode());
        // Reset so that the wait stops at this send's toast, not at an earlier one.
        ShadowToast.reset();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer only during the send, and the finally restores it
        // even when the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            tap(R.id.send_again_btn);
            waitFor(() -> toast() != null);
        } finally {
            System.setOut(out);
        }
        assertEquals("短息验证码请求成功", toast());
        // Finds the six digits after the SMS line's prefix, e.g. 123456 in SMS to +8613900000001:
        // 123456.
        Matcher sms = Pattern.compile("SMS to \\+" + phone() + ": (\\d{6})").matcher(printed.toString());
        assertTrue(printed.toString(), sms.find());
        ((EditText) a.findViewById(R.id.auth_code_edit)).setText(sms.group(1));
    }

    private Intent nextStep() {
        tap(R.id.next_step_btn);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JMRegisterUserBasicInfoActivityBase.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return next;
    }

    /** Opens the basic-info step with the intent given, types a nickname and registers. */
    private static Activity basicInfo(Intent next) {
        // Builds the screen from the given intent, so the same intent can be reused with another
        // SMS code.
        Activity info = Robolectric.buildActivity(JMRegisterUserBasicInfoActivityBase.class, next).setup().get();
        ((EditText) info.findViewById(R.id.nick_name_edit)).setText("Carol");
        info.findViewById(R.id.next_step_btn).performClick();
        return info;
    }

    @Test
    public void opensWithTheSmsRowShowsTheAgreementCloses() {
        // The SMS code row is visible from the start, the agreement link opens the user-protocol
        // page outside chat, and the close icon finishes the screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.auth_code_ll).getVisibility());
        tap(R.id.tex_userxy);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivityBase.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("user-protocol.html"));
        assertFalse(web.getBooleanExtra("isChat", true));
        tap(R.id.img_finsh);
        assertTrue(a.isFinishing());
    }

    @Test
    public void captchaNeedsAPhoneAndLoadsTheImage() throws Exception {
        // With no phone typed, the image-code request is refused with a toast; once a phone is
        // filled in, the image loads.
        tap(R.id.image_iv_refresh);
        assertEquals(a.getString(R.string.tip_no_phone_number_get_v_code), toast());
        fill("13900000003", "", false);
        tap(R.id.image_iv_refresh);
        waitFor(() -> ((ImageView) a.findViewById(R.id.image_iv)).getDrawable() != null);
    }

    @Test
    public void smsCodeRegistersAndLogsIn() throws Exception {
        fill("13900000001", "12345", true);
        tap(R.id.send_again_btn);
        // Five characters are refused as too short before any request is made.
        assertEquals(a.getString(R.string.tip_password_too_short), toast());
        fill("13900000001", "secret9", true);
        typeSmsCode();
        EditText code = a.findViewById(R.id.auth_code_edit);
        String right = code.getText().toString();
        // Types a code sure to differ from the right one; the next step still opens, because the
        // code is only checked when registering.
        code.setText(right.equals("000000") ? "111111" : "000000");
        Intent next = nextStep();
        // The auth-code extra carries the area code, 86, not the SMS code, and the password
        // travels as its MD5.
        assertEquals("86", next.getStringExtra(RegisterActivityBase.EXTRA_AUTH_CODE));
        assertEquals("13900000001", next.getStringExtra(RegisterActivityBase.EXTRA_PHONE_NUMBER));
        String md5 = Md5Util.toMD5("secret9");
        assertEquals(md5, next.getStringExtra(RegisterActivityBase.EXTRA_PASSWORD));

        // The server checks the typed code when registering: a wrong one registers nobody.
        Activity info = basicInfo(next);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(info.isFinishing());
        // The same intent again, now carrying the right SMS code, registers Carol and logs her in.
        info = basicInfo(next.putExtra(RegisterActivityBase.EXTRA_SMS_CODE, right));
        waitFor(info::isFinishing);
        assertEquals("Carol", CoreManager.requireSelf(info).getNickName());
        assertEquals(MainActivityBase.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The server accepts a login with the same area code, phone and MD5 password.
        assertEquals(1, call("user/login", "areaCode=86&telephone=13900000001&password=" + md5)
                .getIntValue("resultCode"));
    }

    @Test
    public void aWrongImageCodeSendsNoSms() throws Exception {
        fill("13900000004", "secret9", true);
        ((EditText) a.findViewById(R.id.image_tv)).setText(imageCode().equals("QQQQ") ? "RRRR" : "QQQQ");
        tap(R.id.send_again_btn);
        waitFor(() -> "图形验证失败，请刷新图形码".equals(toast()));
    }

    @Test
    public void registeredPhoneIsRefusedAndTheChosenPrefixIsUsed() throws Exception {
        register("13900000002", "Dan");
        fill("13900000002", "secret9", true);
        tap(R.id.send_again_btn);
        // A taken phone gets a refusal toast, and the image code is loaded as well.
        waitFor(() -> "该手机号已注册".equals(toast()) && ((ImageView) a.findViewById(R.id.image_iv)).getDrawable() != null);
        tap(R.id.tv_prefix);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(JMSelectPrefixActivityBase.class.getName(), pick.intent.getComponent().getClassName());
        // Answers the picker with result code 110 and prefix 852; the label then shows +852, and
        // phone() keys on 852.
        shadowOf(a).receiveResult(pick.intent, 110, new Intent().putExtra("MOBILE_PREFIX", 852));
        assertEquals("+852", ((TextView) a.findViewById(R.id.tv_prefix)).getText().toString());
        typeSmsCode();
        // The chosen prefix reaches the next step as the area code.
        assertEquals("852", nextStep().getStringExtra(RegisterActivityBase.EXTRA_AUTH_CODE));
    }
}
