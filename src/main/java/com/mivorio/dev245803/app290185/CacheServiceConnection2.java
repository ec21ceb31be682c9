/*
 * Holds the activity's cache service. On connect it takes the service out of the WeakBinder, marks
 * it available and switches it to the activity's own cache file. On disconnect it clears both the
 * flag and the reference.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
    implements ServiceConnection
{

    final Radio40244 radio;

    CacheServiceConnection2(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.cacheService = (AudioCacheService)((WeakBinder)ibinder).get();
        radio.cacheAvailable = true;
        radio.cacheService.switchCache("Radio40244_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.cacheAvailable = false;
        radio.cacheService = null;
    }
}
