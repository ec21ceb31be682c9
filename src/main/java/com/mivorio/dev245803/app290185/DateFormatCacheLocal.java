/*
 * Gives each thread its own initial cache: a soft reference to an empty map, which the garbage
 * collector may clear under memory pressure.
 */
package com.mivorio.dev245803.app290185;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class DateFormatCacheLocal extends ThreadLocal {
    DateFormatCacheLocal() {
    }

    @Override
    protected final Object initialValue() {
        return new SoftReference(new HashMap());
    }
}
