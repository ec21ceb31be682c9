package com.mivorio.dev245803.app290185;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStream extends FilterInputStream {
	public SkipFullyInputStream (final InputStream in) {
		super(in);
	}

	/**
	 * Loops until n bytes are skipped or the stream ends; a result below n means the stream ended.
	 */
	public long skip(final long n) throws IOException {
		long  total = 0L;
		while(total < n) {
			long skipped = in.skip(n-total);
			if(skipped == 0L) {
				// nothing skipped: read a byte to check for end of stream
				if (read() < 0) break;
				// The byte consumed by read counts as one skipped.
				skipped = 1L;
			}
			total += skipped;
		}
		return total;
	}
}
