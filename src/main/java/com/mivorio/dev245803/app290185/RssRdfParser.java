/*
 * Gives the element paths for RSS 0.90 items, built like the RSS 1.0 paths but under the 0.9
 * namespace. It maps only title, link, description and the ITEM path, with no date or
 * encoded-content field.
 */
package com.mivorio.dev245803.app290185;

import java.util.HashMap;
import java.util.Map;

/** RSS 0.90 feeds: RDF with items in the 0.9 namespace. */
public final class RssRdfParser extends BaseFeedParser {
    private static final String RSS = "[http://my.netscape.com/rdf/simple/0.9/]";
    private static final String ITEM = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF/" + RSS + "item";

    @Override
    public final Map<String, String> getFieldPaths() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", ITEM + "/" + RSS + "title");
        map.put("link", ITEM + "/" + RSS + "link");
        map.put("description", ITEM + "/" + RSS + "description");
        map.put("ITEM", ITEM);
        return map;
    }

    @Override
    public final String getBasePath() {
        return ITEM;
    }
}
