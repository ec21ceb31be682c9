package com.mivorio.dev245803.app290185;

import android.os.Environment;

/**
 * Where the cache keeps its files (set by AudioCacheService), whether that storage is there, and
 * the screens' caching settings: cached copies are kept, and queued downloads are started again.
 */
final class CacheSettings {
    static String cacheDir = "";
    static boolean enabled = true;
    static boolean autoDownload = true;

    private CacheSettings() {
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean isAutoDownload() {
        return autoDownload;
    }

    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
