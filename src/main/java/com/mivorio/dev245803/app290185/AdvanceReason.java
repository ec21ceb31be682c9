package com.mivorio.dev245803.app290185;

/** Why the playlist moves on: the user asked, or the track before it completed. */
enum AdvanceReason {
    MANUAL, COMPLETED
}
