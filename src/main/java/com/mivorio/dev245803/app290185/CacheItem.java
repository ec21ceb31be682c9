package com.mivorio.dev245803.app290185;

import android.os.Parcel;
import android.os.Parcelable;

/** One cache entry: playback position (index), state, whether the file is cached, and its path (url). */
final class CacheItem implements Parcelable {
    public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final int index;
    final CacheSource source;
    final boolean cached;
    final String url;

    CacheItem(CacheItemBuilder builder, byte unused) {
        index = builder.index;
        source = builder.source != null ? builder.source : CacheSource.NONE;
        cached = builder.cached;
        url = builder.url;
    }

    CacheItem(Parcel in, byte unused) {
        index = in.readInt();
        source = CacheSource.valueOf(in.readString());
        cached = in.readInt() != 0;
        url = in.readString();
    }

    static CacheItem empty() {
        return EMPTY;
    }

    boolean isCached() {
        return cached;
    }

    CacheSource getStatus() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(source.name());
        dest.writeInt(cached ? 1 : 0);
        dest.writeString(url);
    }
}
