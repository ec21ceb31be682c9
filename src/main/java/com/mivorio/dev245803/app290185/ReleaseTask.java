/*
 * Releases one MediaPlayer when run; Player runs it on a new thread. Running it again does
 * nothing, since the reference is cleared after the first release.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaPlayer;

final class ReleaseTask implements Runnable {

    private MediaPlayer mediaPlayer;

    ReleaseTask(final MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
