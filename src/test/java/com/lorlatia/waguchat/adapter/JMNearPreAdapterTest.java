/*
 * Robolectric tests of the nearby-people rows. The first test logs in, stores the app's own
 * position in the default shared preferences and has three other accounts report positions to the
 * test server. It then opens the nearby-people screen and builds each row through the list's
 * adapter, checking the text, sex icon and the profile launch. The second test builds
 * JMNearPreAdapter directly over one parsed NearUser under a German locale.
 */
package com.lorlatia.waguchat.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.activity.NearPeopleActivityBase;
import com.lorlatia.waguchat.bean.NearUser;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;
import zhishang.com.juyou.R;

/** Nearby people rows, as NearPeopleActivityBase shows them. */
public class JMNearPreAdapterTest extends AppTestBase {

    /** Another device registers and reports its position (same longitude as the app). */
    private String nearUser(String phone, String nick, int sex, String lat) throws Exception {
        // Registers a separate account whose description is "hi" plus the nickname, then reports
        // its position with that account's token. The longitude is always 120, the same as the
        // stored own position, so only the latitude sets the distance.
        var data = call("user/register", "areaCode=86&telephone=" + phone + "&password=x&nickname=" + nick
                + "&sex=" + sex + "&description=hi" + nick).getJSONObject("data");
        call("nearby/user", "access_token=" + data.getString("access_token") + "&latitude=" + lat + "&longitude=120");
        return data.getString("userId");
    }

    /**
     * Reads back the resource id that the sex ImageView's drawable was inflated from, through
     * Robolectric's drawable shadow, so the icon can be compared with a drawable constant.
     */
    private static int sexIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.sex_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsNameActivitySexDistanceAndOpensTheProfile() throws Exception {
        login("13800000031", "Ann");
        // The own position has to be in preferences before the activity is built. commit() writes
        // synchronously, so the value is there when setup() runs.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("location_lat", "30").putString("location_lng", "120").commit();
        // Each latitude yields one distance format. 0.004° north is about 444.78 m and is shown in
        // metres, 0.05° is about 5.56 km and is shown in Km, and 2° is about 222 km, past the 100
        // km limit text. Sex 0 gives the female icon and sex 1 the male one.
        String eve = nearUser("13800000032", "Eve", 0, "30.004");
        nearUser("13800000033", "Ian", 1, "30.05");
        nearUser("13800000034", "Max", 1, "32");
        NearPeopleActivityBase a = Robolectric.buildActivity(NearPeopleActivityBase.class).setup().get();
        ListView list = a.findViewById(R.id.screen_list);
        // The server answers asynchronously, so this polls until all three users are in the
        // adapter. The rows are then expected nearest first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A null convertView makes the adapter inflate a fresh row, so the checks do not depend on
        // how the ListView has laid out its children.
        View eveRow = list.getAdapter().getView(0, null, list), ianRow = list.getAdapter().getView(1, null, list);
        assertTrue(texts(eveRow).containsAll(List.of("Eve", "刚刚", "hiEve", "距444.78m")));
        assertTrue(texts(ianRow).contains("距5.56Km"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("距 100 Km 以外"));
        assertEquals(R.drawable.ic_new_nv, sexIcon(eveRow));
        assertEquals(R.drawable.ic_new_nan, sexIcon(ianRow));

        eveRow.findViewById(R.id.avatar_img).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(BasicInfoActivityBaseV2.class.getName(), profile.getComponent().getClassName());
        assertEquals(eve, profile.getStringExtra("userId"));
        assertTrue(profile.getBooleanExtra("extra_from_near", false));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void showsTheDistanceWhereCommasMarkDecimals() throws Exception {
        login("13800000031", "Ann");
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("location_lat", "30").putString("location_lng", "120").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // fastjson accepts the unquoted keys and single-quoted strings in this literal.
        NearUser eve = JSON.parseObject("{userId:'1',nickName:'Eve',loc:{lat:30.004,lng:120}}", NearUser.class);
        View row = new JMNearPreAdapter(List.of(eve), host).getView(0, null, new FrameLayout(host));
        assertTrue(texts(row).contains("距444.78m"));
    }
}
