package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns downloader broadcasts into item statuses and AudioCacheService broadcasts. Broadcasts for
 * URIs the cache has no item for are dropped. service.cache is read directly; onDestroy
 * unregisters this receiver before clearing the cache.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    private final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService outer)
    {
        service = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADING".equals(action))
        {
	        String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
	        if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
	        {
		        String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                service.cache.setStatus(fromUri, CacheSource.DOWNLOADING);
                service.broadcastDownloading(fromUri, toPath);
	        }
        }
        if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADED".equals(action))
        {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
            {
                String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                // The item is marked available before its status becomes DOWNLOADED.
                service.cache.setAvailable(fromUri, true);
                service.cache.setStatus(fromUri, CacheSource.DOWNLOADED);
                // autoplay is taken from the downloader's broadcast as originally passed to
                // download().
                boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
                service.broadcastDownloaded(fromUri, toPath, autoplay);
            }
        }
        else if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.CANCELLED".equals(action))
        {
	        String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
	        if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
	        {
		        // Cancellation only updates the item's status; no AudioCacheService broadcast is
		        // sent.
		        service.cache.setStatus(fromUri, CacheSource.CANCELLED);
	        }
        }
        else if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.ERROR".equals(action))
        {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
            {
                service.cache.setStatus(fromUri, CacheSource.ERROR);
                String errorMessage = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
                // A non-empty message from the downloader is passed on with the URI; otherwise a
                // generic error with an empty file is sent.
                if (errorMessage != null && errorMessage.length() > 0)
                {
                    service.broadcastErrorMessage(fromUri, errorMessage);
                } else
                    service.broadcastError();
            }
        }
    }
}
