/*
 * Runs every test of JMNewFriendActivityBaseTest on JMNewFriendActivityBaseV2 by overriding the
 * screen class, the three entry ids and the login field shown in phone_tv. It adds one test:
 * tapping a request row opens the conversation history with that peer.
 */
package com.lorlatia.waguchat.ui.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import zhishang.com.juyou.R;

/** The "new friends" screen, version 2: the tests of version 1 on its own screen, plus row taps. */
public class JMNewFriendActivityBaseV2Test extends JMNewFriendActivityBaseTest {

    @Override
    protected Class<? extends Activity> screen() {
        return JMNewFriendActivityBaseV2.class;
    }

    @Override
    protected int[] entries() {
        // Same order as the base class expects: phone contacts, blacklist, my QR code.
        return new int[]{R.id.addPhoneContacts, R.id.blackList, R.id.myQrCode};
    }

    @Override
    protected String shownIdKey() {
        // This screen shows the login JSON's jmId field instead of userId.
        return "jmId";
    }

    @Test
    public void rowTapOpensTheConversationHistory() throws Exception {
        seed("u2", "Bob", 500, 11, "add me");
        Activity a = open();
        ListView list = list();
        // Position 1, not 0, because the list counts a header before the first message row.
        list.performItemClick(row("u2"), 1, 0);
        Intent history = next(a);
        assertEquals(JMTalkHistoryActivityBase.class.getName(), history.getComponent().getClassName());
        assertEquals("u2", history.getStringExtra("friend"));
    }
}
