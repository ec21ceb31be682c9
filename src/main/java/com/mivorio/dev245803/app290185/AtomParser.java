/*
 * Supplies the Atom-specific element paths to BaseFeedParser. Each field name maps to a path of
 * namespace-qualified steps below the feed's entry element, written as a bracketed namespace URI
 * followed by the local name, with steps joined by slashes. The extra rules pick up xml:base on
 * the feed and on each entry, and the rel, type and href attributes of each entry's link elements.
 */
package com.mivorio.dev245803.app290185;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.feed.parser.RuleType;

/** Atom 1.0 feeds: entries, their links, and xml:base on the feed and on each entry. */
public final class AtomParser extends BaseFeedParser {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String FEED = "/" + ATOM + "feed";
    private static final String ENTRY = FEED + "/" + ATOM + "entry";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", ENTRY + "/" + ATOM + "title");
        // Atom's summary fills description and published fills pubdate, while ITEM names the entry
        // element itself.
        map.put("description", ENTRY + "/" + ATOM + "summary");
        map.put("content", ENTRY + "/" + ATOM + "content");
        map.put("pubdate", ENTRY + "/" + ATOM + "published");
        map.put("updated", ENTRY + "/" + ATOM + "updated");
        map.put("ITEM", ENTRY);
        return map;
    }

    @Override
    public final void addExtraRules(ArrayList arraylist) {
        arraylist.add(new FeedXmlBaseRule(this, RuleType.ATTRIBUTE, FEED, XML_BASE));
        arraylist.add(new XmlBaseRule(this, RuleType.ATTRIBUTE, ENTRY, XML_BASE));
        arraylist.add(new AtomLinkRule(this, RuleType.ATTRIBUTE, ENTRY + "/" + ATOM + "link", "rel", "type", "href"));
    }

    @Override
    public final String getBasePath() {
        return ENTRY;
    }
}
