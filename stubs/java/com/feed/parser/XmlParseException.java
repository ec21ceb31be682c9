package com.feed.parser;

/** Part of a stand-in for the outside feed XML library: the feed is not well-formed XML. */
public class XmlParseException extends Exception {
    public XmlParseException(String message) {
        super(message);
    }
}
