package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
	final Radio40243 activity;

	PlaybackServiceConnection(Radio40243 radio40243) {
		activity = radio40243;
	}

	@Override
	public final void onServiceConnected(ComponentName classname, IBinder service) {
		// The binder must be a WeakBinder; any other binder type throws ClassCastException here.
		activity.audioService = (AudioService)((WeakBinder)service).get();
		activity.serviceBoundFlag = true;
		activity.updateNowPlaying();

		if (activity.audioService != null) {
			// Blink the time if this playlist is
			// paused in the service
			if (activity.isCurrentPlaylistPlaying() && activity.audioService.getState() == PlaybackState.Paused) {
				activity.progressIndicator.start();
			}
		}

		// Make sure playlist and service playlist
		// match
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty service playlist is filled from the activity. Otherwise a matching service
			// playlist wins and replaces the activity's playlist and the adapter's.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.syncPlaylist();
				activity.audioService.setPlaybackMode(activity.playbackMode);
			} else if (activity.playlist.matches(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.syncPlaylist();
				activity.audioService.setPlaybackMode(activity.playbackMode);
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(servicePlaylist);
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName classname) {
		activity.serviceBoundFlag = false;
	}
}
