/*
 * Runs every contacts-tab test of TXLFragment_B3Test against TXLFragment_B2. host adds a new
 * TXLFragment_B2 to the main screen's content container, and listsFriendContacts expects
 * address-book rows for contacts who are already friends.
 */
package com.lorlatia.waguchat.fragment;

import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.EasyFragment;

import zhishang.com.juyou.R;

/** The contacts tab, version 2 (the same tests; the app does not host it, so they add it to the main screen). */
public class TXLFragment_B2Test extends TXLFragment_B3Test {
    @Override
    protected EasyFragment host(MainActivityBase main) {
        TXLFragment_B2 b2 = new TXLFragment_B2();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, b2, "b2").commitNow();
        return b2;
    }

    @Override
    protected boolean listsFriendContacts() {
        return true;
    }
}
