/*
 * Checks TimeUtils against the real clock. It checks the current time in seconds, then the
 * friendly text for moments 30 seconds, 5 minutes, about 2 hours, yesterday and three days back,
 * and then the date-only text for a millisecond time. Every expected value is built from now or
 * from today's local midnight, so the checks hold on any day.
 */
package com.lorlatia.waguchat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Times in seconds, and the relative texts the feed and detail pages show. */
public class TimeUtilsTest extends AppTestBase {

    @Test
    public void givesSecondsAndFriendlyTexts() {
        long now = System.currentTimeMillis();
        // One second of slack covers a second boundary crossed between the two clock reads.
        assertTrue(Math.abs(TimeUtils.chat_time_current_time() - now / 1000) <= 1);
        assertEquals("刚刚", TimeUtils.getFriendlyTimeDesc(null, (int) (now / 1000) - 30));
        assertEquals("5分钟前", TimeUtils.getFriendlyTimeDesc(null, (int) (now / 1000) - 5 * 60));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The moment 2h01m back must still fall today. At 01:30 it would be 23:29 yesterday and
        // get the yesterday text, so this check runs only after 03:00.
        if (now - midnight.getTimeInMillis() > 3 * 3_600_000L) {
            assertEquals("2小时前", TimeUtils.getFriendlyTimeDesc(null, (int) (now / 1000) - 2 * 3600 - 60));
        }
        // Midnight minus 11h30m is 12:30 on the previous day.
        long yesterdayNoon = midnight.getTimeInMillis() - 11 * 3_600_000L - 30 * 60_000L;
        assertEquals("昨天 12:30", TimeUtils.getFriendlyTimeDesc(null, (int) (yesterdayNoon / 1000)));
        // Two more days back lands three days ago, past the yesterday case, so the full date is
        // expected before the time.
        long older = yesterdayNoon - 2 * 86_400_000L;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(older));
        assertEquals(day + " 12:30", TimeUtils.getFriendlyTimeDesc(null, (int) (older / 1000)));
        // s_long_2_str takes milliseconds, unlike getFriendlyTimeDesc's int seconds, and gives the
        // date alone.
        assertEquals(day, TimeUtils.s_long_2_str(older));
    }
}
