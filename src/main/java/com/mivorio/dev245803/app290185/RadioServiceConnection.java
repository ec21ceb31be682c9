/*
 * Connects Radio40245 to the audio service. On connect it stores the service, refreshes the
 * playback UI and starts the indeterminate helper when playback is paused. It then reconciles
 * playlists: a non-empty service playlist that matches the activity's is adopted along with its
 * adapter, and a null or empty one is replaced by the activity's. On disconnect only the bound
 * flag is cleared.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// service connection for audio service
final class RadioServiceConnection implements ServiceConnection {
	final Radio40245 radio;

	RadioServiceConnection (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void onServiceConnected (final ComponentName className, final IBinder service) {
		radio.audioService = (AudioService) ((WeakBinder) service).get();
		radio.serviceBound = true;


		radio.updatePlaybackUi();

		// blink the time while paused
		if (radio.audioService != null && radio.isPlaylistPlaying() && radio.audioService.getState() == PlaybackState.Paused) {
			// Only when the service reports Paused and isPlaylistPlaying holds.
			radio.indeterminateHelper.start();
		}

		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();

			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				// A non-empty service playlist that does not match is left as it is, and so is the
				// activity's.
				if (radio.playlist.matches(servicePlaylist)) {
					radio.playlist = servicePlaylist;
					radio.audioService.syncPlaylist();
					radio.audioService.setPlaybackMode(radio.playerType);

					// set/update list adapter
					final PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}

				}
			} else {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.syncPlaylist();
				radio.audioService.setPlaybackMode(radio.playerType);
			}

		}
	}

	public final void onServiceDisconnected (final ComponentName className) { radio.serviceBound = false; }
}
