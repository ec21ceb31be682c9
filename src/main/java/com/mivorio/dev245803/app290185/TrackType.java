package com.mivorio.dev245803.app290185;

/**
 * The kind of a track, as written in the *_track_types arrays: a live stream, an asset in the
 * playlist's folder, a remote file (which may be cached), or an M3U playlist at a URL that the
 * PlaylistManager expands into its entries.
 */
enum TrackType {
    STREAM, ASSET, REMOTE, PLAYLIST;

    static TrackType parse(String name) {
        return valueOf(name.trim().toUpperCase(java.util.Locale.US));
    }

    boolean isLiveStream() {
        return this == STREAM;
    }

    boolean isLocal() {
        return this == ASSET;
    }
}
