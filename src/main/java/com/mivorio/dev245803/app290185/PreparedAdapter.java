/*
 * Forwards the media player's prepared callback: sets the Player to PREPARED first, then calls the
 * Player's prepared listener if one is set.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaPlayer;

final class PreparedAdapter
        implements MediaPlayer.OnPreparedListener {

    final Player player;

    PreparedAdapter(final Player player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        player.setState(PlayerState.PREPARED);
        if (player.onPreparedListener != null) {
            player.onPreparedListener.onPrepared(mp);
        }
    }

}
