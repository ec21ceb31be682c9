/*
 * When run, removes the getting-track-info dialog and then shows a long toast saying track info
 * could not be fetched.
 */
package com.mivorio.dev245803.app290185;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
	final Radio40245 radio;

	ErrorToastRunnable (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void run () {
		// remove info task dialog
		radio.removeDialog(Radio40245.DIALOG_GETTING_TRACK_INFO);

		// show toast
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
