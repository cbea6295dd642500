/*
 * Formats timestamps for display. getFriendlyTimeDesc picks its wording from how long ago a moment
 * lies and whether it falls today or yesterday in the device's time zone. format builds a new
 * SimpleDateFormat in the default locale on each call.
 */
package com.lorlatia.waguchat.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    // Relative time of a moment given in seconds: "刚刚", "5分钟前", "3小时前", "昨天 12:30",
    // "2018-01-01 12:30".
    public static String getFriendlyTimeDesc(Context context, int timeSeconds) {
        // Multiplying by 1000L makes the product a long, so second counts beyond the int
        // millisecond range don't overflow.
        long millis = timeSeconds * 1000L;
        long diff = System.currentTimeMillis() - millis;
        // A moment in the future gives a negative diff and also reads as 刚刚.
        if (diff < 60_000L) {
            return "刚刚";
        }
        if (diff < 3_600_000L) {
            return diff / 60_000L + "分钟前";
        }
        // day becomes today's local midnight. Example: at 15:00, a moment at 10:20 is after it and
        // yields 4小时前, since 4h40m is truncated.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (millis >= day.getTimeInMillis()) {
            return diff / 3_600_000L + "小时前";
        }
        // One day before midnight is the start of yesterday; anything older gets the full date.
        if (millis >= day.getTimeInMillis() - 86_400_000L) {
            return "昨天 " + format("HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    // Current time in seconds.
    public static long chat_time_current_time() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String s_long_2_str(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
