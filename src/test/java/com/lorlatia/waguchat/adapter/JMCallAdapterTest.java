/*
 * Robolectric tests that bind JMCallAdapter rows inside a plain Activity. row() appends a Call to
 * the list the adapter holds, then binds a fresh holder at the last position. Users are created on
 * the test server, and remoteUser() removes the local copy, so the adapter must fetch the
 * partner's name from the server; redial() waits for that name before clicking the row's
 * btnDelete. That click sends an invite through ImConnection, whose getSent() records it, starts
 * the call screen and notifies the listener.
 */
package com.lorlatia.waguchat.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlatia.waguchat.AppTestBase;
import com.lorlatia.waguchat.bean.Call;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.call.JMActionBackActivityBaseJitsi_pre;
import com.lorlatia.waguchat.db.dao.LocalUserDao;
import com.lorlatia.waguchat.ui.base.CoreManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import im.ImConnection;
import zhishang.com.juyou.R;

/** Call history rows (no screen hosts the adapter yet, so a plain activity does). */
public class JMCallAdapterTest extends AppTestBase {
    /**
     * The adapter holds this same list, so calls added later are visible to it without a new
     * adapter.
     */
    private final List<Call> calls = new ArrayList<>();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final JMCallAdapter adapter = new JMCallAdapter(calls, new CoreManager(host), host);

    private BaseViewHolder row(String from, String to, int type, int direction, int seconds, int agoSeconds) {
        Call c = new Call();
        c.setSender(from);
        c.setReceiver(to);
        c.setContentType(type);
        c.setDirection(direction);
        c.setTime(seconds);
        // timeSend is in seconds; agoSeconds of 300 gives "5分钟".
        c.setTimeSend((int) (System.currentTimeMillis() / 1000) - agoSeconds);
        calls.add(c);
        // Every row gets its own holder, so earlier holders keep their binding unless rebound on
        // purpose.
        BaseViewHolder h = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(h, calls.size() - 1);
        return h;
    }

    private static String text(BaseViewHolder h, int id) {
        return ((TextView) h.getView(id)).getText().toString();
    }

    /** A user the server knows but the local user table does not. */
    private String remoteUser(String phone, String nick) throws Exception {
        LocalUser u = register(phone, nick).toJavaObject(LocalUser.class);
        LocalUserDao.getInstance().deleteUser(u);
        return u.getUserId();
    }

    /** Redials once the name came from the server; returns the invite. */
    private JSONObject redial(BaseViewHolder h, String to) throws Exception {
        waitFor(() -> "Bob".equals(text(h, R.id.tex_name)));
        h.getView(R.id.btnDelete).performClick();
        List<String[]> sent = ImConnection.getInstance().getSent();
        // In each sent entry, [0] is the recipient and [2] is the invite's JSON.
        assertEquals(to, sent.get(sent.size() - 1)[0]);
        return JSONObject.parseObject(sent.get(sent.size() - 1)[2]);
    }

    @Test
    public void showsACallAndRedialsWithTheInvite() throws Exception {
        String me = login("13800000021", "Ann").getString("userId");
        String bob = remoteUser("13800000022", "Bob");
        LocalUser[] called = {null};
        adapter.setOnCallListener(u -> called[0] = u);
        BaseViewHolder h = row(me, bob, 110, 0, 125, 300);
        // 125 seconds shows as "2分5秒"; 45 seconds shows as "45秒".
        assertEquals("2分5秒", text(h, R.id.tex_usetime));
        assertEquals("呼出", text(h, R.id.tex_typename));
        assertEquals("5分钟", text(h, R.id.tex_time));

        JSONObject invite = redial(h, bob);
        assertEquals(110, invite.getIntValue("type"));
        assertEquals("邀请您 视频通话", invite.getString("content"));
        Intent d = shadowOf(host).getNextStartedActivity();
        assertEquals(JMActionBackActivityBaseJitsi_pre.class.getName(), d.getComponent().getClassName());
        // A type 110 call redials as video: isvoice is false, and the invite says "视频通话".
        assertFalse(d.getBooleanExtra("isvoice", true));
        assertEquals(bob, d.getStringExtra("touserid"));
        assertEquals("Bob", d.getStringExtra("username"));
        // The listener receives the partner's LocalUser.
        assertEquals(bob, called[0].getUserId());
    }

    @Test
    public void redialsAPartnerFoundLocally() throws Exception {
        // Carol is never removed from the local user table, so her name resolves without the
        // server and no wait is needed.
        String carol = login("13800000023", "Carol").getString("userId");
        String me = login("13800000024", "Ann").getString("userId");
        row(me, carol, 100, 0, 45, 0).getView(R.id.btnDelete).performClick();
        assertEquals(carol, shadowOf(host).getNextStartedActivity().getStringExtra("touserid"));
    }

    @Test
    public void labelsNamesAndVoiceRedial() throws Exception {
        String carol = login("13800000023", "Carol").getString("userId");
        String me = login("13800000024", "Ann").getString("userId");
        String bob = remoteUser("13800000025", "Bob");
        // Type 103 with direction 1 is labelled "未接通"; type 113 with direction 0 is labelled "取消".
        assertEquals("未接通", text(row(me, bob, 103, 1, 0, 0), R.id.tex_typename));
        assertEquals("取消", text(row(bob, me, 113, 0, 0, 0), R.id.tex_typename));
        BaseViewHolder local = row(me, carol, 110, 1, 45, 0);
        assertEquals("Carol", text(local, R.id.tex_name));
        assertEquals("45秒", text(local, R.id.tex_usetime));

        BaseViewHolder in = row(bob, me, 100, 1, 45, 0);
        assertEquals("呼入", text(in, R.id.tex_typename));
        JSONObject invite = redial(in, bob);
        assertEquals(100, invite.getIntValue("type"));
        assertEquals("邀请您 语音通话", invite.getString("content"));
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("isvoice", false));
    }

    @Test
    public void aLateProfileLeavesARowReboundToAnotherCall() throws Exception {
        String carol = login("13800000023", "Carol").getString("userId");
        String me = login("13800000024", "Ann").getString("userId");
        String bob = remoteUser("13800000025", "Bob");
        BaseViewHolder h = row(me, bob, 110, 0, 45, 0);
        row(me, carol, 110, 0, 45, 0);
        // Rebinding h to Carol's call, which is at the last position, makes h stand for a row that
        // scrolled on before Bob's server lookup returns.
        adapter.onBindViewHolder(h, calls.size() - 1); // scrolled: the row now shows Carol's call
        BaseViewHolder later = row(me, bob, 110, 0, 45, 0);
        // Waiting on a new Bob row gives the earlier lookup time to land; h must still show Carol,
        // and its redial must target her.
        waitFor(() -> "Bob".equals(text(later, R.id.tex_name)));
        assertEquals("Carol", text(h, R.id.tex_name));
        h.getView(R.id.btnDelete).performClick();
        assertEquals(carol, shadowOf(host).getNextStartedActivity().getStringExtra("touserid"));
    }
}
