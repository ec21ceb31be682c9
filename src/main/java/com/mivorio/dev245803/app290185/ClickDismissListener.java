/*
 * Clears the radio's showingTrackInfo flag when any dialog button is clicked, whichever button it
 * is.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
	final Radio40245 radio;

	ClickDismissListener (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void onClick (final DialogInterface dialog, final int which) {
		radio.showingTrackInfo = false;
	}
}
