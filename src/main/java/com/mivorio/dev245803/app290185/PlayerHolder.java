/*
 * Holds a reference to one Player, fixed at construction.
 */
package com.mivorio.dev245803.app290185;

public final class PlayerHolder {

    final Player player;

    public PlayerHolder(final Player player) {
        this.player = player;
    }

}
