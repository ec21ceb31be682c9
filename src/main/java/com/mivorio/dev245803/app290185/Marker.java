/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.mivorio.dev245803.app290185;

public interface Marker {}
