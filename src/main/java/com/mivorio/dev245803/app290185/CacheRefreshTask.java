/*
 * Runs off the UI thread to line up every playlist item's cache record with the files on disk and
 * with the audio service's playback, then notifies the list adapter on the UI thread if any record
 * changed. radio is not set by the constructor and must be assigned before execute, because
 * doInBackground dereferences it at once. The Boolean from doInBackground is the only data passed
 * to onPostExecute. With no playlist or no audioCacheService the sweep is skipped and false is
 * returned.
 */
package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask
{

    /**
     * Activity whose playlist, audioCacheService, audioService and list adapter are read and
     * updated; it must be non-null when the task runs.
     */
    Radio40243 radio;

    CacheRefreshTask()
    {
    }

    @Override
    protected final void onCancelled()
    {
    }

    // Brings the cache flags and play states of the playlist items in line with the audio service
    @Override
    protected final Object doInBackground(Object obj[])
    {
        boolean changed;
        if(radio.playlist != null && radio.audioCacheService != null)
        {
            boolean cacheEnabled = CacheSettings.isEnabled();
            boolean autoDownload = CacheSettings.isAutoDownload();
            if(radio.audioService != null)
            {
                // When the service holds a different playlist, current is AudioItem.empty() and
                // samePlaylist is false, so every item that is still marked PLAYING or STREAMING
                // is reset below.
                boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                AudioItem current = samePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int count = radio.playlist.size();
                changed = false;
                // The loop checks isCancelled before each item, so a cancel stops it part way,
                // keeping the changes already made.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem audioitem = radio.playlist.getItem(i);
                    if(audioitem != null)
                    {
                        String uri = audioitem.getUri();
                        boolean isCurrent = audioitem.matches(current);
                        if(radio.audioCacheService.hasItem(uri))
                        {
                            CacheItem cacheitem = radio.audioCacheService.getItem(uri);
                            // A cached flag is cleared unless caching is enabled and the item's
                            // file is on disk.
                            if(cacheitem.isCached() && !(cacheEnabled && radio.isCached(uri)))
                            {
                                radio.audioCacheService.setAvailable(uri, false);
                                changed = true;
                            }
                            CacheSource cachesource = cacheitem.getStatus();
                            // QUEUED items are downloaded only when auto-download is on, the item
                            // is downloadable and its track type is not local; a started download
                            // leaves changed untouched.
                            if(autoDownload && cachesource == CacheSource.QUEUED)
                            {
                                if(audioitem.isDownloadable() && !audioitem.getTrackType().isLocal())
                                    radio.audioCacheService.download(audioitem.getUri(), false, false);
                            } else
                            if((cachesource == CacheSource.PLAYING || cachesource == CacheSource.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                // A playing or streaming mark on any item that is not the
                                // service's current one is stale and becomes STOPPED.
                                radio.audioCacheService.setStatus(uri, CacheSource.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs after the stale reset, so the current item ends with
                        // STREAMING, PLAYING or PAUSED from the live service state. Any run in
                        // which the service plays or pauses reports a change, even when the status
                        // was already that value.
                        if(samePlaylist && isCurrent)
                        {
                            if(radio.audioService.isPlaying())
                            {
                                if(radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setStatus(uri, CacheSource.STREAMING);
                                    changed = true;
                                } else
                                {
                                    radio.audioCacheService.setStatus(uri, CacheSource.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setStatus(uri, CacheSource.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else
            {
                // With no audio service bound, only cached flags whose files are missing, or whose
                // caching is off, are cleared.
                int count = radio.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem audioitem = radio.playlist.getItem(i);
                    if(audioitem != null)
                    {
                        String uri = audioitem.getUri();
                        if(radio.audioCacheService.hasItem(uri) && radio.audioCacheService.getItem(uri).isCached() && !(cacheEnabled && radio.isCached(uri)))
                        {
                            radio.audioCacheService.setAvailable(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else
        {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean changed = (Boolean)obj;
        // The adapter is refreshed only for a finished, uncancelled sweep that changed something,
        // and only if one is set.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
