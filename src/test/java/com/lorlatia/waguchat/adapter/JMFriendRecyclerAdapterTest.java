/*
 * Drives JMFriendRecyclerAdapter inside a RecyclerView placed in a plain Activity. row() idles the
 * main looper and lays the screen out tall enough for every row to get a holder. Listener
 * interfaces are replaced by dynamic proxies from record(), which log each call into calls; item
 * clicks log into the same list, so one ordered list covers every kind of tap. The header's unread
 * badge comes from the friend record "10001" owned by the logged-in user, which newFriends()
 * writes before any adapter is shown.
 */
package com.lorlatia.waguchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.sortlist.JMBaseSortByOwnerModel;
import com.lorlatia.waguchat.ui.message.multi.RoomInfoActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.view.ChatBottomView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhishang.com.juyou.R;

/** The contacts list with the header row; nothing in the app creates it yet. */
public class JMFriendRecyclerAdapterTest extends AppTestBase {
    /**
     * Shared by every proxy and the item click listener, in the order the taps happen.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;
    private String me;

    @Before
    public void logIn() throws Exception {
        me = login("13800000001", "Alice").getString("userId");
        // Two unread, so the header badge reads "2" unless a test rewrites the record first.
        newFriends(2);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    @Test
    public void headerShowsTheNewFriendBadgeAndReportsTaps() {
        JMFriendRecyclerAdapter adapter = show(List.of(entry("100500", "Bob", 0)));
        adapter.setHeaderClick(record(JMFriendRecyclerAdapter.HeaderClick.class));
        // The header lives inside the view of adapter position 0, which also shows the first
        // friend: six models give positions 0 to 5.
        assertEquals(List.of("新的朋友", "2", "群组", "手机通讯录", "公众号"), texts(row(0).findViewById(R.id.headerView)));
        for (int id : new int[]{R.id.new_friend_rl, R.id.group_rl, R.id.contacts_rl, R.id.notice_rl}) {
            row(0).findViewById(id).performClick();
        }
        assertEquals(List.of("new_friend_rl_click", "group_rl_click", "contacts_rl_click", "notice_rl_click"), calls);
        assertEquals(View.GONE, row(0).findViewById(R.id.num_tv).getVisibility());
    }

    @Test
    public void friendRowsShowNamesAndReportTaps() {
        JMBaseSortByOwnerModel<Friend> bob = entry("100500", "Bob", 0);
        bob.getBean().setRemarkName("Bobby");
        JMFriendRecyclerAdapter adapter = show(List.of(bob, entry("100501", "Carol", 0), entry("room7", "Club", 1)));
        adapter.setChatBottomListener(record(ChatBottomView.ChatBottomListener.class));
        adapter.setOnItemClickListener((parent, view, position, id) -> calls.add("row " + position));
        // A remark name takes precedence over the nickname: Bob is listed as "Bobby".
        assertEquals(List.of("Bobby", "Carol", "Club"), List.of(name(0), name(1), name(2)));

        row(1).findViewById(R.id.avatar_img).performClick();
        assertEquals("100501", next(BasicInfoActivityBaseV2.class).getStringExtra("userId"));
        // A model with roomFlag 1 shows the group avatar and hides the user avatar; clicking the
        // hidden avatar still opens RoomInfoActivityBase with the room id as "userId".
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.avatar_qun).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.avatar_img).getVisibility());
        row(2).findViewById(R.id.avatar_img).performClick();
        assertEquals("room7", next(RoomInfoActivityBase.class).getStringExtra("userId"));

        row(1).findViewById(R.id.dadianhua_img).performClick();
        row(2).findViewById(R.id.dashiping_img).performClick();
        row(1).findViewById(R.id.userRow).performClick();
        // The proxy logs the method name followed by its arguments, and the argument recorded for
        // these calls equals the row's position.
        assertEquals(List.of("clickAudio[1]", "clickVideoChat[2]", "row 1"), calls);
    }

    @Test
    public void sectionTitlesPlaceholdersAndHeaderStates() {
        newFriends(0);
        // Two models have no Friend bean, only a sort key ("-" and "Zed"), so placeholders are
        // covered too.
        JMFriendRecyclerAdapter adapter = show(List.of(entry("1", "Anna", 0), entry("2", "alex", 0), entry("3", "Bob", 0),
                entry("4", "张三", 0), new JMBaseSortByOwnerModel<>(null, "-"), new JMBaseSortByOwnerModel<>(null, "Zed")));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 6; i++) titles.add(texts(row(i).findViewById(R.id.catagory_title)) + "");
        // texts() returns a list, so "[A]" is one title and "[]" means no title text was found. A
        // title shows only where the letter changes: "alex" follows "Anna" under A, and "Zed"
        // follows "张三" under Z; the "-" placeholder has none.
        assertEquals(List.of("[A]", "[]", "[B]", "[Z]", "[]", "[]"), titles);
        // A model without a bean hides its user row.
        assertEquals(View.GONE, row(4).findViewById(R.id.userRow).getVisibility());
        // No entry starts with C, so the section lookup gives -1.
        assertEquals(-1, adapter.getPositionForSection('C'));
        // With zero unread, num_tv is INVISIBLE.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.num_tv).getVisibility());

        // Search mode hides the header once the list is rebound.
        adapter.setSearch(true);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row(0).findViewById(R.id.headerView).getVisibility());
    }

    private JMFriendRecyclerAdapter show(List<JMBaseSortByOwnerModel<Friend>> models) {
        JMFriendRecyclerAdapter adapter = new JMFriendRecyclerAdapter(activity, models);
        list.setAdapter(adapter);
        return adapter;
    }

    private View row(int position) {
        // Pending main-looper work runs first. The 4000 px height lets all six rows lay out, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.nick_name_tv)).getText().toString();
    }

    private Intent next(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A listener that records the name and arguments of each call. */
    private <T> T record(Class<T> type) {
        // Every proxied method returns null after logging, whatever its signature.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    private static JMBaseSortByOwnerModel<Friend> entry(String userId, String nick, int roomFlag) {
        Friend f = new Friend();
        f.setUserId(userId);
        f.setNickName(nick);
        f.setRoomFlag(roomFlag);
        // The nickname doubles as the sort key that decides the section title.
        return new JMBaseSortByOwnerModel<>(f, nick);
    }

    /** The "10001" record whose unread count the header's badge shows. */
    private void newFriends(int unRead) {
        Friend f = new Friend();
        f.setOwnerId(me);
        // The header badge reads the unread count of this record, owned by the logged-in user.
        f.setUserId("10001");
        f.setUnReadNum(unRead);
        FriendDao.getInstance().createOrUpdateFriend(f);
    }
}
