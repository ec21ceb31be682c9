package com.feed.parser.formats;

import java.util.List;

/** Part of a stand-in for the outside feed XML library: the rules of one feed format. */
public class FeedFormatParser {
    public final List rules;

    public FeedFormatParser(List rules) {
        this.rules = rules;
    }
}
