/*
 * Sets the item's thumbnail from an RSS enclosure when the enclosure's type names an image.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class EnclosureRule extends Rule {
	final BaseFeedParser parent;
	private String linkType = "";
	private String enclosureUrl = "";

	EnclosureRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String value, Object o) {
		FeedItem item = (FeedItem)o;

		switch (index) {
			case 0:
				linkType = value;
				break;
			case 1:
				enclosureUrl = value;
				// The type is stored at index 0 and read here at index 1, so it must arrive first.
				// The length attribute at index 2 falls to default and is ignored.
				if (linkType != null && linkType.indexOf("image") != -1) {
					item.setValue("thumb", enclosureUrl);
				}
				break;
			default:
				break;
		}
	}

}
