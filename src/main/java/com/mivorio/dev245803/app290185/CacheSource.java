package com.mivorio.dev245803.app290185;

/** The state of a cache item: its download, or how the player is using it. */
enum CacheSource {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY, PLAYING, STREAMING, PAUSED, STOPPED
}
