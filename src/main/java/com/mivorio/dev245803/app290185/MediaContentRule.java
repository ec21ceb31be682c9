/*
 * Records an RSS media content URL as the item's media_link when its type contains "image".
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class MediaContentRule extends Rule {
	final Rss20Parser parent;
	private String mediaUrl = "";
	private String mediaType = "";

	MediaContentRule(Rss20Parser outerClass, RuleType type, String pattern, String... attributes) {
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
				// With url "a.jpg" and type "image/png", media_link becomes "a.jpg". With type
				// "video/mp4", nothing is set. The url must arrive before the type.
				if (mediaType != null && mediaType.indexOf("image") != -1) {
					item.setValue("media_link", mediaUrl);
				}
				break;
			default:
				break;
		}
	}

}
