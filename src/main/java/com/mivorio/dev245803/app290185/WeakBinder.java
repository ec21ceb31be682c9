package com.mivorio.dev245803.app290185;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder holding only a weak reference; get returns null once the object has been
 * garbage-collected.
 */
public final class WeakBinder extends Binder
{

	public WeakBinder(Object obj)
	{
		ref = new WeakReference(obj);
	}

	public final Object get()
	{
		return ref.get();
	}

	private WeakReference ref;
	private String tag = "LocalBinder";
}
