package com.feed.parser;

/**
 * Part of a stand-in for the outside feed XML library that the app's parsing rules extend: the
 * event a rule listens to. TAG rules hear an element's start and end, ATTRIBUTE rules its
 * attributes, CHARACTER rules its text.
 */
public enum RuleType {
    ATTRIBUTE, CHARACTER, TAG
}
