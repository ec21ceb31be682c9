/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist replaces
 * the activity's list, gets repeat set to OFF and the stored shuffle order, is synced into the
 * audio service and is rebound to the list view. A failed load asks the manager to expand instead,
 * and that answer comes back here as PLAYLIST_EXPANDED, so load and expand form a two-step chain.
 * Both paths decide whether the service is on this playlist before the list is replaced, and the
 * refresh progress is hidden after an expansion or an expansion error.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

/**
 * Manages communication from the playlist manager to the activity.
 */
public class Radio40245$PlaylistManagerReceiver
extends BroadcastReceiver
{
    /**
     * Activity whose fields and package methods this receiver updates; set once by the
     * constructor.
     */
    final Radio40245 activity;

    public Radio40245$PlaylistManagerReceiver(final Radio40245 activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        final String action = intent.getAction();

        if("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, because isSamePlaylist must compare
            // the service's list with the old one. It is true when the service exists and either
            // has no playlist or plays this one; with no service it is false and the hand-over
            // below is skipped.
            boolean playlistIsPlaying =
                    ((activity.audioService != null)
                            && ((activity.audioService.getPlaylist() == null)
                                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            // Repeat is set to OFF on every loaded list, whatever setRepeatMode stored earlier;
            // only the shuffle order is taken from preferences through getPlaylistMode.
            final RepeatMode repeatMode = RepeatMode.OFF;
            final PlaybackOrder orderMode = activity.getPlaylistMode();

            Playlist newPlaylist =
                (Playlist)intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");

            // A broadcast without a playlist extra changes nothing, not even the list view.
            if(newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaybackOrder(orderMode);

                // Make sure the new playlist matches service playlist
                activity.syncServicePlaylist(activity.playlist);

                ListView list = activity.getListView();
                // setupList rebinds the adapter to the new list and restores the scroll position
                // saved in the activity's preferences.
                activity.setupList(list);

                // Save the new list
                activity.savePlaylist();

                // When the service was on this playlist or had none, it gets the new list and
                // syncs again after the save has been requested.
                if(playlistIsPlaying) {
                	activity.audioService.setPlaylist(activity.playlist);
                	activity.audioService.syncPlaylist();
                }

                // Make sure an initialized track is shown as current
                activity.updatePlaybackUi();

                if(activity.audioService != null) {
                    if(activity.isPlaylistPlaying()) {
                        // updatePlaybackUi only sets buttons and time, so a paused service on this
                        // list needs the indicator helper restarted here to match what the Paused
                        // broadcast does.
                        if(activity.audioService.getState() == PlaybackState.Paused) {
                            // Show the paused indicator again
                            if(activity.indeterminateHelper != null) {
                                activity.indeterminateHelper.start();
                            }
                        }
                    }
                }
            }
        } else if("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // The saved list could not be used, so the list is built again by expansion; progress
            // is shown until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
            activity.expandPlaylist();
        } else if("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same check as on the loaded path, and for the same reason it must run before the
            // list is replaced.
            boolean playlistIsPlaying =
                    ((activity.audioService != null)
                            && ((activity.audioService.getPlaylist() == null)
                                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            final RepeatMode repeatMode = RepeatMode.OFF;
            final PlaybackOrder orderMode = activity.getPlaylistMode();

            Playlist newPlaylist =
                (Playlist)intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");

            if(newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaybackOrder(orderMode);

                // Make sure the new playlist matches service playlist
                activity.syncServicePlaylist(activity.playlist);

                ListView list = activity.getListView();
                activity.setupList(list);

                // No savePlaylist call is needed here, because expandPlaylist asks the manager to
                // save after expanding.
                if(playlistIsPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.syncPlaylist();
                }
            }

            // Stop the refresh progress indicator
            activity.hideRefreshProgress();
        } else if("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.ERROR".equals(action)) {
            // The status extra holds a PlaylistStatus name; a name with no matching constant ends
            // handling quietly.
            String errorText = intent.getStringExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.STATUS");

            if(errorText != null) {
                PlaylistStatus status;
                try {
                    status = PlaylistStatus.valueOf(errorText);
                } catch(IllegalArgumentException e) {
                    return;
                }

                switch(status) {
                // Only an expansion error hides the refresh progress; other statuses leave the
                // screen as it is.
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
