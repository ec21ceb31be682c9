/*
 * Connects the activity to the audio service. On connect it takes the service out of a WeakBinder,
 * marks it bound, refreshes the playback UI and then reconciles the two playlists. On disconnect
 * it only clears serviceBound and keeps the audioService reference.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
    implements ServiceConnection
{

    final Radio40244 radio;

    AudioServiceConnection(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        radio.audioService = (AudioService)((WeakBinder)ibinder).get();
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        // A paused service that plays from the playlist starts the time blinking on connect.
        if(radio.audioService != null && radio.isPlaybackFromPlaylist() && radio.audioService.getState() == PlaybackState.Paused)
            radio.startProgressTimer();
        // If the service's playlist is non-empty and matches the activity's, it replaces the
        // activity's playlist and the adapter's, so all three share the service's instance. If it
        // is null or empty, the service is given the activity's playlist instead. A non-empty
        // playlist that doesn't match is left as it is. Both updating branches then sync and apply
        // sourceType as the playback mode.
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                if(radio.playlist.matches(playlist))
                {
                    radio.playlist = playlist;
                    radio.audioService.syncPlaylist();
                    radio.audioService.setPlaybackMode(radio.sourceType);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                    if(playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.syncPlaylist();
                radio.audioService.setPlaybackMode(radio.sourceType);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        radio.serviceBound = false;
    }
}
