/*
 * Turns an Atom link element into the item's page link or its image enclosure. Rel and type are
 * stored by earlier calls, and the href call reads both of them.
 */
package com.mivorio.dev245803.app290185;

import com.feed.parser.Rule;
import com.feed.parser.RuleType;

final class AtomLinkRule extends Rule {
	final AtomParser parent;
	private String href = "";
	private String rel = "";
	private String type = "";

	AtomLinkRule(AtomParser outerClass, RuleType type, String pattern, String... attributes) {
		super(type, pattern, attributes);
		parent = outerClass;
	}

	@Override
	public final void handleAttribute(int index, String text, Object o) {
		FeedItem item = (FeedItem)o;
		// This rule reads rel at index 0 and type at index 1, which is the reverse of
		// AtomLinkHrefRule's order.
		switch (index) {
			case 0:
				rel = text;
				break;
			case 1:
				type = text;
				break;
			case 2:
				href = text;

				// This check and the image check below never both match: one needs a null or
				// "text/html" type, and the other needs a non-null type containing "image".
				if ((type == null || type.equals("text/html")) && (rel == null || rel.equals("self") || rel.equals("alternate"))) {
					item.setValue("link", text);
				}
				// Media enclosures
				// E.g, <link type='image/x-jpg', href='foo.jpeg rel=enclosure'>
				if (type != null && type.indexOf("image") != -1) {
					if (rel != null && rel.equals("enclosure")) {
						item.setValue("media_link", text);
						item.setValue("thumb", text);
					}
				}
				break;
			default:
				break;
		}
	}

}
