/*
 * Builds the parser rules shared by the feed formats. Each concrete parser supplies getBasePath,
 * and every media pattern is formed by appending element paths to it. addMediaRules and
 * addYoutubeRules append rule objects to a caller-owned list. The two boolean flags add the media
 * content rule and the group thumbnail rule only when the caller asks for them.
 */
package com.mivorio.dev245803.app290185;

import java.util.ArrayList;
import java.util.Map;

import com.feed.parser.RuleType;

abstract class BaseFeedParser {

	/**
	 * Maps field names to element paths for the subclass's format.
	 */
	public abstract Map<String, String> getFieldPaths();

	/**
	 * The default adds nothing, and subclasses override it to add format-specific rules.
	 */
	public void addExtraRules(ArrayList arraylist) {
	}

	public void addMediaRules(ArrayList arraylist, boolean grouprule, boolean mediaruled) {
		// This pattern and the next differ only in the trailing slash of the namespace, so
		// thumbnails declared under either spelling are matched.
		arraylist.add(new ThumbnailRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
				"url"
		}));
		arraylist.add(new MrssThumbnailRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/[http://search.yahoo.com/mrss]thumbnail").toString(), new String[] {
				"url"
		}));
		arraylist.add(new MrssContentThumbnailRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/[http://search.yahoo.com/mrss/]content" + "/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
				"url"
		}));
		arraylist.add(new EnclosureRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/enclosure").toString(), new String[] {
				"type", "url", "length"
		}));
		// With mediaruled false, media content elements never set thumb or media_link through this
		// list.
		if (mediaruled) {
			// RSS Media Items
			arraylist.add(new MrssContentRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
					"url", "type"
			}));
		}
		// Media links within a Atom link rel=enclosure or alternate,
		// html atribute
		arraylist.add(new AtomLinkHrefRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getBasePath()).append("/[http://www.w3.org/2005/Atom]link").toString(), new String[] {
				"type", "rel", "href"
		}));
		// Both an image/url child and a bare image element feed the same "thumb" key, so whichever
		// matches later overwrites the earlier value.
		RSSEntryElementBuilder.addTextItem(arraylist, "thumb", (new StringBuilder()).append(getBasePath()).append("/image/url").toString());
		RSSEntryElementBuilder.addTextItem(arraylist, "thumb", (new StringBuilder()).append(getBasePath()).append("/image").toString());
		if (grouprule) {
			// Thumbnails inside a media group
			arraylist.add(new GroupThumbnailRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
				"url"
			}));
		}
	}

	/**
	 * The item element path that every rule pattern here is built on.
	 */
	public abstract String getBasePath();

	/**
	 * These rules all sit under getGroupPath(). The format rule's second attribute is the
	 * namespaced format attribute.
	 */
	public void addYoutubeRules(ArrayList arraylist) {
		arraylist.add(new YoutubeThumbnailRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
			"url"
		}));
		arraylist.add(new YoutubeFormatRule(this, RuleType.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
			"url", "[http://gdata.youtube.com/schemas/2007]format"
		}));
		RSSEntryElementBuilder.addTextItem(arraylist, "updated", (new StringBuilder()).append(getGroupPath()).append("/[http://gdata.youtube.com/schemas/2007]uploaded").toString());
		RSSEntryElementBuilder.addTextItem(arraylist, "description", (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]description").toString());
	}

	public String getGroupPath() {
		return (new StringBuilder()).append(getBasePath()).append("/[http://search.yahoo.com/mrss/]group").toString();
	}
}
