/*
 * Two app stores with numeric codes; current returns whichever has code 0, falling back to
 * GOOGLE_PLAY.
 */
package com.mivorio.dev245803.app290185;

public enum Store
{
	GOOGLE_PLAY(0), AMAZON_APP_STORE(1);

	private final int code;

	private Store(int code)
	{
		this.code = code;
	}

	public static Store current()
	{
		if (GOOGLE_PLAY.code == 0)
		{
			return GOOGLE_PLAY;
		}
		else if (AMAZON_APP_STORE.code == 0)
		{
			return AMAZON_APP_STORE;
		}
		else
		{
			return GOOGLE_PLAY;
		}
	}
}
