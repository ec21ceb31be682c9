/*
 * When run, scrolls the ScrollView to the radio's saved track-info vertical position, with x kept
 * at 0.
 */
package com.mivorio.dev245803.app290185;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final Radio40245 radio;
	final ScrollView view;

	ScrollRunnable (final Radio40245 radio, final ScrollView view) {
		this.radio = radio;
		this.view = view;
	}

	public final void run () {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
