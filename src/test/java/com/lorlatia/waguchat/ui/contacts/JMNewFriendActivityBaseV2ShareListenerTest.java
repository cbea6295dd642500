/*
 * Checks that the version 2 screen's share listener turns each callback into its own toast:
 * onComplete gives share_succes, onError gives share_failed and onCancel gives share_cancel. All
 * arguments are null or zero because only the latest toast text is read.
 */
package com.lorlatia.waguchat.ui.contacts;

import static org.junit.Assert.assertEquals;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cloud.wagukeji.im.waguchat.App;
import zhishang.com.juyou.R;

/** Share outcome toasts of the version 2 new-friends screen. */
public class JMNewFriendActivityBaseV2ShareListenerTest extends AppTestBase {

    @Test
    public void toastsEachShareOutcome() {
        // Built with null, which the three callbacks must tolerate for these toasts to appear.
        JMNewFriendActivityBaseV2ShareListener listener = new JMNewFriendActivityBaseV2ShareListener(null);
        listener.onComplete(null, 0, null);
        assertEquals(App.getContext().getString(R.string.share_succes), ShadowToast.getTextOfLatestToast());
        listener.onError(null, 0, new RuntimeException());
        assertEquals(App.getContext().getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        listener.onCancel(null, 0);
        assertEquals(App.getContext().getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }
}
