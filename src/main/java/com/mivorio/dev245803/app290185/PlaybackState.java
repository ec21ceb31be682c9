package com.mivorio.dev245803.app290185;

/** Keeps track of the state of the audio player. **/
enum PlaybackState {
    /**
     * Also set after a stream resolves and the player has been prepared.
     */
    Stopped,
    Preparing,
    Playing,
    Paused
}
