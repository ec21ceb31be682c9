package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
	final Radio40245 radio;

	CancelTaskListener2 (final Radio40245 radio) {
		this.radio = radio;
	}

	/**
	 * Cancelling the dialog stops the running track info task, allowing an interrupt. With no
	 * task, nothing happens.
	 */
	public final void onCancel (final DialogInterface dialog) {
		if (radio.trackInfoTask != null) {
			// cancel track info task
			radio.trackInfoTask.cancel(true);


			// hide refresh progress
			radio.hideRefreshProgress();

			// remove info task dialog
			radio.removeDialog(Radio40245.DIALOG_GETTING_TRACK_INFO);
		}
	}
}
