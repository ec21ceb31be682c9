/*
 * Writes every reported attribute value of a media group thumbnail into the item's "thumb", so a
 * later match replaces an earlier one.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class GroupThumbnailRule extends Rule {
	final BaseFeedParser parent;

	GroupThumbnailRule(BaseFeedParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String text, Object o) {
		((FeedItem)o).setValue("thumb", text);
	}
}
