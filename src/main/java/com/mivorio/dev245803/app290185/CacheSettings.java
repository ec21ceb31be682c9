package com.mivorio.dev245803.app290185;

import android.os.Environment;

/** Where the cache keeps its files (set by AudioCacheService) and whether that storage is there. */
final class CacheSettings {
    static String cacheDir = "";

    private CacheSettings() {
    }

    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
