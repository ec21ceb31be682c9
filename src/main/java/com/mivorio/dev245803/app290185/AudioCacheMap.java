/*
 * Keeps one CacheItem per track URI. An entry is changed by loading it into a CacheItemBuilder,
 * editing the builder and putting the rebuilt item back. Lookups of unknown URIs return
 * CacheItem.empty() and never add an entry; only the setters add one. The map is parcelled entry
 * by entry through ParcelUtils, and neither the listener nor the cache directory is part of the
 * parcel.
 */
package com.mivorio.dev245803.app290185;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache index, keyed by track URI. Every setter creates the item it changes; state changes go
 * to the listener. Synchronized, as the refresh tasks change it off the main thread.
 */
final class AudioCacheMap implements CacheApi, Parcelable {
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items;
    /**
     * Told only of status changes, which come from setStatus and setItem; progress, path and
     * availability updates are silent.
     */
    private CacheCallback listener;

    AudioCacheMap() {
        this(new HashMap<String, CacheItem>());
    }

    private AudioCacheMap(Map<String, CacheItem> items) {
        this.items = items;
    }

    /**
     * Starts from the stored item's values, or from a fresh builder when the URI has no entry, so
     * a setter on a new URI begins with the builder's defaults.
     */
    private CacheItemBuilder edit(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? new CacheItemBuilder(item) : new CacheItemBuilder();
    }

    /**
     * The item is stored before the listener runs, so a listener that reads the map sees the new
     * status. The call still happens while the caller holds this object's lock.
     */
    private void changeStatus(String fromUri, CacheItemBuilder builder, CacheSource status) {
        builder.status = status;
        items.put(fromUri, builder.build());
        if (listener != null) {
            listener.onStatusChanged(fromUri, status);
        }
    }

    @Override
    public synchronized CacheSource getStatus(String fromUri) {
        return getItem(fromUri).status;
    }

    @Override
    public synchronized String getFilePath(String fromUri) {
        return getItem(fromUri).filePath;
    }

    @Override
    public synchronized String getTempPath(String fromUri) {
        // Calls the synchronized getFilePath under the lock already held, which Java's reentrant
        // monitors allow. An item without a path gives an empty temp path rather than a bare
        // suffix.
        String path = getFilePath(fromUri);
        return path.length() > 0 ? path + DownloadUtil.PARTIAL_SUFFIX : "";
    }

    @Override
    public synchronized CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item : CacheItem.empty();
    }

    /**
     * Not synchronized, because it reads the CacheSettings value rather than this map.
     */
    @Override
    public String getCacheDirPath() {
        return CacheSettings.cacheDir;
    }

    @Override
    public synchronized boolean isCached(String fromUri) {
        return getItem(fromUri).cached;
    }

    @Override
    public synchronized boolean hasItem(String fromUri) {
        return items.containsKey(fromUri);
    }

    /** A name unique to the URI inside the cache directory, ending in the URI's own file name. */
    @Override
    public String createFilePath(String fromUri) {
        // For a URI ending in /music/song.mp3 the name is the URI's hashCode in hex, an underscore
        // and song.mp3, placed in the cache directory.
        String name = Integer.toHexString(fromUri.hashCode()) + "_" + URLUtil.guessFileName(fromUri, null, null);
        return new File(getCacheDirPath(), name).getPath();
    }

    @Override
    public synchronized void setListener(CacheCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(String fromUri, int progress) {
        CacheItemBuilder builder = edit(fromUri);
        builder.progress = progress;
        items.put(fromUri, builder.build());
    }

    @Override
    public synchronized void setPath(String fromUri, String filePath) {
        CacheItemBuilder builder = edit(fromUri);
        builder.filePath = filePath;
        items.put(fromUri, builder.build());
    }

    @Override
    public synchronized void setAvailable(String fromUri, boolean available) {
        CacheItemBuilder builder = edit(fromUri);
        builder.cached = available;
        items.put(fromUri, builder.build());
    }

    /**
     * Sets progress and status together, with a single listener call.
     */
    @Override
    public synchronized void setItem(String fromUri, int progress, CacheSource status) {
        CacheItemBuilder builder = edit(fromUri);
        builder.progress = progress;
        changeStatus(fromUri, builder, status);
    }

    @Override
    public synchronized void setStatus(String fromUri, CacheSource status) {
        changeStatus(fromUri, edit(fromUri), status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Synchronized so the map cannot change while it is being written out.
        ParcelUtils.writeMap(items, dest);
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            // The map read from the parcel becomes the new instance's own storage, and the
            // instance has no listener until setListener is called.
            return new AudioCacheMap(ParcelUtils.readMap(in, CacheItem.class));
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
