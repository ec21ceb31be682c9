package com.mivorio.dev245803.app290185;

/**
 * A mutable copy of CacheItem fields. url defaults to the empty string.
 */
public final class CacheItemBuilder {
    int index;
    CacheSource source;
    boolean cached;
    String url = "";

    public CacheItemBuilder() {
    }

    /**
     * item must be non-null.
     */
    public CacheItemBuilder(CacheItem item) {
        index = item.index;
        source = item.source;
        cached = item.cached;
        url = item.url;
    }

    public final CacheItem build() {
        return new CacheItem(this, (byte) 0);
    }
}
