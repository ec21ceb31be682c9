/*
 * Connects Radio40245 to the audio cache service. On connect it stores the service, marks it bound
 * and points it at this app's cache file. On disconnect it clears both.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// service connection for audio cache service
final class CacheServiceConnection3 implements ServiceConnection {
	final Radio40245 radio;

	CacheServiceConnection3 (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected (final ComponentName className, final IBinder service) {
		// The binder must be a WeakBinder holding an AudioCacheService, or these casts throw.
		radio.audioCacheService = (AudioCacheService) ((WeakBinder) service).get();
		radio.cacheServiceBound = true;

		radio.audioCacheService.switchCache("Radio40245_cache.dat");

	}

	public final void onServiceDisconnected (final ComponentName className) {
		radio.cacheServiceBound = false;
		radio.audioCacheService = null;

	}
}
