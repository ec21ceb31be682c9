/*
 * Wraps the audio service's startPlayback in a Runnable so that it can be posted to a handler.
 */
package com.mivorio.dev245803.app290185;

final class PlaybackStartRunnable implements Runnable {

    final AudioService service;

    PlaybackStartRunnable(AudioService outer) {
        service = outer;
    }

    @Override
    public final void run() {
        service.startPlayback();
    }
}
