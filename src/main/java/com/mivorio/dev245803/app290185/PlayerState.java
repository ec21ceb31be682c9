package com.mivorio.dev245803.app290185;

/**
 * Player's own copy of the MediaPlayer lifecycle. PlayerAction checks calls against these values.
 */
public enum PlayerState {

    IDLE,               // after creation or reset
    ERROR,
    INITIALIZED,        // after setDataSource
    PREPARING,
    PREPARED,           // after the prepared callback
    STARTED,
    STOPPED,
    PLAYBACK_COMPLETED, // after the completion callback
    PAUSED,             // after pause
    RELEASING,          // while the player is being released
    RELEASED;           // after release

}
