package com.mivorio.dev245803.app290185;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

/** Reads the stored entry dates and words them relative to now. */
final class DateFormatUtils {
    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateFormatUtils() {
    }

    /** A date in the stored form, or null. */
    static Date parse(String stored) {
        return DateFormatCache.getFormat(FeedDates.STORED, false).parse(stored, new ParsePosition(0));
    }

    /** "n seconds/minutes/hours ago", "n days ago - time" within three days, else date and time. */
    static String formatRelative(Context context, Date t, Date now) {
        long diff = now.getTime() - t.getTime();
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(t);
        if (diff >= 0 && diff < 3 * DAY) {
            android.content.res.Resources res = context.getResources();
            if (diff < MINUTE) {
                return res.getQuantityString(R.plurals.seconds_ago, (int) (diff / SECOND), diff / SECOND);
            } else if (diff < HOUR) {
                return res.getQuantityString(R.plurals.minutes_ago, (int) (diff / MINUTE), diff / MINUTE);
            } else if (diff < DAY) {
                return res.getQuantityString(R.plurals.hours_ago, (int) (diff / HOUR), diff / HOUR);
            }
            return res.getQuantityString(R.plurals.days_ago, (int) (diff / DAY), diff / DAY) + " - " + time;
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(t) + " - " + time;
    }
}
