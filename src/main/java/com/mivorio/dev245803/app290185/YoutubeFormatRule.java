/*
 * Uses a media content URL as the item's media_link only when its format attribute equals "5".
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class YoutubeFormatRule extends Rule {
	final BaseFeedParser parent;
	private String url = "";
	private String format = "";

	YoutubeFormatRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String value, Object o) {
		FeedItem item = (FeedItem)o;
		switch (index) {
			case 0:
				url = value;
				break;
			case 1:
				format = value;
				// The url stored at index 0 is used here, so it must arrive before the format. Any
				// other format leaves media_link unchanged.
				if (format != null && format.equals("5")) {
					item.setValue("media_link", url);
				}
				break;
			default:
				break;
		}
	}

}
