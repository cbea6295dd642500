/*
 * Tests the nearby-group rows against the test server. One test seeds a room owned by another
 * account and opens the main screen and then the nearby-group screen. It checks the row text, the
 * members the row's own room fetch stores in the room_member table, and a group_part_status
 * preference keyed by the room's jid. It then taps join and checks the server member count, the
 * chat launch, the stored group Friend and the refreshed count. The other test checks that a
 * member fetch answered after its row was reused for another room leaves that row alone.
 */
package com.lorlatia.waguchat.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.activity.NearGroupActivityBase;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.NearRoom;
import com.lorlatia.waguchat.bean.RoomMember;
import com.lorlatia.waguchat.db.SQLiteHelper;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.message.MucChatActivityBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;
import zhishang.com.juyou.R;

/** Nearby group rows, as NearGroupActivityBase shows and joins them. */
public class JMNearQunAdapterTest extends AppTestBase {

    /**
     * Queries the room_member table directly through SQLiteHelper and maps the cursor to
     * RoomMember beans, bypassing any DAO.
     */
    private static List<RoomMember> stored(String roomId) {
        return SQLiteHelper.list(SQLiteHelper.getInstance(App.getContext())
                .query("SELECT * FROM room_member WHERE roomId=?", roomId), RoomMember.class);
    }

    @Test
    public void showsTheGroupStoresItsMembersAndJoins() throws Exception {
        String owner = register("13800000042", "Olga").getString("userId");
        String roomId = server.addRoom(owner, "Hikers", "we walk", 39.91, 116.40, 0);
        var ann = login("13800000041", "Ann");
        // Query string reused for every room/get call made as Ann.
        String room = "access_token=" + ann.getString("access_token") + "&roomId=" + roomId;
        ActivityController<MainActivityBase> main = Robolectric.buildActivity(MainActivityBase.class).setup();
        Activity screen = Robolectric.buildActivity(NearGroupActivityBase.class).setup().get();
        ListView list = screen.findViewById(R.id.screen_list);
        // Waits on real child views, not the adapter count, so the same row view can be watched
        // for later updates.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertTrue(texts(row).containsAll(List.of("Hikers", "we walk", "1人", "加入")));
        // The row's own fetch stores members; one row means only the owner, whose card name is her
        // nickname.
        waitFor(() -> stored(roomId).size() == 1);
        assertEquals("Olga", stored(roomId).get(0).getCardName());
        String jid = call("room/get", room).getJSONObject("data").getString("jid");
        // The jid comes from room/get and differs from the roomId, and the preference key is that
        // jid with "_allowSendCard" appended.
        assertTrue(App.getContext().getSharedPreferences("group_part_status", Context.MODE_PRIVATE)
                .contains(jid + "_allowSendCard"));

        // In this row layout the join control is the view with the id time_tv.
        row.findViewById(R.id.time_tv).performClick();
        waitFor(() -> "加入群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, call("room/get", room).getJSONObject("data").getJSONArray("members").size());
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(MucChatActivityBase.class.getName(), chat.getComponent().getClassName());
        assertEquals(List.of(jid, "Hikers"), List.of(chat.getStringExtra("userId"), chat.getStringExtra("nickName")));
        Friend group = FriendDao.getInstance().getMucFriendByRoomId(ann.getString("userId"), roomId);
        // The stored group Friend uses the jid as its userId and has roomFlag 1, and it is found
        // through the plain roomId.
        assertEquals(List.of(jid, "Hikers", 1), List.of(group.getUserId(), group.getNickName(), group.getRoomFlag()));
        waitFor(() -> stored(roomId).size() == 2);
        // Child 0 is looked up again because the list may rebind its rows when the count
        // refreshes.
        waitFor(() -> "2人".equals(((TextView) list.getChildAt(0).findViewById(R.id.prenum_tv)).getText().toString()));
        main.destroy();
    }

    @Test
    public void aLateCountLeavesARowReusedForAnotherRoom() throws Exception {
        String roomId = server.addRoom(register("13800000042", "Olga").getString("userId"), "Hikers", "", 1, 1, 0);
        login("13800000041", "Ann");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first room is real but carries no members. The second, "gone", carries two empty
        // members locally, so its row shows "2人" without any server data.
        List<NearRoom> rooms = JSON.parseArray("[{id:'" + roomId + "',loc:{}},{id:'gone',loc:{},members:[{},{}]}]", NearRoom.class);
        JMNearQunAdapter adapter = new JMNearQunAdapter(rooms, host, new CoreManager(host));
        View row = adapter.getView(0, null, new FrameLayout(host));
        adapter.getView(1, row, new FrameLayout(host)); // scrolled: the row shows a room the server no longer has
        waitFor(() -> stored(roomId).size() == 1); // the first room's answer has arrived
        // The server's answer for the first room has one member, so "1人" here would mean the stale
        // answer was written into the row now bound to "gone".
        assertEquals("2人", ((TextView) row.findViewById(R.id.prenum_tv)).getText().toString());
    }
}
