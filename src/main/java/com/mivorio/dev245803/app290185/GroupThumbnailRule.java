package com.mivorio.dev245803.app290185;

final class GroupThumbnailRule extends com.a.a.a.a {
	final BaseFeedParser parent;

	GroupThumbnailRule(BaseFeedParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Thumbnails inside a media group replace thumb directly, whatever the attribute index.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
