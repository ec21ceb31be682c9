/*
 * Builds tables from enum ordinals to small case numbers, so switches can branch on an int. There
 * is one table for playlist errors, one for playback states and one for repeat modes. Slots that
 * are never assigned stay 0.
 */
package com.mivorio.dev245803.app290185;

// switch maps for enum switches
final class EnumSwitchMaps2 {

	/**
	 * Each table is sized by values().length, so every ordinal is a valid index. For example,
	 * index Paused.ordinal() of playbackStates holds 4.
	 */
	static final int[] errorTypes = new int[PlaylistError.values().length];
	static final int[] playbackStates;
	static final int[] repeatModes;

	static {
		try {
			// Catching NoSuchFieldError means a constant that no longer exists leaves its slot at
			// 0, and the rest of the table still loads.
			errorTypes[PlaylistError.ERROR_SAVING.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			errorTypes[PlaylistError.ERROR_LOADING.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			errorTypes[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}

		// playback state
		playbackStates = new int[PlaybackState.values().length];
		try {
			playbackStates[PlaybackState.Preparing.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			playbackStates[PlaybackState.Stopped.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			playbackStates[PlaybackState.Playing.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			playbackStates[PlaybackState.Paused.ordinal()] = 4;
		} catch (final java.lang.NoSuchFieldError ex) {
		}

		// repeat mode
		repeatModes = new int[RepeatMode.values().length];
		try {
			repeatModes[RepeatMode.OFF.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			repeatModes[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			repeatModes[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
	}
}
