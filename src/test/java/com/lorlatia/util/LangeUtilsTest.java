/*
 * Exercises LangeUtils' static state. loadLanguage replaces the key table, getLanguageVal looks up
 * a bare key or expands {key} placeholders, and addLanguageLable adds one key to the current
 * table. updateLanguage translates a view tree and caches each view with the key it first showed,
 * under the given cache key, until releseViewCache drops it. isZhSetting is then checked against
 * the default Locale.
 */
package com.lorlatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Runtime UI language: key lookups with {placeholders}, and translating a view tree twice. */
public class LangeUtilsTest extends AppTestBase {

    @Test
    public void looksUpKeysExpandsPlaceholdersAndTranslatesViews() {
        LangeUtils.loadLanguage(lang("name", "Tom", "greet", "Hi {name}", "title", "Title", "sub", "Sub", "hint", "Your name"));
        assertEquals("Title", LangeUtils.getLanguageVal("title"));
        // A missing bare key gives null, not the key itself.
        assertNull(LangeUtils.getLanguageVal("nope"));
        assertEquals("Hi Tom!", LangeUtils.getLanguageVal("{greet}!"));
        // One unresolved placeholder makes the whole expansion null, while the two-argument form
        // returns its default instead.
        assertNull(LangeUtils.getLanguageVal("{name} {user.age}"));
        assertEquals("dflt", LangeUtils.getLanguageVal("{user.age}", "dflt"));
        LangeUtils.addLanguageLable("user.age", "30");
        // Once user.age is added, both placeholders resolve: "Tom 30".
        assertEquals("Tom 30", LangeUtils.getLanguageVal("{name} {user.age}"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity), inner = new LinearLayout(activity);
        TextView title = new TextView(activity), plain = new TextView(activity), sub = new TextView(activity);
        EditText edit = new EditText(activity);
        title.setText("title");
        plain.setText("untranslated");
        sub.setText("sub");
        edit.setHint("hint");
        // The tree mixes the TextViews with a nested layout holding an EditText, whose hint is
        // translated, and a ListView.
        inner.addView(edit);
        root.addView(title);
        root.addView(plain);
        root.addView(sub);
        root.addView(inner);
        root.addView(new ListView(activity));
        activity.setContentView(root);

        LangeUtils.updateLanguage(root, 0x7f_6001);
        // The texts are checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Title", title.getText().toString());
        // The text "untranslated" is not a key in the table, so it is left as it is.
        assertEquals("untranslated", plain.getText().toString());
        assertEquals("Your name", edit.getHint().toString());

        // A language switch re-translates the cached views from their original keys.
        LangeUtils.loadLanguage(lang("title", "标题", "sub", "副", "hint", "你的名字"));
        // With the same cache key, the views are found again under their first keys, even though
        // their texts now show translated values.
        LangeUtils.updateLanguage(root, 0x7f_6001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标题", title.getText().toString());
        assertEquals("你的名字", edit.getHint().toString());
        // A table lacking one key still refreshes the other cached views, whichever comes first.
        for (String key : new String[]{"title", "sub"}) {
            LangeUtils.loadLanguage(lang(key, key + "!"));
            LangeUtils.updateLanguage(root, 0x7f_6001);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each view keeps the value from the last table that had its key: title from the first
        // pass, sub from the second.
        assertEquals("title! sub!", title.getText() + " " + sub.getText());
        // Drops the views cached under this key, so later tests start without them.
        LangeUtils.releseViewCache(0x7f_6001);

        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            // Locale.TAIWAN (zh_TW) counts as Chinese while zh_HK does not. The saved default is
            // restored afterwards so other tests keep it.
            assertTrue(LangeUtils.isZhSetting());
            Locale.setDefault(new Locale("zh", "HK"));
            assertFalse(LangeUtils.isZhSetting());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static Map<String, String> lang(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Pairs alternating arguments as key then value, so callers must pass an even count.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
