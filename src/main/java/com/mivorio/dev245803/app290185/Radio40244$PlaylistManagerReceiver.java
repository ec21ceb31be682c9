/*
 * Applies the playlist manager's results to the list screen. A loaded or expanded playlist
 * replaces the screen's playlist, takes the screen's repeat and shuffle settings, is matched to
 * the track the audio service is on and is shown in the list. A load is also saved back and the
 * playback controls refreshed. A failed load starts an expansion, and a finished expansion or an
 * expansion error hides the refresh spinner. wasPlaying is worked out before the playlist field is
 * replaced because it compares the service's playlist with the old one.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40244$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio40244 activity;
	
	public Radio40244$PlaylistManagerReceiver(Radio40244 activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Preserve play settings.
			boolean wasPlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The incoming playlist takes the screen's repeat mode (OFF from getRepeatMode) and
			// its stored shuffle order rather than keeping its own.
			RepeatMode repeatSetting = Radio40244.getRepeatMode();
			PlaybackOrder playbackOrder = activity.getPlaylistMode();
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");
			// With no playlist extra nothing on the screen changes.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatSetting);
				activity.playlist.setPlaybackOrder(playbackOrder);
				// Syncing first copies the service's player state and current index into the new
				// playlist before the adapter draws it.
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				// Only the load path saves here; the expand request itself asks the manager to
				// save afterwards.
				activity.savePlaylist();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
				activity.updatePlaybackUi();
				// A paused service gets its progress timer restarted, matching the Paused branch
				// of the audio receiver.
				if (activity.audioService != null && activity.isPlaybackFromPlaylist()) {
					if (activity.audioService.getState() == PlaybackState.Paused) {
						activity.startProgressTimer();
					}
				}
			}
		} else if ("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A playlist that could not be loaded is built by expansion instead.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Preserve play settings.
			boolean wasPlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// Same settings rule as the load branch, without the save or the controls refresh.
			RepeatMode repeatSetting = Radio40244.getRepeatMode();
			PlaybackOrder playbackOrder = activity.getPlaylistMode();
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST");
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatSetting);
				activity.playlist.setPlaybackOrder(playbackOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
				}
			}
			// Hidden even when no playlist arrived, so the spinner does not stay on after an
			// expansion result.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusText = intent.getStringExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.STATUS");
			if (statusText != null) {
				// The status must name a PlaylistStatus constant; only ERROR_EXPANDING changes the
				// screen.
				PlaylistStatus error = PlaylistStatus.valueOf(statusText);
				switch (error) {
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
