/*
 * Shows the audio service's playback position in the seek bar, when present, and in the time text.
 * While playing, it re-posts activity.positionUpdater every second.
 */
package com.mivorio.dev245803.app290185;

final class ProgressUpdater implements Runnable {
	final Radio40243 activity;

	ProgressUpdater(Radio40243 radio40243) {
		activity = radio40243;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int position = activity.audioService.getPosition();

				// A position of -1 means no position is available, so the time text shows "0:00".
				if (position != -1) {
					activity.seekBar.setProgress(position);
					activity.setTimeText(DurationFormat.formatDuration(position));
				} else {
					activity.seekBar.setProgress(position);
					activity.setTimeText("0:00");
				}

				// Rescheduling stops as soon as the service is not playing, so the loop must be
				// restarted by posting the updater again.
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.positionUpdater, 1000);
				}

			} else {

				// Without a seek bar, the repost goes through timeCurrentView, which is
				// dereferenced without a null check.
				int position = activity.audioService.getPosition();

				if (position != -1) {
					activity.setTimeText(DurationFormat.formatDuration(position));
				} else {
					activity.setTimeText("0:00");
				}

				if (activity.audioService.isPlaying()) {
					activity.timeCurrentView.postDelayed(activity.positionUpdater, 1000);
				}
			}
		}
	}
}
