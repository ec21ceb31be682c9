/*
 * Copies the first registered attribute's value into the item's "feed_xmlbase" value.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class FeedXmlBaseRule extends Rule {
	final AtomParser parent;

	FeedXmlBaseRule(AtomParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String text, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				// A null value leaves any earlier feed_xmlbase unchanged.
				if (text != null) {
					item.setValue("feed_xmlbase", text);
				}
				break;
			default:
				break;
		}
	}

}
