package com.a.a.a;

/**
 * Part of a stand-in for the outside feed XML library that the app's parsing rules extend (the
 * names are the ones the app's code uses): the event a rule listens to. TAG rules hear an
 * element's start and end, ATTRIBUTE rules its attributes, CHARACTER rules its text.
 */
public enum c {
    ATTRIBUTE, CHARACTER, TAG
}
