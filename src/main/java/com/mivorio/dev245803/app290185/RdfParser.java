/*
 * Supplies the element paths that a BaseFeedParser subclass reports for RSS 1.0 items. Namespaces
 * are written in brackets before local names, and each field path is the item path plus one child
 * element.
 */
package com.mivorio.dev245803.app290185;

import java.util.HashMap;
import java.util.Map;

/** RSS 1.0 (RDF) feeds: items beside the channel, dates in Dublin Core. */
public final class RdfParser extends BaseFeedParser {
    private static final String RSS = "[http://purl.org/rss/1.0/]";
    private static final String ITEM = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/" + RSS + "item";

    @Override
    public final Map<String, String> getFieldPaths() {
        // A new map is built on each call, so changes a caller makes never reach later calls. The
        // "ITEM" key maps to the bare item path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", ITEM + "/" + RSS + "title");
        map.put("link", ITEM + "/" + RSS + "link");
        map.put("description", ITEM + "/" + RSS + "description");
        map.put("pubdate", ITEM + "/[http://purl.org/dc/elements/1.1/]date");
        map.put("encoded", ITEM + "/[http://purl.org/rss/1.0/modules/content/]encoded");
        map.put("ITEM", ITEM);
        return map;
    }

    @Override
    public final String getBasePath() {
        return ITEM;
    }
}
