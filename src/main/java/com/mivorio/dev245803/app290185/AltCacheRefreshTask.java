/*
 * Checks each playlist item's cache record off the UI thread against the files on disk and the
 * audio service, then refreshes the list on the UI thread if anything changed. The constructor
 * leaves radio null, so the caller must assign it before execute, because doInBackground reads it
 * straight away. doInBackground returns a Boolean change flag, and onPostExecute uses it to decide
 * whether to call notifyDataSetChanged. With no playlist or no cache service it changes nothing
 * and returns false.
 */
package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AltCacheRefreshTask
        extends AsyncTask {

    /**
     * Owning activity whose playlist, services and list adapter the task reads and updates; must
     * be non-null before the task runs.
     */
    Radio40244 radio;

    AltCacheRefreshTask() {
    }

    @Override
    protected final void onCancelled() {
    }

    // Brings the cache flags and play states of the playlist items in line with the audio service
    @Override
    protected final Object doInBackground(Object obj[]) {
        boolean changed;
        if (radio.playlist != null && radio.cacheService != null) {
            boolean cacheEnabled = CacheSettings.isEnabled();
            boolean autoDownload = CacheSettings.isAutoDownload();
            if (radio.audioService != null) {
                // If the service plays another playlist, current becomes AudioItem.empty() and
                // samePlaylist is false, so every PLAYING or STREAMING item below counts as stale.
                boolean samePlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
                AudioItem current = samePlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                int count = radio.playlist.size();
                changed = false;
                // isCancelled is checked before each item, so a cancel ends the sweep early and
                // returns the changes made so far.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioitem = radio.playlist.getItem(i);
                    if (audioitem != null) {
                        String uri = audioitem.getUri();
                        boolean isCurrent = audioitem.matches(current);
                        if (radio.cacheService.hasItem(uri)) {
                            CacheItem cacheitem = radio.cacheService.getItem(uri);
                            // A cached flag is cleared unless caching is enabled and the item's
                            // file is on disk.
                            if (cacheitem.isCached() && !(cacheEnabled && radio.isCached(uri))) {
                                radio.cacheService.setAvailable(uri, false);
                                changed = true;
                            }
                            CacheSource cachesource = cacheitem.getStatus();
                            // A QUEUED item starts downloading only if auto-download is on and the
                            // item is downloadable and not local; starting a download does not set
                            // changed.
                            if (autoDownload && cachesource == CacheSource.QUEUED) {
                                if (audioitem.isDownloadable() && !audioitem.getTrackType().isLocal())
                                    radio.cacheService.download(audioitem.getUri(), false, false);
                            } else if ((cachesource == CacheSource.PLAYING || cachesource == CacheSource.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // Any item other than the service's current one that is still
                                // marked playing or streaming is reset to STOPPED.
                                radio.cacheService.setStatus(uri, CacheSource.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status is written after the stale reset. changed is
                        // set on every run in which the service is playing or paused, even if the
                        // status already held that value; when it is neither, the status is left
                        // as it was.
                        if (samePlaylist && isCurrent) {
                            if (radio.audioService.isPlaying()) {
                                if (radio.audioService.isStreaming()) {
                                    radio.cacheService.setStatus(uri, CacheSource.STREAMING);
                                    changed = true;
                                } else {
                                    radio.cacheService.setStatus(uri, CacheSource.PLAYING);
                                    changed = true;
                                }
                            } else if (radio.audioService.isPaused()) {
                                radio.cacheService.setStatus(uri, CacheSource.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only stale cached flags are cleared; play statuses are
                // not touched.
                int count = radio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem audioitem = radio.playlist.getItem(i);
                    if (audioitem != null) {
                        String uri = audioitem.getUri();
                        if (radio.cacheService.hasItem(uri) && radio.cacheService.getItem(uri).isCached() && !(cacheEnabled && radio.isCached(uri))) {
                            radio.cacheService.setAvailable(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean changed = (Boolean) obj;
        // A cancelled task or a sweep with no changes skips the refresh; the adapter may be null.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter) radio.getListAdapter();
            if (baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
