/*
 * Relays the audio service's broadcasts onto the list screen held in activity, and ignores them
 * all unless the service is playing that screen's playlist. A state change resets or restores the
 * seek bar, time text, play/pause buttons and progress timer, then redraws the list rows. Position
 * updates move the seek bar and time text, while now-playing text and error messages go to the
 * title line. It reads and writes the screen's package-level fields directly, and the screen
 * registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio40244$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The screen every branch updates; fixed by the constructor, so one receiver serves one screen
	 * instance.
	 */
	final Radio40244 activity;
	
	public Radio40244$AudioServiceReceiver(Radio40244 activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// If the current track isn't from this playlist, ignore updates.
		if (!activity.isPlaybackFromPlaylist()) {
			return;
		}
		if ("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED".equals(action)) {
			String stateText = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.STATE");
			// The extra must name a PlaybackState constant exactly; a missing or unknown name
			// makes valueOf throw instead of reaching the default branch.
			PlaybackState state = PlaybackState.valueOf(stateText);
			switch (state) {
			// On stop the title is blanked, unless it already shows the no-track string, which is
			// left in place.
			case Stopped:
				activity.resetProgress();
				activity.updatePlayPauseButtons(false);
				activity.stopProgressTimer();
				if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					activity.setTrackTitle("");
				}
				break;
			case Playing:
				activity.updatePlaybackUi();
				activity.updatePlayPauseButtons(true);
				activity.stopProgressTimer();
				break;
			// Paused is the only handled state that starts the progress timer; Stopped, Playing
			// and Preparing all stop it.
			case Paused:
				activity.updatePlayPauseButtons(false);
				activity.startProgressTimer();
				break;
			// Preparing shows the pause button at once and rewinds the seek bar and time text to
			// zero before any position broadcast arrives.
			case Preparing:
				if (activity.audioService != null) {
					activity.setTrackTitle(activity.audioService.getNowPlayingText());
				}
				activity.updatePlayPauseButtons(true);
				activity.stopProgressTimer();
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
				}
				activity.setTimeText("0:00");
				break;
			default:
				break;
			}
			// Rows are redrawn after every state broadcast, including states that fall to the
			// default branch, so they can reflect the new state.
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				// A missing position extra reads as 0.
				int seekPosition = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setTimeText(DurationFormat.formatDuration(seekPosition));
			} else {
				// Without a seek bar only the time text moves.
				int seekPosition = intent.getIntExtra("com.mivorio.dev245803.app290185.extra.SEEK_POSITION", 0);
				activity.setTimeText(DurationFormat.formatDuration(seekPosition));
			}
		} else if ("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String nowPlayingText = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.NOW_PLAYING_TEXT");
			// An empty or missing text becomes the no-track string. Non-empty text is blanked
			// instead when the service is stopped and the title isn't already the no-track string.
			if (nowPlayingText == null || nowPlayingText.length() == 0) {
				nowPlayingText = activity.getString(R.string.no_track);
			} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
				if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
			}
			activity.setTrackTitle(nowPlayingText);
		} else if ("com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED".equals(action)) {
			// Nothing to update.
		} else if ("com.mivorio.dev245803.app290185.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.mivorio.dev245803.app290185.extra.ERROR_MESSAGE");
			// An error without a message leaves the title unchanged.
			if (errorMessage != null) {
				activity.setTrackTitle(errorMessage);
			}
		}
	}
}
