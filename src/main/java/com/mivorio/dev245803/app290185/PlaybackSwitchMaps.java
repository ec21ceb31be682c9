/*
 * Maps enum ordinals to fixed case numbers in three arrays: playlist errors 1 to 3, playback
 * states 1 to 4 and repeat modes 1 to 3. Each array's length comes from values(), so an unlisted
 * constant reads 0. Each store is wrapped on its own, so a constant that no longer exists only
 * skips its own entry instead of failing the static initialiser.
 */
package com.mivorio.dev245803.app290185;

final class PlaybackSwitchMaps {

    static final int[] errorTypes = new int[PlaylistError.values().length];
    static final int[] playbackStates;
    static final int[] repeatModes;

    static {
        try {
            errorTypes[PlaylistError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypes[PlaylistError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            errorTypes[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e2) {}
        playbackStates = new int[PlaybackState.values().length];
        try {
            playbackStates[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {}
        try {
            playbackStates[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {}
        try {
            playbackStates[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {}
        try {
            playbackStates[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {}
        // OFF, ONE_TRACK and ALL_TRACKS become 1, 2 and 3, so RepeatMode.ALL_TRACKS.ordinal()
        // looks up 3.
        repeatModes = new int[RepeatMode.values().length];
        try {
            repeatModes[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e7) {}
        try {
            repeatModes[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e8) {}
        try {
            repeatModes[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e9) {}
    }
}
