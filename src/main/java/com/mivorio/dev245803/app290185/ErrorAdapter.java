/*
 * Forwards media player errors: sets the Player to ERROR, then returns its error listener's
 * answer, or false when no listener is set.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaPlayer;

final class ErrorAdapter
        implements MediaPlayer.OnErrorListener {

    final Player player;

    ErrorAdapter(final Player player) {
        this.player = player;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
        player.setState(PlayerState.ERROR);
        return (player.onErrorListener != null)
                && player.onErrorListener.onError(mp, what, extra);
    }

}
