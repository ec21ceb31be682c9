package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    private final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService outer)
    {
        service = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Only a result for the file in loadingFile is applied; stale or foreign results are
        // ignored.
        if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.LOADED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.loadingFile))
            {
                service.cacheFileName = fileName;
                // The loaded map replaces the whole cache object. A listener is attached to it
                // below so that the new map reports changes.
                service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev245803.app290185.extra.AUDIO_CACHE");
                // Cleared here as well as in startLoad, in case the load was started some other
                // way.
                if (fileName.equals(service.pendingLoadFile)) {
                    service.pendingLoadFile = "";
                }
                service.cache.setListener(new ServiceCacheCallback(service));
                service.broadcastLoaded(fileName);
                // Load state is cleared on every outcome, so a later load of the same file is
                // allowed.
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.CANCELLED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.loadingFile)) {
                service.broadcastCancelled(fileName);
                service.loading = false;
                service.loadingFile = "";
            }
        }
        else if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.ERROR".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.loadingFile)) {
                service.broadcastError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}
