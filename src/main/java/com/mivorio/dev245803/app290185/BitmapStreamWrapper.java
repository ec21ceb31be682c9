/*
 * Wraps an input stream so that skip keeps going until the full count is skipped or the stream
 * ends.
 */
package com.mivorio.dev245803.app290185;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class BitmapStreamWrapper extends FilterInputStream {
	public BitmapStreamWrapper (final InputStream inputStream) {
		super(inputStream);
	}

	public final long skip (final long byteCount) throws IOException {
		long totalBytesRead = 0L;
		while (totalBytesRead < byteCount) {
			// The inner skip may skip fewer bytes than asked, or none; the loop makes a short
			// total mean only end of stream.
			final long bytesRead = this.in.skip(byteCount - totalBytesRead);
			if (bytesRead == 0L) { // nothing skipped: read a byte to check for end of stream
				if (this.read() < 0) {
					break;
				}
				++totalBytesRead;
			} else {
				totalBytesRead += bytesRead;
			}
		}
		return totalBytesRead;
	}
}
