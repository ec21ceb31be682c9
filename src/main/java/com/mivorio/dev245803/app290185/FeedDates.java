package com.mivorio.dev245803.app290185;

import java.text.ParsePosition;
import java.util.Date;

/**
 * The dates FeedItem stores: "yyyy-MM-dd HH:mm:ss" in UTC, which sorts as text. now() is the
 * date of an undated entry; toStored() reads RFC 822 and ISO 8601 feed dates.
 */
final class FeedDates {
    static final String STORED = "yyyy-MM-dd HH:mm:ss";
    private static final String[] FEED_PATTERNS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd"};

    private FeedDates() {
    }

    static String now() {
        return DateFormatCache.getFormat(STORED, false).format(new Date());
    }

    /** The feed date in the stored form; text that is no date comes back trimmed. */
    static String toStored(String feedDate) {
        String text = feedDate.trim();
        for (String pattern : FEED_PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = DateFormatCache.getFormat(pattern, false).parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return DateFormatCache.getFormat(STORED, false).format(date);
            }
        }
        return text;
    }
}
