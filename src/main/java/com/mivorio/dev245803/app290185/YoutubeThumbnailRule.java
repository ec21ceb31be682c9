package com.mivorio.dev245803.app290185;

final class YoutubeThumbnailRule extends com.a.a.a.a {
	final BaseFeedParser parent;

	YoutubeThumbnailRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Each matching group thumbnail url is passed to setValue as thumb, regardless of index.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
