package com.feed.parser;

/**
 * Part of a stand-in for the outside feed XML library that the app's parsing rules extend: a
 * rule fires on the element at its path, written from the root as "/name" or "/[namespace]name"
 * per level. A subclass overrides the callback of its kind; the Object is the sink given to
 * FeedParser.parse.
 */
public abstract class Rule {
    public final RuleType kind;
    public final String pattern;
    public final String[] attributes;

    protected Rule(RuleType kind, String pattern, String... attributes) {
        this.kind = kind;
        this.pattern = pattern;
        this.attributes = attributes;
    }

    /** CHARACTER: the element's text, at its end tag. */
    public void handleText(String text, Object o) {
    }

    /** ATTRIBUTE: at the start tag, each of the attributes in order; null when absent. */
    public void handleAttribute(int index, String value, Object o) {
    }

    /** TAG: true at the start tag, false at the end tag. */
    public void handleTag(boolean start, Object o) {
    }
}
