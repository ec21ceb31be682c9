/*
 * Toggles the current-time view between visible and invisible each time it runs, and does nothing
 * while that view is null.
 */
package com.mivorio.dev245803.app290185;

import android.view.View;

final class BlinkRunnable implements Runnable {
	final Radio40243 activity;

	BlinkRunnable(Radio40243 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.timeCurrentView != null) {
			if (activity.blinkVisible) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			// The flag is flipped after use, so the next run shows the opposite state.
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
