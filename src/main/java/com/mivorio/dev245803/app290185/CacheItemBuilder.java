package com.mivorio.dev245803.app290185;

/**
 * A mutable copy of CacheItem fields. filePath defaults to the empty string.
 */
public final class CacheItemBuilder {
    int progress;
    CacheSource status;
    boolean cached;
    String filePath = "";

    public CacheItemBuilder() {
    }

    /**
     * item must be non-null.
     */
    public CacheItemBuilder(CacheItem item) {
        progress = item.progress;
        status = item.status;
        cached = item.cached;
        filePath = item.filePath;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
