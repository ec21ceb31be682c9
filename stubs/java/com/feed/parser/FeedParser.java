package com.feed.parser;

import android.util.Xml;

import com.feed.parser.formats.FeedFormatParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the outside feed XML library's parser, which no registry serves: it reads the feed
 * with Android's XmlPullParser and fires the rules of every format whose path matches the current
 * element, in their list order.
 */
public class FeedParser {
    private final FeedFormatParser[] formats;
    private volatile boolean stopped;

    public FeedParser(FeedFormatParser[] formats) {
        this.formats = formats;
    }

    /** Ends a running parse at its next event. */
    public void stop() {
        stopped = true;
    }

    public void parse(InputStream in, Object sink) throws XmlParseException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            Deque<String> paths = new ArrayDeque<String>();
            Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
            String path = "";
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && !stopped; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    paths.push(path);
                    texts.push(new StringBuilder());
                    String ns = parser.getNamespace();
                    path = path + "/" + (ns.length() == 0 ? "" : "[" + ns + "]") + parser.getName();
                    for (Rule rule : rules(path)) {
                        if (rule.kind == RuleType.TAG) {
                            rule.handleTag(true, sink);
                        } else if (rule.kind == RuleType.ATTRIBUTE) {
                            for (int i = 0; i < rule.attributes.length; i++) {
                                rule.handleAttribute(i, attribute(parser, rule.attributes[i]), sink);
                            }
                        }
                    }
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.peek().append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String text = texts.pop().toString();
                    for (Rule rule : rules(path)) {
                        if (rule.kind == RuleType.CHARACTER && text.trim().length() > 0) {
                            rule.handleText(text, sink);
                        } else if (rule.kind == RuleType.TAG) {
                            rule.handleTag(false, sink);
                        }
                    }
                    path = paths.pop();
                }
            }
            if (!stopped && !paths.isEmpty()) {
                throw new XmlParseException("Unexpected end of document in " + path);
            }
        } catch (XmlPullParserException e) {
            throw new XmlParseException(e.getMessage());
        }
    }

    private Iterable<Rule> rules(String path) {
        java.util.List<Rule> matching = new java.util.ArrayList<Rule>();
        for (FeedFormatParser format : formats) {
            for (Object rule : format.rules) {
                if (((Rule) rule).pattern.equals(path)) {
                    matching.add((Rule) rule);
                }
            }
        }
        return matching;
    }

    /** An attribute named "name" or "[namespace]name". */
    private static String attribute(XmlPullParser parser, String name) {
        if (name.startsWith("[")) {
            int end = name.indexOf(']');
            return parser.getAttributeValue(name.substring(1, end), name.substring(end + 1));
        }
        return parser.getAttributeValue(null, name);
    }
}
