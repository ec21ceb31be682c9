package com.mivorio.dev245803.app290185;

// switch maps for enum switches
final class EnumSwitchMaps2 {

	/**
	 * Each array maps an enum ordinal to a case number from 1 upward, used by switch statements.
	 * Slots left at 0 match no case. Sizes come from values(), so they follow the enum's length.
	 */
	static final int[] $SwitchMap$com$mivorio$dev245803$app290185$PlaylistError = new int[PlaylistError.values().length];
	static final int[] $SwitchMap$com$mivorio$dev245803$app290185$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev245803$app290185$RepeatMode;

	static {
		// Each assignment has its own try. If a constant is missing, NoSuchFieldError leaves only
		// that slot at 0 and the other mappings still load.
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}

		// playback state
		$SwitchMap$com$mivorio$dev245803$app290185$PlaybackState = new int[PlaybackState.values().length];
		try {
			// Case numbers follow the order listed here, not the enum's ordinal order.
			$SwitchMap$com$mivorio$dev245803$app290185$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (final java.lang.NoSuchFieldError ex) {
		}

		// repeat mode
		$SwitchMap$com$mivorio$dev245803$app290185$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$mivorio$dev245803$app290185$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (final java.lang.NoSuchFieldError ex) {
		}
	}
}
