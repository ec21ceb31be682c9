package com.mivorio.dev245803.app290185;

final class MrssContentThumbnailRule extends com.a.a.a.a {
	final BaseFeedParser parent;

	MrssContentThumbnailRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * The nested content thumbnail url overwrites thumb unconditionally, even one set by other
	 * rules.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
