/*
 * Describes RSS 2.0 item paths for the feed parser and adds a channel image rule. It adds a media
 * content rule only when media is enabled.
 */
package com.mivorio.dev245803.app290185;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.feed.parser.RuleType;

public final class Rss20Parser extends BaseFeedParser {

	/**
	 * This flag is set only in the constructor and decides whether addExtraRules adds
	 * MediaContentRule.
	 */
	private boolean mediaEnabled = false;

	public Rss20Parser(boolean mediaEnabled) {
		this.mediaEnabled = mediaEnabled;
	}

	@Override
	public final Map<String, String> getFieldPaths() {

		HashMap map = new HashMap<String, String>();
		map.put("title", "/rss/channel/item/title");
		map.put("link", "/rss/channel/item/link");
		map.put("description", "/rss/channel/item/description");
		map.put("pubdate", "/rss/channel/item/pubDate");
		map.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");

		// "ITEM" maps to the element that delimits one feed item rather than to a field.
		map.put("ITEM", "/rss/channel/item");

		return map;
	}

	@Override
	public final void addExtraRules(ArrayList arraylist) {
		// The channel image is stored as "channel_image" on the item, separate from thumb.
		RSSEntryElementBuilder.addTextItem(arraylist, "channel_image", "/rss/channel/image/url");
		if (mediaEnabled) {
			// RSS Media Items
			arraylist.add(new MediaContentRule(this, RuleType.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] { "url", "type" }));
		}
	}

	@Override
	public final String getBasePath() {
		// All of BaseFeedParser's media patterns are built on this path.
		return "/rss/channel/item";
	}

}
