/*
 * Names each MediaPlayer call Player may make and, through isValidFor, the PlayerState values in
 * which that call is allowed. NONE stands for no call and is refused everywhere.
 */
package com.mivorio.dev245803.app290185;

/** The calls Player makes on its MediaPlayer, with the states each is valid in. */
enum PlayerAction {
    NONE, SET_VOLUME, SEEK_TO, SET_DATA_SOURCE, SET_LOOPING, IS_PLAYING, PAUSE, RESET, RELEASE,
    GET_CURRENT_POSITION, START, STOP, PREPARE, PREPARE_ASYNC, GET_DURATION;

    /**
     * Only NONE fails here; no state is checked, so a valid action can still be refused by
     * isValidFor.
     */
    boolean isValid() {
        return this != NONE;
    }

    /**
     * A state table per action, for example SEEK_TO in STOPPED gives false while GET_DURATION in
     * STOPPED gives true.
     */
    boolean isValidFor(PlayerState state) {
        switch (this) {
            case SET_DATA_SOURCE:
                return state == PlayerState.IDLE;
            case PREPARE:
            case PREPARE_ASYNC:
                return state == PlayerState.INITIALIZED || state == PlayerState.STOPPED;
            case START:
                return state == PlayerState.PREPARED || state == PlayerState.STARTED
                        || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
            case PAUSE:
                return state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
            case STOP:
                return state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.STOPPED
                        || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
            case SEEK_TO:
                return state == PlayerState.PREPARED || state == PlayerState.STARTED
                        || state == PlayerState.PAUSED || state == PlayerState.PLAYBACK_COMPLETED;
            case GET_DURATION:
                return state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED
                        || state == PlayerState.STOPPED || state == PlayerState.PLAYBACK_COMPLETED;
            // ERROR is allowed here, so RESET is the way out of the error state.
            case RESET:
                return state != PlayerState.RELEASING && state != PlayerState.RELEASED;
            case RELEASE:
                return true;
            case NONE:
                return false;
            // An action added later without its own case falls here and is refused in ERROR,
            // PREPARING and both release states.
            default:
                // IS_PLAYING, GET_CURRENT_POSITION, SET_VOLUME, SET_LOOPING
                return state != PlayerState.ERROR && state != PlayerState.PREPARING
                        && state != PlayerState.RELEASING && state != PlayerState.RELEASED;
        }
    }
}
