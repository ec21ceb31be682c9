package com.mivorio.dev245803.app290185;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class EncodingDetectingStream extends FilterInputStream {
	public EncodingDetectingStream (final InputStream in) {
		super(in);
	}

	/**
	 * Loops until n bytes are skipped or the stream ends; a result below n means the stream ended.
	 */
	public long skip(final long n) throws IOException {
		long  m = 0L;
		while(m < n) {
			long _m = in.skip(n-m);
			if(_m == 0L) {
				// nothing skipped: read a byte to check for end of stream
				if (read() < 0) break;
				// The byte consumed by read counts as one skipped.
				_m = 1L;
			}
			m += _m;
		}
		return m;
	}
}
