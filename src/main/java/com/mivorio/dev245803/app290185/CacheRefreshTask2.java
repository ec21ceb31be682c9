package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// cache refresh task
final class CacheRefreshTask2 extends AsyncTask<Object, Object, Object> {
    /**
     * Must be set before execute, since doInBackground uses it without a null check.
     */
    Radio40245 radio;

    /**
     * Runs off the UI thread. Walks the playlist, un-caches cached items that are not protected,
     * and matches each item's cache state to the player. Returns TRUE if any cache entry changed.
     */
    protected final Object doInBackground(final Object[] array) {
        boolean changed = false;
        // if playlist is available
        // and cache service is available
        // then update playlist cache status
        if (this.radio.playlist != null && this.radio.audioCacheService != null)
        {
            // Settings are read once, so the whole pass uses the same values.
            final boolean cacheEnabled = CacheSettings.isEnabled();
            final boolean autoDownload = CacheSettings.isAutoDownload();

            // get current/recent item if audio service is available
            if (this.radio.audioService != null) {
                // An item can be current only when the service holds this same playlist. Otherwise
                // items are compared against AudioItem.empty().
                boolean playlistEqual = this.radio.playlist.isSamePlaylist(this.radio.audioService.getPlaylist());

                // get current/recent audio item
                AudioItem audioItem;
                if (playlistEqual) {
                    audioItem = this.radio.audioService.getCurrentItem();
                } else {
                    audioItem = AudioItem.empty();
                }

                // get audio items
                final int count = this.radio.playlist.size();

                // Cancellation is checked before each item. A pass cancelled partway stops there,
                // and onPostExecute ignores its result.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    AudioItem item = this.radio.playlist.getItem(i);

                    if (item != null) {
                        // get item id
                        final String itemId = item.getUri();

                        // get current state
                        final boolean itemEqual = item.matches(audioItem);

                        if (this.radio.audioCacheService.hasItem(itemId)) {

                            // get cache item
                            final CacheItem cacheItem = this.radio.audioCacheService.getItem(itemId);

                            // if audio item is cached
                            // then remove it unless protected
                            if (cacheItem.isCached()) {
                                boolean isProtected = false;
                                // The file on disk is checked only while caching is enabled;
                                // otherwise every cached item is un-cached.
                                if (cacheEnabled) {
                                    isProtected = this.radio.isCached(itemId);
                                }

                                if (isProtected == false) {
                                    this.radio.audioCacheService.setAvailable(itemId, false);
                                    changed = true;
                                }
                            }

                            // get cache state
                            final CacheSource cacheSource = cacheItem.getStatus();

                            // With autoDownload, queued downloads of downloadable, non-local items
                            // are started again, as the sibling tasks do. Queued items then skip the
                            // playing or streaming check below.
                            if (autoDownload && cacheSource == CacheSource.QUEUED) {
                                if (item.isDownloadable() && !item.getTrackType().isLocal()) {
                                    this.radio.audioCacheService.download(item.getUri(), false, false);
                                }
                            }

                            // if item is in playing or streaming state
                            // then change to stopped state
                            else if (cacheSource == CacheSource.PLAYING || cacheSource == CacheSource.STREAMING) {
                                // if playlist is not current
                                // or item isn't current/recent item
                                // then update cache state to stopped
                                if (playlistEqual == false || itemEqual == false) {
                                    // A PLAYING or STREAMING mark left on an item that is no
                                    // longer current is reset to STOPPED.
                                    this.radio.audioCacheService.setStatus(itemId, CacheSource.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // if playlist is current
                        if (playlistEqual) {
                            // if item is current/recent
                            if (itemEqual) {
                                // if player is playing
                                if (this.radio.audioService.isPlaying()) {
                                    // The current item is marked from the live player: STREAMING
                                    // or PLAYING while playing, PAUSED while paused. In any other
                                    // state it keeps what was set above. This step runs even when
                                    // the item had no cache entry.
                                    final boolean streaming = this.radio.audioService.isStreaming();

                                    // update cache state
                                    if (streaming) {
                                        this.radio.audioCacheService.setStatus(itemId, CacheSource.STREAMING);
                                        changed = true;
                                    } else {
                                        this.radio.audioCacheService.setStatus(itemId, CacheSource.PLAYING);
                                        changed = true;
                                    }
                                } else if (this.radio.audioService.isPaused()) {
                                    this.radio.audioCacheService.setStatus(itemId, CacheSource.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            } else {
                // get audio items
                final int count = this.radio.playlist.size();

                // Without the audio service no item can be current, so only the un-caching step
                // runs.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    // get audio item
                    final AudioItem item = this.radio.playlist.getItem(i);

                    if (item != null) {

                        // get item id
                        final String itemId = item.getUri();

                        if (this.radio.audioCacheService.hasItem(itemId)) {

                            // get cache item
                            final CacheItem cacheItem = this.radio.audioCacheService.getItem(itemId);

                            // if audio item is cached
                            // then remove it unless protected
                            if (cacheItem.isCached()) {
                                boolean isProtected = false;
                                if (cacheEnabled) {
                                    isProtected = this.radio.isCached(itemId);
                                }

                                if (isProtected == false) {
                                    this.radio.audioCacheService.setAvailable(itemId, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // return result
        return new Boolean(changed);
    }

    /**
     * Nothing to undo when the task is cancelled.
     */
    protected final void onCancelled() {
    }

    /**
     * Runs on the UI thread. The list is refreshed only if some cache entry changed, since
     * notifyDataSetChanged rebinds every row.
     */
    protected final void onPostExecute(Object result) {
        final boolean changed = (Boolean) result;

        // if task has not been cancelled
        // and cache state changed
        // then refresh list
        if (!this.isCancelled() && changed) {
            // The adapter may not be set yet.
            BaseAdapter adapter = (BaseAdapter) this.radio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
