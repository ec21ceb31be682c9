package com.mivorio.dev245803.app290185;

/** When a playlist's expandable entries are expanded: automatically, by the PlaylistManager. */
enum ExpansionMode {
    AUTOMATIC
}
