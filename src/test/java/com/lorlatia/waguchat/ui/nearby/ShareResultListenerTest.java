/*
 * Drives one ShareResultListener through its three share outcome callbacks in turn and checks,
 * through Robolectric's shadow toast, that each outcome shows its own text: success, failure, then
 * cancel.
 */
package com.lorlatia.waguchat.ui.nearby;

import static org.junit.Assert.assertEquals;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The share outcome toasts of the ui.nearby listener (nothing creates it yet). */
public class ShareResultListenerTest extends AppTestBase {

    @Test
    public void eachOutcomeIsToasted() {
        ShareResultListener listener = new ShareResultListener();
        // The platform is null and 9 is the share action code, so the listener must be able to
        // toast without a platform.
        listener.onComplete(null, 9, new HashMap<>());
        // getTextOfLatestToast sees only the newest toast, so each check has to come right after
        // its own callback, before the next callback replaces it.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        listener.onError(null, 9, new RuntimeException());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        listener.onCancel(null, 9);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
