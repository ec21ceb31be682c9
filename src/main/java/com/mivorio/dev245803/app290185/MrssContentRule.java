/*
 * Uses an image media content URL as the item's media_link, and also as its thumb when no thumb
 * has been set yet.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class MrssContentRule extends Rule {
	final BaseFeedParser parent;
	private String mediaUrl = "";
	private String mediaType = "";

	MrssContentRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String value, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				mediaUrl = value;
				break;
			case 1:
				mediaType = value;
				if (mediaType != null && mediaType.indexOf("image") != -1) {
					// The thumb is filled only when it is exactly an empty string. A null thumb
					// fails this test and is not replaced, while media_link is always overwritten.
					if ("".equals(item.thumb)) {
						item.setValue("thumb", mediaUrl);
					}
					item.setValue("media_link", mediaUrl);
				}
				break;
			default:
				break;
		}
	}

}
