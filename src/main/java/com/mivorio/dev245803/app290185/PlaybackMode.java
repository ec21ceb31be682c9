package com.mivorio.dev245803.app290185;

/** How the player reaches remote tracks: streamed from their URL, or from a cached copy when there is one. */
enum PlaybackMode {
    STREAM
}
