package com.mivorio.dev245803.app290185;

final class MrssThumbnailRule extends com.a.a.a.a {
	final BaseFeedParser parent;

	MrssThumbnailRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Every matched url attribute replaces the current thumb, with no emptiness or type check.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
