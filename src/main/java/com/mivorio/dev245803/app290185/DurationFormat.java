/*
 * Formats a millisecond count as m:ss, or as h:mm:ss from one hour up, and holds parallel
 * byte-unit size and label tables ordered largest first.
 */
package com.mivorio.dev245803.app290185;

public final class DurationFormat
{
	public static String formatDuration(int ms)
	{
		String result;

		// Integer division drops the sub-second part: 3725000 ms gives 3725 s, shown as 1:02:05.
		// Zero, negative or sub-second input gives 0:00.
		int s = ms / 1000;

		if (s >= 3600)
		{
			int h = s / 3600;
			int m = (s % 3600) / 60;
			s = s % 60;
			result = String.format("%d:%02d:%02d", h, m, s);
		}
		else if (s > 0)
		{
			int m = s / 60;
			s = s % 60;
			result = String.format("%d:%02d", m, s);
		}
		else
		{
			result = "0:00";
		}

		return result;
	}

	static final long[] UNIT_SIZES = { 1024*1024*1024*1024L, 1024*1024*1024L, 1024*1024L, 1024L, 1L };
	static final String[] UNIT_LABELS = { "TB", "GB", "MB", "KB", "bytes" };
}
