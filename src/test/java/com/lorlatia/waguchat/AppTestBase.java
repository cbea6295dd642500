/*
 * Base for the Robolectric tests. Before each test it starts AppServer on a free port, stores the
 * server's address as the app's server URL, and empties every app table; after each test it stops
 * the server. Subclasses use call, register and login to act on the server directly, waitFor to
 * let the main looper deliver replies, and texts to read what a view tree shows.
 */
package com.lorlatia.waguchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.db.SQLiteHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.AppConfig;
import server.AppServer;

/** Starts the server replacement on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    protected String baseUrl;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, which getPort reads back to build the base
        // URL.
        server = AppServer.start(0);
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        // commit writes synchronously, so the app sees the URL before the test opens any screen.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString(AppConfig.KEY_SERVER_URL, baseUrl).commit();
        // The database helper is a process-wide singleton: empty the rows earlier tests left.
        SQLiteDatabase db = SQLiteHelper.getInstance(App.getContext()).getWritableDatabase();
        // Tables named android… or sqlite… belong to the platform and are left alone. Rows are
        // deleted, but the tables stay.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%'", null)) {
            while (c.moveToNext()) db.delete(c.getString(0), null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls an endpoint of the server directly, as another device would; returns the envelope. */
    protected JSONObject call(String path, String query) throws Exception {
        // The query is appended as given, so callers pass values that need no URL encoding. The
        // whole reply is read as UTF-8 JSON.
        try (var in = new URL(baseUrl + path + "?" + query).openStream()) {
            return JSONObject.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Registers a user on the server; returns the login data (with access_token). */
    protected JSONObject register(String phone, String nickName) throws Exception {
        // The password sent is the MD5 of a fixed one, so every test user has the same
        // credentials. The data object holds the user fields and access_token.
        return call("user/register", "areaCode=86&telephone=" + phone + "&password="
                + Md5Util.toMD5("secret1") + "&nickname=" + nickName).getJSONObject("data");
    }

    /** Registers a user and saves it as the logged-in user of the app. */
    protected JSONObject login(String phone, String nickName) throws Exception {
        JSONObject data = register(phone, nickName);
        // The server's data becomes a LocalUser stored with its token, so the app's requests are
        // made as this user.
        CoreManager.saveLogin(RuntimeEnvironment.getApplication(), data.toJavaObject(LocalUser.class),
                data.getString("access_token"));
        return data;
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds,
        // before a final idle and check.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A condition still false after the last round fails the test with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The texts of the visible TextViews under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped. EditText is a TextView, so typed text counts too, and texts
        // come depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
