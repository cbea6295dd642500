/*
 * Checks GToast's singleton against ShadowToast's count of shown toasts. Showing the same text
 * three times moves the count 1, 1, 2, and a new text then makes it 3.
 */
package com.lorlatia.util;

import static org.junit.Assert.assertEquals;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** One reused toast; a repeat of the last text is skipped once. */
public class GToastTest extends AppTestBase {

    @Test
    public void showsTextsAndSkipsARepeatOnce() {
        // Resetting the static instance drops any memory of a last text left by earlier tests.
        GToast.instance = null;
        GToast toast = GToast.getInsance();
        toast.show("saved");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        toast.show("saved");
        assertEquals(1, ShadowToast.shownToastCount());
        toast.show("saved");
        assertEquals(2, ShadowToast.shownToastCount());
        toast.show("failed");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
    }
}
