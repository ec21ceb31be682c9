package com.mivorio.dev245803.app290185;

// runnable for progress updater
final class ProgressUpdater2 implements Runnable {
	final Radio40245 radio;

	ProgressUpdater2 (final Radio40245 radio) {
		this.radio = radio;
	}

	/**
	 * Refreshes the shown position. It reposts itself every 1000 ms and stops once isPlaying
	 * returns false.
	 */
	public final void run () {
		if (radio.audioService != null) {
			// if seekbar is set
			// then update it too
			if (radio.seekBar != null) {
				// get current position
				final int currentPosition = radio.audioService.getPosition();

				// if current position has been
				// returned
				if (currentPosition != -1) {
					// update seekbar and current time
					radio.seekBar.setProgress(currentPosition);
					radio.setCurrentTime(radio.formatElapsedTime(currentPosition));
				} else {
					// A position of -1 means there is no position, so the time shows 0:00.
					radio.seekBar.setProgress(currentPosition);
					radio.setCurrentTime("0:00");
				}

				// if player is playing
				// then update position repeatedly
				if (radio.audioService.isPlaying()) {
					radio.seekBar.postDelayed(radio.positionUpdater, 1000L);
				}
			} else {

				final int currentPosition = radio.audioService.getPosition();

				// if current position has been
				// returned
				if (currentPosition != -1) {
					radio.setCurrentTime(radio.formatElapsedTime(currentPosition));
				} else {
					radio.setCurrentTime("0:00");
				}

				// repost while playing
				if (radio.audioService.isPlaying()) {
					// With no seekbar, the next update is posted on the time view instead.
					radio.currentTimeView.postDelayed(radio.positionUpdater, 1000L);
				}
			}
		}
	}
}
