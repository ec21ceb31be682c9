/*
 * Copies the first registered attribute into the item's "xmlbase" value.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class XmlBaseRule extends Rule {
	final AtomParser parent;

	XmlBaseRule(AtomParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String text, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				// A null value is skipped, so any earlier xmlbase value stays.
				if (text != null) {
					item.setValue("xmlbase", text);
				}
				break;
			default:
				break;
		}
	}

}
