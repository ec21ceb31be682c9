/*
 * Maps an Atom link element's type, rel and href attributes onto feed item values. Calls with
 * index 0 and 1 only store type and rel in fields. The call with index 2 reads those stored
 * fields, so the three calls must arrive in index order.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class AtomLinkHrefRule extends Rule {
	final BaseFeedParser parent;
	private String linkType = "";
	private String rel = "";
	private String href = "";

	/**
	 * The index order type, rel, href matches the attribute names that
	 * BaseFeedParser.addMediaRules passes to this constructor.
	 */
	AtomLinkHrefRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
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
				rel = value;
				break;
			case 2:
				href = value;
				// An image-typed enclosure link, such as type "image/jpeg" with rel "enclosure",
				// fills both media_link and thumb with the same href.
				if (linkType != null && linkType.indexOf("image") != -1) {
					if (rel != null && rel.equals("enclosure")) {
						item.setValue("media_link", href);
						item.setValue("thumb", href);
					}
				}

				// A null type or rel counts as a match, so a bare link with only href still
				// becomes the item's page link.
				if (linkType == null || linkType.equals("text/html")) {
					if (rel == null || rel.equals("self") || rel.equals("alternate")) {
						item.setValue("link", value);
					}
				}

				break;
			default:
				break;
		}
	}

}
