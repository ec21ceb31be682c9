package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives saver results. Only a result for the file in savingFile is applied. SAVED, CANCELLED
 * and ERROR all clear the save state and start any pending load, so a failed or cancelled save
 * does not block switchCache.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    private final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService outer)
    {
        service = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // After a save attempt finishes, load any cache file that was waiting for it
        if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.SAVED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.savingFile))
            {
                service.broadcastSaved(fileName);
                // Save state is cleared before startLoad, so a new save can begin while the load
                // runs.
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                {
					service.startLoad(service.pendingLoadFile);
                    // Cleared even when startLoad returned early, for example because the same
                    // file was already loading.
                    service.pendingLoadFile = "";
                }
            }
        }
        else if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.CANCELLED".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.savingFile))
            {
                service.broadcastCancelled(fileName);
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                {
                    service.startLoad(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }
            }
        }
        else if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.ERROR".equals(action))
        {
            String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (fileName != null && fileName.equals(service.savingFile))
            {
                // Unlike SAVED and CANCELLED, this error broadcast carries no file name.
                service.broadcastError();
                service.saving = false;
                service.savingFile = "";
                if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                {
                    service.startLoad(service.pendingLoadFile);
                    service.pendingLoadFile = "";
                }
            }
        }
    }
}
