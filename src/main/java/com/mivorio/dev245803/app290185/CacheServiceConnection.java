/*
 * Stores the bound audio cache service on the activity and switches it to this activity's cache
 * file. When the service disconnects, it clears the bound flag and the reference.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Radio40243 activity;

	CacheServiceConnection(Radio40243 radio40243) {
		activity = radio40243;
	}

	@Override
	public final void onServiceConnected(ComponentName classname, IBinder service) {
		// The binder must be a WeakBinder, otherwise the cast throws.
		activity.audioCacheService = (AudioCacheService)((WeakBinder)service).get();
		activity.cacheServiceBound = true;
		// The cache file is selected immediately after binding.
		activity.audioCacheService.switchCache("Radio40243_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName classname) {
		activity.cacheServiceBound = false;
		// Disconnection clears the bound flag before dropping the service.
		activity.audioCacheService = null;
	}
}
