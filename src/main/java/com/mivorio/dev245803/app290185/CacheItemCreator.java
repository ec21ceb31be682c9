/*
 * Parcelable creator for CacheItem. It rebuilds an item through CacheItem's Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.mivorio.dev245803.app290185;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator<CacheItem> {
    @Override
    public final CacheItem createFromParcel(Parcel source) {
        return new CacheItem(source);
    }

    @Override
    public final CacheItem[] newArray(int size) {
        return new CacheItem[size];
    }
}
