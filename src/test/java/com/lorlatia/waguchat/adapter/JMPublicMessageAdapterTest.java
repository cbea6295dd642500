/*
 * Drives the follow button of a nearby feed row end to end. Bob registers and posts, then Alice
 * logs in and opens the main screen's nearby tab and the inner tab that shows
 * NearbyDynamicFragment. After the rows load, tapping the follow button must show the success
 * toast, hide the button and make the server report Alice's relation to Bob with status 1.
 */
package com.lorlatia.waguchat.adapter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.nearby.NearbyDynamicFragment;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import zhishang.com.juyou.R;

/** JMPublicMessageAdapter.FollowCallback, the follow callback of a feed row. */
public class JMPublicMessageAdapterTest extends AppTestBase {
    private ActivityController<MainActivityBase> controller;

    @After
    public void closeScreens() {
        if (controller != null) controller.destroy();
    }

    @Test
    public void followingAPosterFromARowHidesTheButton() throws Exception {
        var bob = register("13900000002", "Bob");
        call("msg/add/near/url", "access_token=" + bob.getString("access_token") + "&type=1&text=hey");
        String token = login("13900000001", "Alice").getString("access_token");
        controller = Robolectric.buildActivity(MainActivityBase.class).setup();
        var fm = controller.get().getSupportFragmentManager();
        controller.get().findViewById(R.id.main_tab_near).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "tab1" is the nearby fragment's tag. The first child of ll_content holds the inner tab
        // buttons, and index 2 is the one that brings up the feed fragment.
        View near = fm.findFragmentByTag("tab1").getView();
        ((ViewGroup) ((ViewGroup) near.findViewById(R.id.ll_content)).getChildAt(0)).getChildAt(2).performClick();
        // The feed fragment is matched by its exact class among everything the fragment manager
        // holds.
        ListView list = fm.getFragments().stream().filter(f -> f.getClass() == NearbyDynamicFragment.class)
                .findFirst().get().getView().findViewById(android.R.id.list);
        waitFor(() -> list.findViewById(R.id.pm_attention) != null); // rows as the window lays them out
        TextView button = list.findViewById(R.id.pm_attention);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("关注", button.getText().toString());

        // The row starts out showing "关注" and is visible; the click triggers the follow callback.
        button.performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, button.getVisibility());
        // The friendship state is read back from the server rather than from the UI.
        assertEquals(1, call("user/get/url", "access_token=" + token + "&userId=" + bob.getString("userId"))
                .getJSONObject("data").getJSONObject("friends").getIntValue("status"));
    }
}
