package com.mivorio.dev245803.app290185;

import com.feed.parser.formats.FeedFormatParser;

import java.util.ArrayList;
import java.util.Map;

import com.feed.parser.RuleType;

public final class RSSEntryElementBuilder {

  /**
   * The column name becomes the rule's tag; the path is where the parser finds the text.
   */
  public static void addTextItem(final ArrayList blocks, final String tag, final String path) {
    blocks.add(new TrimmedTextRule(RuleType.CHARACTER, path, new String[0], tag));
  }

  /**
   * Adds one format to the parsers: its rules for the entry fields, the entry writer and the
   * format's extra rules.
   */
  public final void addParser(final ArrayList parsers, final BaseFeedParser parser, final boolean isCustom, final boolean preferYoutube, final boolean preferMediaLink) {
    final ArrayList blocks = new ArrayList();
    addEntryFields(blocks, parser, isCustom, preferYoutube, preferMediaLink);
    parsers.add(new FeedFormatParser(blocks));
  }

  /**
   * Fields with no entry in getFieldPaths get no rule, so the parser never fills those columns.
   */
  public final void addEntryFields(final ArrayList blocks, final BaseFeedParser parser, final boolean isCustom, final boolean preferYoutube, final boolean preferMediaLink) {
    // Add a text rule for each field the parser has a path for
    final Map fieldPaths = parser.getFieldPaths();
    final String title = (String) fieldPaths.get("title");
    if(title != null) addTextItem(blocks, RSSEntryColumns.TITLE, title);
    final String link = (String) fieldPaths.get("link");
    if(link != null) addTextItem(blocks, RSSEntryColumns.LINK, link);
    final String description = (String) fieldPaths.get("description");
    if(description != null) addTextItem(blocks, RSSEntryColumns.DESCRIPTION, description);
    final String content = (String) fieldPaths.get("content");
    if(content != null) addTextItem(blocks, RSSEntryColumns.CONTENT, content);
    final String pubdate = (String) fieldPaths.get("pubdate");
    if(pubdate != null) addTextItem(blocks, RSSEntryColumns.PUBDATE, pubdate);

    final String updated = (String) fieldPaths.get("updated");
    if (updated != null) addTextItem(blocks, RSSEntryColumns.UPDATED, updated);
    final String encoded = (String) fieldPaths.get("encoded");
    if (encoded != null) addTextItem(blocks, "encoded", encoded);

    // Add the rule for the entry element itself
    final String entryContext = (String) fieldPaths.get("ITEM");
    if(entryContext != null) {
      blocks.add(new FeedEntryWriter(this, RuleType.TAG, entryContext));
    }

    // Allow the BaseFeedParser to add additional rules
    parser.addExtraRules(blocks);

    // If to parse the media extensions
    if (preferYoutube) {
      parser.addYoutubeRules(blocks);
    }
    else if(isCustom) {
      parser.addMediaRules(blocks, !preferYoutube, preferMediaLink);
    }
  }
}
