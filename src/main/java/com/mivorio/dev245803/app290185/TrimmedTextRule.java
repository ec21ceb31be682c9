package com.mivorio.dev245803.app290185;

/**
 * Stores element text under key with leading whitespace removed; trailing whitespace is kept.
 */
final class TrimmedTextRule extends com.a.a.a.a {
	final String key;

	TrimmedTextRule(com.a.a.a.c feedAtomRSSEvents, String pattern, String[] attributes, String val) {
		super(feedAtomRSSEvents, pattern, attributes);

		key = val;
	}

	@Override
	public final void a(String text, Object o) {
		((FeedItem)o).setValue(key, text.replaceAll("^\\s+", ""));
	}
}
