/*
 * Walks a first start from end to end. On a fresh install the main screen starts the login screen,
 * a wrong password leaves the user logged out, and the right one finishes login and starts the
 * main screen with the contacts, near and circle fragments as tab0 to tab2. show renders each
 * screen at 720x1280 with native graphics, writes it as a PNG under target and prints its texts.
 */
package com.lorlatia.waguchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.fragment.CircleCircleFragment;
import com.lorlatia.waguchat.fragment.NearFragment;
import com.lorlatia.waguchat.fragment.TXLFragment_B3;
import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zhishang.com.juyou.R;

/**
 * The start: a fresh install shows the login screen; logging in there shows the three tabs.
 * Also the README's start command: it saves target/screen-*.png and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void freshInstallLogsInAndShowsTheTabs() throws Exception {
        // The account exists on the test server, so the second login attempt below succeeds.
        register("13800000001", "Alice");
        Activity main = Robolectric.buildActivity(MainActivityBase.class).setup().get();
        // No one is logged in yet, so the main screen sends the user on to login.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginHistoryActivityBase.class.getName(), next.getComponent().getClassName());

        // Started with the intent the main screen sent, as the app would start it.
        Activity login = Robolectric.buildActivity(LoginHistoryActivityBase.class, next).setup().get();
        show("login", login);
        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // Waiting for the refusal toast ensures the server's answer came back before the
        // logged-out check.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!new CoreManager(login).isLogin());

        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the login screen and stores Alice as the current user.
        waitFor(login::isFinishing);
        assertEquals("Alice", CoreManager.requireSelf(login).getNickName());
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityBase.class.getName(), next.getComponent().getClassName());

        // The tabs are checked on the screen built from the intent that login started.
        MainActivityBase tabs = Robolectric.buildActivity(MainActivityBase.class, next).setup().get();
        show("main", tabs);
        var fm = tabs.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("tab0") instanceof TXLFragment_B3);
        assertTrue(fm.findFragmentByTag("tab1") instanceof NearFragment);
        assertTrue(fm.findFragmentByTag("tab2") instanceof CircleCircleFragment);
        assertNotNull(fm.findFragmentByTag("tab0").getView());
    }

    /**
     * Measures and lays out the window at 720x1280 and draws it into a bitmap, which holds real
     * pixels only under GraphicsMode NATIVE; mkdirs makes target exist before the file is opened.
     */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] " + texts(root));
    }
}
