/*
 * Mirrors bind and unbind callbacks for the cache service into the owning AudioService's fields.
 * The bound flag is set only after the reference is stored, and cleared before the reference is
 * dropped.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheServiceConnection implements ServiceConnection {
    final AudioService service;

    AudioCacheServiceConnection(AudioService outer) {
        service = outer;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        // Assumes the binder is a WeakBinder; any other binder type throws ClassCastException.
        service.cacheService = (AudioCacheService) ((WeakBinder) binder).get();
        service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
