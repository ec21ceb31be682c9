package com.mivorio.dev245803.app290185;

import android.os.Environment;

/**
 * Where the cache keeps its files (set by AudioCacheService), whether that storage is there, and
 * the screens' caching settings: cached copies are kept, and queued downloads are started again.
 */
final class CacheSettings {
    static String cacheDir = "";

    private CacheSettings() {
    }

    static boolean isEnabled() {
        return true;
    }

    static boolean isAutoDownload() {
        return true;
    }

    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
