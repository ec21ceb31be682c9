/*
 * When run, shows the stored message as a short toast with the RssService as context.
 */
package com.mivorio.dev245803.app290185;

import android.widget.Toast;

final class ErrorReporter implements Runnable {
	final RssService service;
	String message;

	public ErrorReporter (final RssService service, final String message) {
		this.service = service;
		this.message = message;
	}

	public final void run () {
		Toast.makeText(service, this.message, Toast.LENGTH_SHORT).show();
	}
}
