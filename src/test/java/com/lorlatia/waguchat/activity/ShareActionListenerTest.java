/*
 * Calls each callback of ShareActionListener directly, with a null platform and the value 9, and
 * checks the newest toast against the success, failure and cancel strings in that order; every
 * assertion reads only the latest toast, so each must follow its own call.
 */
package com.lorlatia.waguchat.activity;

import static org.junit.Assert.assertEquals;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zhishang.com.juyou.R;

/** The share outcome toasts of the detail page, version 2. */
public class ShareActionListenerTest extends AppTestBase {

    @Test
    public void eachShareOutcomeIsToasted() {
        // The listener is built with null and still toasts through the application.
        ShareActionListener listener = new ShareActionListener(null);
        listener.onComplete(null, 9, new java.util.HashMap<>());
        assertEquals(text(R.string.share_succes), ShadowToast.getTextOfLatestToast());
        listener.onError(null, 9, new RuntimeException());
        assertEquals(text(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        listener.onCancel(null, 9);
        assertEquals(text(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
