/*
 * Forwards the media player's completion callback: sets the Player to PLAYBACK_COMPLETED first,
 * then calls the Player's own completion listener if one is set.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaPlayer;

final class CompletionAdapter
        implements MediaPlayer.OnCompletionListener {

    final Player player;

    CompletionAdapter(final Player player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        player.setState(PlayerState.PLAYBACK_COMPLETED);
        if (player.onCompletionListener != null) {
            player.onCompletionListener.onCompletion(mp);
        }
    }

}
