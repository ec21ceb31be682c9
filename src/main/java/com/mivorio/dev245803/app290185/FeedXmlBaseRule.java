package com.mivorio.dev245803.app290185;

final class FeedXmlBaseRule extends com.a.a.a.a {
	final AtomParser parent;

	FeedXmlBaseRule(AtomParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Same as the entry rule but stored under feed_xmlbase; only index 0 and non-null text count.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				if (text != null) {
					item.setValue("feed_xmlbase", text);
				}
				break;
			default:
				break;
		}
	}

}
