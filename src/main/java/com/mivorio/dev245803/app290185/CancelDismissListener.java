/*
 * Clears the radio's showingTrackInfo flag when the dialog is cancelled.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
	final Radio40245 radio;

	CancelDismissListener (final Radio40245 radio) {
		this.radio = radio;
	}

	public final void onCancel (final DialogInterface dialog) {
		radio.showingTrackInfo = false;
	}
}
