package com.mivorio.dev245803.app290185;

/**
 * Callback that receives two strings together in one onPair call.
 */
public interface PairCallback
{
	void onPair(String first, String second);
}
