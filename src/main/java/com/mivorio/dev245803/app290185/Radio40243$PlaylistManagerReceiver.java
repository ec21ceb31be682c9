/*
 * Applies the replies of Radio40243_PlaylistManager to the Radio40243 activity. A loaded or
 * expanded playlist replaces the activity's playlist, takes repeat OFF and the stored playback
 * order, and is passed to the audio service and the list. A loaded playlist is also saved again.
 * NOT_LOADED starts an expansion, while EXPANDED and an ERROR_EXPANDING status hide the refresh
 * spinner. The activity registers the receiver in onStart and drops it in onStop.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40243$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio40243 activity;

    public Radio40243$PlaylistManagerReceiver(Radio40243 radio40243) {
        this.activity = radio40243;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean reloadEntireService = false;
            // Worked out before the playlist field is replaced, so it compares the service's
            // playlist with the old one. It is true when the service has no playlist or is playing
            // this screen's list.
            if (this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                reloadEntireService = true;
            }
            // Repeat is reset to OFF on every load; only the playback order is carried over from
            // preferences.
            RepeatMode playlistRepeatMode = RepeatMode.OFF;
            PlaybackOrder playbackOrder = this.activity.getPlaybackOrder();
            Playlist newPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");
            if (newPlaylist != null) {
                // The parcel from the broadcast becomes the activity's playlist outright, so any
                // in-memory changes to the previous one are lost.
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(playlistRepeatMode);
                this.activity.playlist.setPlaybackOrder(playbackOrder);
                // syncServicePlaylist carries the service's current track into the new list. The
                // forced setPlaylist below then makes sure the service holds it when the old check
                // passed.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                // Saved right after loading, so the file the manager reads next time holds the
                // order just applied.
                this.activity.savePlaylist();
                if (reloadEntireService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
                this.activity.updateNowPlaying();
                // The blink timer starts again here because a new activity instance starts out
                // without it running while the service sits paused.
                if (this.activity.audioService != null && this.activity.isCurrentPlaylistPlaying() && this.activity.audioService.getState() == PlaybackState.Paused) {
                    if (this.activity.progressIndicator != null) {
                        this.activity.progressIndicator.start();
                    }
                }
            }
        } else if ("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved playlist could be loaded, so a fresh one is built from the resource arrays
            // through the manager.
            this.activity.expandPlaylist();
        } else if ("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean reloadEntireService = false;
            if (this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                reloadEntireService = true;
            }
            RepeatMode playlistRepeatMode = RepeatMode.OFF;
            PlaybackOrder playbackOrder = this.activity.getPlaybackOrder();
            Playlist newPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(playlistRepeatMode);
                this.activity.playlist.setPlaybackOrder(playbackOrder);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                if (reloadEntireService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.syncPlaylist();
                }
            }
            // The spinner is hidden even when the broadcast carried no playlist, so a failed
            // expansion cannot leave it spinning.
            this.activity.hideRefreshProgress();
        } else if ("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else {
            if ("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusName = intent.getStringExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.STATUS");
                if (statusName != null) {
                    // The status extra must be the exact name of a PlaylistStatus constant. Only
                    // ERROR_EXPANDING changes the screen.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                    switch (status) {
                        case ERROR_EXPANDING:
                            this.activity.hideRefreshProgress();
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
