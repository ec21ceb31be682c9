package com.mivorio.dev245803.app290185;

final class XmlBaseRule extends com.a.a.a.a {
	final AtomParser parent;

	XmlBaseRule(AtomParser outerClass, com.a.a.a.c feedAtomRSSEvents, String pattern, String... attributes) {
		super(feedAtomRSSEvents, pattern, attributes);
		parent = outerClass;
	}

	/**
	 * Only attribute index 0 is stored, as the item's xmlbase; null text leaves any earlier value
	 * untouched.
	 */
	@Override
	public final void a(int index, String text, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				if (text != null) {
					item.setValue("xmlbase", text);
				}
				break;
			default:
				break;
		}
	}

}
