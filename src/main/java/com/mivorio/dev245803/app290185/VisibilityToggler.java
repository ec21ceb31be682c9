/*
 * Each run flips the current-time view between visible and invisible, giving a blink when posted
 * repeatedly. Nothing changes while the view is null.
 */
package com.mivorio.dev245803.app290185;

import android.view.View;

// runnable for blinker
final class VisibilityToggler implements Runnable {
	final Radio40245 radio;

	VisibilityToggler (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void run () {
		// update visibility
		if (radio.currentTimeView != null) {
			// blinkVisible picks this run's state and is then inverted for the next run.
			if (radio.blinkVisible) {
				radio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			radio.blinkVisible = !radio.blinkVisible;
		}
	}
}
