package com.mivorio.dev245803.app290185;

/**
 * Audio focus levels, ordered from no focus to full focus.
 */
enum AudioFocusState {
    /** We don't have audio focus, and can't duck. **/
    NoFocusNoDuck,
    /** We don't have focus, but can play at a low volume ("ducking").
     **/
    NoFocusCanDuck,
    /** We have full audio focus. **/
    Focused
}
