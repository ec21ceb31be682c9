package com.mivorio.dev245803.app290185;

final class ThumbnailRule extends com.a.a.a.a {
	final BaseFeedParser parent;

	ThumbnailRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Any attribute value, whatever its index, overwrites the item's thumb.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
