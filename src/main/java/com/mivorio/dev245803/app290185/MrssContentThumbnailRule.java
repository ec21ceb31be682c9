/*
 * Sets the item's "thumb" from a thumbnail nested inside media content, replacing any earlier
 * thumb.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class MrssContentThumbnailRule extends Rule {
	final BaseFeedParser parent;

	MrssContentThumbnailRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
