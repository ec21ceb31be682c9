/*
 * Acts on a stream status reply for the audio service. An offline stream, a missing status or an
 * earlier playback error shows an error message. An online stream prepares the player, sets the
 * state to Stopped and schedules startPlayback for 100 ms later.
 */
package com.mivorio.dev245803.app290185;

final class StreamResolveListener implements StatusCallback {
    final AudioService service;

    StreamResolveListener(AudioService outer) {
        service = outer;
    }

    @Override
    public final void onStatus(ServerStatus streamStatus) {
        // The empty status is compared by identity, so the shared empty instance counts as a
        // failed request.
        if (streamStatus != null && streamStatus != ServerStatus.empty()) {
            // The status request completed.
            if (!streamStatus.isOnline()) {
                // The stream is offline.
                service.showShoutcastError(service.getString(R.string.shoutcast_stream_offline));
            } else if (!service.hasPlaybackError) {
                // Start playback
                service.handler.postDelayed(service.playbackStarter, 100L);

                // prepare and the state change run right away, while the posted starter runs only
                // after this method returns and the 100 ms have passed.
                service.player.prepare();

                service.playbackState = PlaybackState.Stopped;
                service.onStreamReady();
            } else {
                service.showShoutcastError(service.getString(R.string.error_accessing_audio_file));
            }
        } else {
            service.showShoutcastError(service.getString(R.string.error_accessing_audio_file));
        }
    }
}
