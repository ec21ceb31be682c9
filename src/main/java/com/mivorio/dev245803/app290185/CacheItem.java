/*
 * An immutable cache entry built from a CacheItemBuilder or rebuilt from a Parcel; writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.mivorio.dev245803.app290185;

import android.os.Parcel;
import android.os.Parcelable;

/** One cache entry: playback position, state, whether the file is cached, and its path. */
final class CacheItem implements Parcelable {
    public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();
    /**
     * Built from an untouched builder; empty() hands out this one shared instance.
     */
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final int progress;
    final CacheSource status;
    final boolean cached;
    final String filePath;

    CacheItem(CacheItemBuilder builder) {
        progress = builder.progress;
        // A builder without a status gives NONE, so status.name() in writeToParcel never meets
        // null.
        status = builder.status != null ? builder.status : CacheSource.NONE;
        cached = builder.cached;
        filePath = builder.filePath;
    }

    CacheItem(Parcel in) {
        progress = in.readInt();
        // valueOf throws IllegalArgumentException if the string isn't the name of a CacheSource
        // constant.
        status = CacheSource.valueOf(in.readString());
        cached = in.readInt() != 0;
        filePath = in.readString();
    }

    static CacheItem empty() {
        return EMPTY;
    }

    boolean isCached() {
        return cached;
    }

    CacheSource getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeString(status.name());
        // cached travels as an int, 1 or 0, and reads back as true for any nonzero value.
        dest.writeInt(cached ? 1 : 0);
        dest.writeString(filePath);
    }
}
