/*
 * Mutable pair of strings, both starting empty rather than null.
 */
package com.mivorio.dev245803.app290185;

final class StringPair
{
	String first;
	String second;

	StringPair()
	{
		first = "";
		second = "";
	}
}
