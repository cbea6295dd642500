/*
 * Hosts JMOtherAccountAdapter in a RecyclerView as an activity's content, over two accounts that
 * were logged in and converted to LocalUser. Rows are read only after a forced layout. Deleting a
 * row removes that account from LocalUserDao and drops the row, and deleting the last remaining
 * row is refused with a toast while the stored account is kept.
 */
package com.lorlatia.waguchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.db.dao.LocalUserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zhishang.com.juyou.R;

/** The stored accounts list; nothing in the app creates it yet. */
public class JMOtherAccountAdapterTest extends AppTestBase {

    @Test
    public void listsAccountsAndDeletesAllButTheLast() throws Exception {
        // Logging in also stores each account in the local user table, which the delete checks
        // later read.
        LocalUser alice = login("13800000001", "Alice").toJavaObject(LocalUser.class);
        LocalUser bob = login("13800000002", "Bob").toJavaObject(LocalUser.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets a mutable ArrayList; a bare List.of would be immutable.
        list.setAdapter(new JMOtherAccountAdapter(new ArrayList<>(List.of(alice, bob))));
        activity.setContentView(list);
        // Each row contributes "nickname(phone)" followed by its delete label, in list order.
        assertEquals(List.of("Alice(13800000001)", "删除", "Bob(13800000002)", "删除"), texts(laidOut(list)));

        // Child 1 is Bob's row.
        laidOut(list).getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNull(LocalUserDao.getInstance().getUserByUserId(bob.getUserId()));
        assertEquals(List.of("Alice(13800000001)", "删除"), texts(laidOut(list)));

        // Only Alice is left, so this deletes the last row.
        laidOut(list).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("最后一条无法删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(LocalUserDao.getInstance().getUserByUserId(alice.getUserId()));
    }

    /**
     * A RecyclerView creates its item views only when it is laid out. The helper therefore runs
     * pending main-looper work, then measures and lays out the whole window at exactly 720×1280,
     * and returns the same list so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return list;
    }
}
