/*
 * Three repeat settings, declared in the order OFF, ONE_TRACK, ALL_TRACKS, which is also their
 * ordinal order.
 */
package com.mivorio.dev245803.app290185;

enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
