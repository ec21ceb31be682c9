/*
 * Robolectric tests of AudioService and its helpers against a local StreamServer. Each test sends
 * start commands to the service and idles the main looper so posted work runs. It then checks the
 * service state, the shadow MediaPlayer, the broadcast state names and the playlist index. setUp
 * needs its order: the server starts first, the cache service is registered for binding before
 * AudioService is created, and the playlist is set before any command. The last two tests run
 * SetRingtoneService and Player directly.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import streamserver.StreamServer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Both URLs point at the StreamServer started in setUp. The media info provider in
     * setUpPlayback matches LIVE's data source to give it an hour, and gives every other source
     * one second.
     */
    static final String LIVE = "http://127.0.0.1:8765/live";
    static final String REMOTE = "http://127.0.0.1:8765/files/evening.wav";

    private Application app;
    private StreamServer server;
    private AudioCacheService cache;
    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;

    /** What every player test needs: the stream server, media that prepares, tasks run in line, the cache bound. */
    static AudioCacheService setUpPlayback(Application app) {
        // Files last a second; the live stream doesn't end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(LIVE)) ? 3600000 : 1000, 0));
        // AsyncTask work runs at once on the calling thread, so a test only has to idle the main
        // looper to see results that are posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Any bindService to AudioCacheService now gets this instance's binder, so paths set on
        // cache in a test are the ones AudioService reads.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class), cache.onBind(null));
        return cache;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new server per test, stopped in tearDown, so the port is free for the next test.
        server = new StreamServer(StreamServer.PORT);
        server.start();
        cache = setUpPlayback(app);
        // The tests expect index 0 to be the live stream, 1 an asset titled "Chime", 2 the REMOTE
        // file and 3 the last track.
        playlist = new PlaylistBuilder(app).setFolder("Radio40243/radio_playlist_290185_245803_40243")
                .setTracks(app, R.array.Radio40243_track_files, R.array.Radio40243_track_titles,
                        R.array.Radio40243_track_descriptions, R.array.Radio40243_track_types)
                .setOwnerClass(Radio40243_PlaylistManager.class.getName()).build();
        // setPlaylist must come before any send, since every command works on the playlist's
        // indices.
        controller = Robolectric.buildService(AudioService.class).create();
        service = controller.get();
        service.setPlaylist(playlist);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs only work that is due now; tests that need time to pass use idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action, int index) {
        // Commands that take no track pass -1 as the index. Idling afterwards lets state changes
        // and broadcasts land before the assertions.
        controller.withIntent(new Intent(action).putExtra(AudioService.EXTRA_TRACK_INDEX, index)).startCommand(0, 1);
        idle();
    }

    private ShadowMediaPlayer mediaPlayer() {
        // Looks up the service player's MediaPlayer at each call rather than holding one shadow.
        return shadowOf(service.player.mediaPlayer);
    }

    private List<String> states() {
        // Collects the state names of every state-change broadcast sent so far, in order, so a
        // test can check the whole sequence.
        List<String> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(AudioService.BROADCAST_STATE_CHANGED)) {
                states.add(intent.getStringExtra(AudioService.EXTRA_STATE));
            }
        }
        return states;
    }

    @Test
    public void playsAnAssetAndARemoteFileInTheForeground() {
        // The asset at index 1 goes Preparing then Playing, runs in the foreground with a
        // notification, and its title becomes the now-playing text.
        send(AudioService.ACTION_PLAY, 1);
        assertEquals(List.of("Preparing", "Playing"), states());
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertEquals("Chime", service.getNowPlayingText());
        assertEquals(PlaybackState.Playing, playlist.getPlayerState());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(ScreenHarness.lastBroadcast(AudioService.BROADCAST_TRACK_CHANGED));

        // With no cached copy, the URL itself is the data source and the service reports that it
        // is streaming.
        send(AudioService.ACTION_PLAY, 2);
        assertEquals(DataSource.toDataSource(REMOTE), mediaPlayer().getDataSource());
        assertEquals(PlaybackState.Playing, service.getState());
        assertTrue(service.isStreaming());
        assertEquals(2, playlist.getCurrentIndex());
    }

    @Test
    public void liveStreamIsCheckedThenPlaysAndFollowsTheStreamTitles() {
        server.setTitles("First Song - Band");
        send(AudioService.ACTION_PLAY, 0);
        // The 200 ms gives the server check time to answer before playback is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(DataSource.toDataSource(LIVE), mediaPlayer().getDataSource());
        assertEquals("First Song - Band", service.getNowPlayingText());
        assertEquals("First Song - Band", ScreenHarness.lastBroadcast(AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED).getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT));

        server.setTitles("Second Song - Band");
        // Waiting one METADATA_INTERVAL_CONNECTED lets the next title poll run and pick up the new
        // title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioService.METADATA_INTERVAL_CONNECTED));
        assertEquals("Second Song - Band", service.getNowPlayingText());
    }

    @Test
    public void offlineStreamIsAnErrorAndDoesNotPlay() {
        // With no titles the stream counts as offline, so the offline message is broadcast and
        // Playing never appears.
        server.setTitles();
        send(AudioService.ACTION_PLAY, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(app.getString(R.string.shoutcast_stream_offline), ScreenHarness.lastBroadcast(AudioService.BROADCAST_ERROR).getStringExtra(AudioService.EXTRA_ERROR_MESSAGE));
        assertEquals(PlaybackState.Stopped, service.getState());
        assertFalse(states().contains("Playing"));
    }

    @Test
    public void pauseResumeNextPreviousAndStop() {
        send(AudioService.ACTION_PLAY, 1);
        send(AudioService.ACTION_PAUSE, -1);
        assertEquals(PlaybackState.Paused, service.getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        send(AudioService.ACTION_PLAY, 1);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(List.of("Preparing", "Playing", "Paused", "Playing"), states());

        send(AudioService.ACTION_NEXT, -1);
        assertEquals(2, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());
        send(AudioService.ACTION_PREVIOUS, -1);
        assertEquals(1, playlist.getCurrentIndex());

        send(AudioService.ACTION_STOP, -1);
        assertEquals(PlaybackState.Stopped, service.getState());
        // After a stop the position reads -1, while the last position broadcast carries 0.
        assertEquals(-1, service.getPosition());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertEquals(0, ScreenHarness.lastBroadcast(AudioService.BROADCAST_POSITION_CHANGED).getIntExtra(AudioService.EXTRA_SEEK_POSITION, -1));
    }

    @Test
    public void completionFollowsTheRepeatMode() {
        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        send(AudioService.ACTION_PLAY, 1);
        // 1100 ms is just past the 1000 ms every file lasts, so each wait covers one completion.
        // ONE_TRACK replays index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());

        playlist.setRepeatMode(RepeatMode.OFF);
        // With repeat off, completion of 1 moves to 2 and keeps playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(2, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());

        send(AudioService.ACTION_PLAY, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Index 3 is the last track, so completing it with repeat off stops playback.
        assertEquals(PlaybackState.Stopped, service.getState());

        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        send(AudioService.ACTION_PLAY, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // ALL_TRACKS wraps from the last track, 3, back to 0.
        assertEquals(0, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.OFF);
        playlist.setPlaybackOrder(PlaybackOrder.SHUFFLE);
        send(AudioService.ACTION_PLAY, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Shuffle picks the next track at random, so the test checks only that another track
        // follows and play goes on.
        assertTrue(playlist.getCurrentIndex() != 2);
        assertTrue(service.getState() != PlaybackState.Stopped);
    }

    @Test
    public void audioFocusPausesDucksAndResumesAfterATransientLoss() {
        send(AudioService.ACTION_PLAY, 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // Ducking lowers the volume to 0.1. A transient loss pauses, and the next gain resumes at
        // full volume, 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, mediaPlayer().getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlaybackState.Paused, service.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(1.0f, mediaPlayer().getLeftVolume(), 0.001f);

        // After a permanent loss the pause stays, even when focus is gained again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlaybackState.Paused, service.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackState.Paused, service.getState());
    }

    @Test
    public void cachedCopyIsPlayedInsteadOfTheRemoteFile() throws Exception {
        // An empty file is enough: once the item's path is set and marked available, that path
        // replaces the URL as the data source.
        File copy = new File(app.getCacheDir(), "evening.wav");
        new FileOutputStream(copy).close();
        cache.setPath(REMOTE, copy.getPath());
        cache.setAvailable(REMOTE, true);
        send(AudioService.ACTION_PLAY, 2);
        assertEquals(DataSource.toDataSource(copy.getPath()), mediaPlayer().getDataSource());
        assertEquals(PlaybackState.Playing, service.getState());
    }

    @Test
    public void setRingtoneServiceMakesAnAssetTheDefaultRingtone() {
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(SetRingtoneService.EXTRA_AUDIO_ITEM, playlist.getItem(1))
                .putExtra(SetRingtoneService.EXTRA_AUDIO_FOLDER, playlist.getFolder())
                .putExtra(SetRingtoneService.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        assertNotNull(ScreenHarness.lastBroadcast(SetRingtoneService.BROADCAST_RINGTONE_SET));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // An item at a port with no server must end in an error broadcast instead of a ringtone.
        Intent live = new Intent(intent).putExtra(SetRingtoneService.EXTRA_AUDIO_ITEM, new AudioItem("http://127.0.0.1:1/x", "x", "", TrackType.REMOTE));
        Robolectric.buildService(SetRingtoneService.class, live).create().get().onHandleIntent(live);
        assertNotNull(ScreenHarness.lastBroadcast(SetRingtoneService.BROADCAST_ERROR));
    }

    @Test
    public void playerChecksEachCallAgainstItsState() throws Exception {
        // Player is used without the service. A call its state does not allow throws
        // IllegalStateException but is still recorded in lastAction. getDuration gives 0 before
        // prepare and the provider's 1000 after.
        Player player = new Player();
        try {
            player.start();
            throw new AssertionError("start in IDLE");
        } catch (IllegalStateException expected) {
            assertEquals(PlayerAction.START, player.lastAction);
        }
        assertEquals(0, player.getDuration());
        player.setDataSource(REMOTE);
        assertEquals(PlayerState.INITIALIZED, player.state);
        player.prepare();
        player.start();
        player.pause();
        assertEquals(PlayerState.PAUSED, player.state);
        assertEquals(1000, player.getDuration());
        // setDataSource is refused while PAUSED, and the state stays PAUSED.
        try {
            player.setDataSource(LIVE);
            throw new AssertionError("data source while PAUSED");
        } catch (IllegalStateException expected) {
            assertEquals(PlayerState.PAUSED, player.state);
        }
        player.stop();
        assertFalse(player.isAllowed(PlayerAction.START));
        assertTrue(player.isAllowed(PlayerAction.PREPARE));

        // reset returns the player to a state where setDataSource is allowed. The IOException
        // registered for that URL then leaves the player in ERROR.
        player.reset();
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8765/broken"), new java.io.IOException("broken"));
        try {
            player.setDataSource("http://127.0.0.1:8765/broken");
            throw new AssertionError("broken source");
        } catch (java.io.IOException expected) {
            assertEquals(PlayerState.ERROR, player.state);
        }
    }
}
