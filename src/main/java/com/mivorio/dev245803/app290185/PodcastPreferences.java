package com.mivorio.dev245803.app290185;

import android.content.Context;

/** The player preferences; streaming is the only playback mode. */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    static PlaybackMode getPlaybackMode(Context context) {
        return PlaybackMode.STREAM;
    }
}
