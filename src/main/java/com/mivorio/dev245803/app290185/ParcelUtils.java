package com.mivorio.dev245803.app290185;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParcelUtils
{
	/**
	 * Shared zero-length array written for empty maps.
	 */
	private static final String[] EMPTY = new String[] {};

    /**
     * Reads a {@link java.util.Map} of {@link Parcelable parcelables} from the {@link Parcel} rather than a {@link
     * Bundle}. Use {@link #writeMap(java.util.Map, android.os.Parcel)} to write the map to the parcel.
     *
     * @param parcel the parcel to read the map from
     * @param clazz the type of the values in the map to read
     * @param <V> the type of values in the map
     * @return a {@link java.util.Map} of the values read from the parcel
     * @see #writeMap(java.util.Map, android.os.Parcel)
     */
	public static <V extends Parcelable> Map<String, V> readMap(Parcel parcel, Class<V> clazz)
	{
		Map<String, V> map = new HashMap<String, V>();

		// A null parcel gives an empty map, never null.
		if (parcel != null)
		{
			String[] keys = parcel.createStringArray();

			// V's class loader is needed to unparcel the values inside the bundle.
			Bundle bundle = parcel.readBundle(clazz.getClassLoader());

			// Reads the key array first, then the bundle, matching writeMap's order; changing
			// either breaks the other.
			for (String key : keys)
			{
				// A value that is not a V throws ClassCastException; a key absent from the bundle
				// maps to null.
				map.put(key, clazz.cast(bundle.getParcelable(key)));
			}
		}

		return map;
	}

    /**
     * Writes a {@link java.util.Map} of {@link Parcelable parcelables} to a {@link Parcel} rather than a {@link Bundle}.
     * Use {@link #readMap(android.os.Parcel, Class)} to read the map from the parcel.
     *
     * @param data to write to the parcel
     * @param dest the Parcel to write to
     * @see #readMap(android.os.Parcel, Class)
     */
	public static void writeMap(Map<String, ? extends Parcelable> data, Parcel dest)
	{
		// Null and empty maps both write an empty array plus empty bundle, so readMap returns an
		// empty map.
		if (data == null || data.size() <= 0)
		{
			dest.writeStringArray(EMPTY);
			dest.writeBundle(Bundle.EMPTY);
		}
		else
		{
			Set<String> keySet = data.keySet();

			Bundle bundle = new Bundle();
			for (String key : keySet)
			{
				bundle.putParcelable(key, data.get(key));
			}

			// Keys come from the same keySet used to fill the bundle, so each key has an entry.
			String[] keys = keySet.toArray(new String[keySet.size()]);
			dest.writeStringArray(keys);
			dest.writeBundle(bundle);
		}
	}
}
