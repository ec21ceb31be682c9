/*
 * Stores an element's text under a fixed item key after stripping leading whitespace.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class TrimmedTextRule extends Rule {
	final String key;

	TrimmedTextRule(RuleType type, String pattern, String[] attributes, String val) {
		super(type, pattern, attributes);

		// Only leading whitespace is removed: "  Title " is stored as "Title ".
		key = val;
	}

	@Override
	public final void handleText(String text, Object o) {
		((FeedItem)o).setValue(key, text.replaceAll("^\\s+", ""));
	}
}
