package com.mivorio.dev245803.app290185;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
    // Use a ThreadLocal so that each thread can safely use a dictionary of SimpleDateFormat objects.  This is because SimpleDateFormat is not thread-safe.
    private static final ThreadLocal threadCache = new DateFormatCacheLocal();

    public static SimpleDateFormat getFormat(String pattern, boolean useLocale) {
        // Formats are cached by pattern and locale setting, so if the system locale changes between calls a new format will not be created.
        SimpleDateFormat format;
        Map<String, SimpleDateFormat> formats;

        // The map is only softly held and may be collected under memory pressure. In that case it
        // is recreated empty.
        formats = (Map<String, SimpleDateFormat>) ((SoftReference) threadCache.get()).get();
        if (formats == null) {
            formats = new HashMap<String, SimpleDateFormat>();
            threadCache.set(new SoftReference(formats));
        }

        // The cache key holds useLocale, so each locale setting of a pattern has its own format.
        final String key = useLocale + pattern;
        format = (SimpleDateFormat) formats.get(key);
        if (format == null) {
            final Locale defaultLocale;
            if (useLocale) {
                defaultLocale = Locale.getDefault();
            } else {
                // Locale.US keeps fixed-format text independent of the device language.
                defaultLocale = Locale.US;
            }
            format = new SimpleDateFormat(pattern, defaultLocale);
            // Every cached format uses UTC.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            formats.put(key, format);
        }

        return format;
    }
}
