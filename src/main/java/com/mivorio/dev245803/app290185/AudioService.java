/*
 * Holds one Player and the playlist given through setPlaylist; without a playlist, play, previous
 * and next do nothing. Starting a new track goes through playCurrent. It cancels the running
 * tasks, resets the player, sets the data source, starts a tag-reading task and enters Preparing
 * in the foreground. Files then prepare asynchronously and start in the prepared callback, while
 * live streams start a server-status check instead. stopPlayback undoes all of it, and every
 * playback state change passes through setPlaybackState, which broadcasts it with
 * CATEGORY_DEFAULT.
 */
package com.mivorio.dev245803.app290185;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;

/**
 * The background player. The radio screens bind it, hand it their playlist and send it play,
 * pause, stop, previous and next; it plays assets, remote files (a cached copy when the cache has
 * one) and live streams through Player, and broadcasts its state, the now-playing text and errors.
 * A live stream's server status is checked before it plays, and its stream titles are read while
 * it plays.
 */
public class AudioService extends Service {
    /**
     * Common prefix of every action, broadcast and extra name below.
     */
    private static final String P = "com.mivorio.dev245803.app290185.";
    static final String ACTION_START = P + "audio.action.START";
    static final String ACTION_PLAY = P + "audio.action.PLAY";
    static final String ACTION_PAUSE = P + "audio.action.PAUSE";
    static final String ACTION_STOP = P + "audio.action.STOP";
    static final String ACTION_PREVIOUS = P + "audio.action.PREVIOUS";
    static final String ACTION_NEXT = P + "audio.action.NEXT";
    static final String BROADCAST_STATE_CHANGED = P + "broadcast.STATE_CHANGED";
    static final String BROADCAST_POSITION_CHANGED = P + "broadcast.POSITION_CHANGED";
    static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = P + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    static final String BROADCAST_TRACK_CHANGED = P + "broadcast.TRACK_CHANGED";
    static final String BROADCAST_ERROR = P + "broadcast.ERROR";
    static final String EXTRA_TRACK_INDEX = P + "extra.TRACK_INDEX";
    static final String EXTRA_PLAYER_TYPE = P + "extra.PLAYER_TYPE";
    static final String EXTRA_STATE = P + "extra.STATE";
    static final String EXTRA_SEEK_POSITION = P + "extra.SEEK_POSITION";
    static final String EXTRA_NOW_PLAYING_TEXT = P + "extra.NOW_PLAYING_TEXT";
    static final String EXTRA_ERROR_MESSAGE = P + "extra.ERROR_MESSAGE";

    static final long METADATA_INTERVAL_CONNECTED = 15000L;
    static final long METADATA_INTERVAL_DISCONNECTED = 60000L;
    static final long METADATA_RETRY_INTERVAL_CONNECTED = 10000L;
    static final long METADATA_RETRY_INTERVAL_DISCONNECTED = 30000L;
    static final int MAX_METADATA_FAILURES_CONNECTED = 10;
    static final int MAX_METADATA_FAILURES_DISCONNECTED = 3;

    /**
     * Sent as EXTRA_PLAYER_TYPE with each state broadcast.
     */
    static final int PLAYER_TYPE = 3;
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /**
     * Created while the service is constructed on the main thread, so the title reads and any
     * delayed start posted here run on the main looper.
     */
    final Handler handler = new Handler();
    final Runnable playbackStarter = new PlaybackStartRunnable(this);
    Player player;
    PlaybackState playbackState = PlaybackState.Stopped;
    boolean hasPlaybackError;
    Station currentStation = Station.empty();
    int metadataFailureCount;
    AudioCacheService cacheService;
    boolean cacheServiceBound;

    private final AudioCacheServiceConnection cacheConnection = new AudioCacheServiceConnection(this);
    private Playlist playlist;
    private PlaybackMode playbackMode = PlaybackMode.STREAM;
    private boolean resumeEnabled;
    /**
     * Starts without focus, so the first playCurrent asks the AudioManager for it.
     */
    private AudioFocusState audioFocus = AudioFocusState.NoFocusNoDuck;
    private boolean foreground;
    /**
     * Set only while waiting on prepareAsync. The prepared callback starts playback only when this
     * is set, and stopPlayback and playCurrent clear it so a late callback does nothing.
     */
    private boolean preparingAsync;
    private CancelableJob statusTask;
    private CancelableJob stationTask;
    private CancelableJob metadataTask;
    private String metadataUrl;
    /**
     * Starts one stream-title read of metadataUrl and keeps the task in metadataTask so
     * cancelTasks can stop it.
     */
    private final Runnable metadataUpdate = new Runnable() {
        @Override
        public void run() {
            StreamTitleTask task = new StreamTitleTask(new MetadataUpdateListener(AudioService.this));
            metadataTask = task;
            task.execute(metadataUrl);
        }
    };
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            onFocusChange(focusChange);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new Player();
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        player.mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparingAsync) {
                    preparingAsync = false;
                    startPlayback();
                }
            }
        };
        player.onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the playlist reports no next track for a completion, playback stops.
                if (playlist != null && playlist.next(AdvanceReason.COMPLETED)) {
                    playCurrent();
                } else {
                    stopPlayback();
                }
            }
        };
        player.onErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; the error report then stops playback.
                hasPlaybackError = true;
                showShoutcastError(getString(R.string.error_accessing_audio_file));
                return true;
            }
        };
        // Until the connection arrives cacheService can be null, and remote tracks are then played
        // from their URLs.
        bindService(new Intent(AudioCacheService.ACTION_START, null, this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WeakBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing except return.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            // The default of -1 makes play fall back to the current track.
            play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stopPlayback();
            // Stop ends the service as well as playback.
            stopSelf();
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (playlist != null && playlist.previous()) {
                playCurrent();
            }
        } else if (ACTION_NEXT.equals(action)) {
            if (playlist != null && playlist.next(AdvanceReason.MANUAL)) {
                playCurrent();
            }
        }
        // After being killed, the service is not recreated by the system.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        // Playback is stopped first so that tasks, focus and foreground are released before the
        // player is.
        player.release();
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
        }
        super.onDestroy();
    }

    /** Plays the track at the index (the current one for -1); resumes it when it is paused. */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        if (!playlist.isValidIndex(index)) {
            // For example, -1 with a valid current index of 2 plays track 2; with no valid current
            // index it plays track 0.
            index = playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0;
        }
        // The same track while paused resumes from the paused position instead of resetting the
        // player.
        if (playlist.isCurrentIndex(index) && playbackState == PlaybackState.Paused && player.isPaused()) {
            if (requestFocus()) {
                startPlayback();
            }
            return;
        }
        playlist.setCurrentIndex(index);
        playCurrent();
    }

    private void playCurrent() {
        AudioItem item = getCurrentItem();
        // Without a current track or audio focus, the call leaves everything as it was.
        if (item == null || !requestFocus()) {
            return;
        }
        // Earlier tasks are cancelled first so their results cannot land on the new track.
        cancelTasks();
        hasPlaybackError = false;
        preparingAsync = false;
        metadataFailureCount = 0;
        currentStation = Station.empty();
        player.reset();
        String uri = item.getUri();
        try {
            if (item.isAsset()) {
                // Asset URIs are relative to the playlist's folder.
                AssetFileDescriptor descriptor = getAssets().openFd(getAssetPath(item));
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player keeps its own copy of the descriptor; the tag task reads and closes it.
                AssetLoadTask task = new AssetLoadTask(new StationSelectListener(this));
                stationTask = task;
                task.execute(descriptor);
            } else {
                String source = uri;
                // The cached copy is used only when the cache marks it done and the file is
                // actually on disk; otherwise the URL is streamed.
                if (cacheService != null && cacheService.isCached(uri) && new File(cacheService.getFilePath(uri)).exists()) {
                    source = cacheService.getFilePath(uri);
                }
                player.setDataSource(source);
                // Live streams get no tag task; their titles come from the stream-title reads.
                if (!item.getTrackType().isLiveStream()) {
                    FileLoadTask task = new FileLoadTask(new StationSelectListener(this));
                    stationTask = task;
                    task.execute(new String[] { source });
                }
            }
        } catch (IOException | RuntimeException e) {
            // A bad source is reported, which stops playback and leaves the state Stopped rather
            // than Preparing.
            showShoutcastError(getString(R.string.error_accessing_audio_file));
            return;
        }
        // Listeners see Preparing, then the track change, then the now-playing text, which is the
        // track's title because the station was just emptied.
        setPlaybackState(PlaybackState.Preparing);
        sendBroadcast(new Intent(BROADCAST_TRACK_CHANGED).addCategory(Intent.CATEGORY_DEFAULT));
        notifyStationChanged();
        goForeground();
        // A live stream is not prepared here and preparingAsync stays false. Its URL is kept in
        // currentStation, and the next step is left to the server-status task's listener.
        if (item.getTrackType().isLiveStream()) {
            StationBuilder builder = new StationBuilder();
            builder.streamUrl = uri;
            currentStation = builder.build();
            ServerStatusTask task = new ServerStatusTask(new StreamResolveListener(this));
            statusTask = task;
            task.execute(uri);
        } else {
            preparingAsync = true;
            player.prepareAsync();
        }
    }

    private String getAssetPath(AudioItem item) {
        String folder = playlist.getFolder();
        // For folder "music" and URI "a.mp3" this gives "music/a.mp3"; a null or empty folder
        // gives the URI alone.
        return folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri();
    }

    private void pause() {
        // Player states that do not allow pausing are left alone, so the Paused broadcast only
        // follows a real pause.
        if (player.isAllowed(PlayerAction.PAUSE)) {
            player.pause();
            setPlaybackState(PlaybackState.Paused);
        }
    }

    /** Stops and resets the player, leaves the foreground and gives up audio focus. */
    private void stopPlayback() {
        cancelTasks();
        // Also drops a delayed start that is still pending on the handler.
        handler.removeCallbacks(playbackStarter);
        preparingAsync = false;
        // The player is stopped only where it allows that, but it is always reset, so the next
        // track starts from a fresh player.
        if (player.isAllowed(PlayerAction.STOP)) {
            player.stop();
        }
        player.reset();
        setPlaybackState(PlaybackState.Stopped);
        // Screens receive position 0 along with the Stopped state.
        sendBroadcast(new Intent(BROADCAST_POSITION_CHANGED).addCategory(Intent.CATEGORY_DEFAULT).putExtra(EXTRA_SEEK_POSITION, 0));
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        // Resetting this makes the next play ask for focus again.
        audioFocus = AudioFocusState.NoFocusNoDuck;
    }

    private void cancelTasks() {
        cancelMetadataUpdate();
        // Each running task is cancelled with interruption allowed, and then all three references
        // are dropped.
        for (CancelableJob task : new CancelableJob[] {statusTask, stationTask, metadataTask}) {
            if (task != null) {
                task.cancel(true);
            }
        }
        statusTask = null;
        stationTask = null;
        metadataTask = null;
    }

    private boolean requestFocus() {
        // Focus is requested whenever it is not fully held, including after a duck, and a refusal
        // makes the caller skip playback.
        if (audioFocus != AudioFocusState.Focused) {
            int result = ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return false;
            }
            audioFocus = AudioFocusState.Focused;
        }
        return true;
    }

    /** A transient loss pauses and lets the regained focus resume; ducking lowers the volume. */
    private void onFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioFocus = AudioFocusState.Focused;
            if (player.isAllowed(PlayerAction.SET_VOLUME)) {
                // Regaining focus restores full volume after a duck.
                player.setVolume(1.0f, 1.0f);
            }
            // Resumes only a pause that resumeEnabled armed, and only once.
            if (resumeEnabled && playbackState == PlaybackState.Paused) {
                resumeEnabled = false;
                startPlayback();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            audioFocus = AudioFocusState.NoFocusCanDuck;
            if (player.isAllowed(PlayerAction.SET_VOLUME)) {
                // Ducking keeps playing at a tenth of full volume.
                player.setVolume(0.1f, 0.1f);
            }
        } else {
            audioFocus = AudioFocusState.NoFocusNoDuck;
            // Any other loss pauses audio that is playing. A transient loss arms resumeEnabled,
            // and a permanent loss clears it, overriding setResumeEnabled.
            if (playbackState == PlaybackState.Playing) {
                pause();
                resumeEnabled = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            }
        }
    }

    private void setPlaybackState(PlaybackState state) {
        playbackState = state;
        if (playlist != null) {
            // The playlist receives each state as well as the screens.
            playlist.setPlayerState(state);
        }
        sendBroadcast(new Intent(BROADCAST_STATE_CHANGED).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_STATE, state.name()).putExtra(EXTRA_PLAYER_TYPE, PLAYER_TYPE));
    }

    private Notification buildNotification(String text) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating it again with the same id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_launcher_icon).setContentTitle(getString(R.string.app_name))
                .setContentText(text).setOngoing(true);
        if (playlist != null) {
            Intent open = new Intent().setClassName(this, playlist.getActivityClassName());
            // Tapping the notification opens the playlist's activity; the PendingIntent is
            // immutable from API 23 on.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        return builder.build();
    }

    private void goForeground() {
        // Marks the service as a foreground service, with this notification shown for as long as
        // it stays one.
        startForeground(NOTIFICATION_ID, buildNotification(getDisplayTitle()));
        foreground = true;
    }

    void startPlayback() {
        // Starts only in player states that allow it; otherwise the state and notification stay as
        // they are.
        if (player.isAllowed(PlayerAction.START)) {
            player.start();
            setPlaybackState(PlaybackState.Playing);
            goForeground();
            // A stream title read before the start was blanked by the screens while stopped.
            if (currentStation.getTitle().length() > 0) {
                notifyStationChanged();
            }
        }
    }

    void updateNotification(String text) {
        // Outside the foreground, no notification is posted.
        if (foreground) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification(text));
        }
    }

    /** The stream's title when it has one, else the track's. */
    String getDisplayTitle() {
        if (currentStation.getTitle().length() > 0) {
            return currentStation.getTitle();
        }
        AudioItem item = getCurrentItem();
        return item != null ? item.getTitle() : "";
    }

    void notifyStationChanged() {
        sendBroadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText()));
    }

    void onMetadataReceived() {
        // A successful title read resets the failure count.
        metadataFailureCount = 0;
    }

    void cancelMetadataUpdate() {
        handler.removeCallbacks(metadataUpdate);
    }

    void scheduleMetadataUpdate(String url, long delayMs) {
        // Any pending read is removed first, so at most one is scheduled at a time.
        handler.removeCallbacks(metadataUpdate);
        metadataUrl = url;
        handler.postDelayed(metadataUpdate, delayMs);
    }

    void onMetadataRequestFinished() {
        metadataTask = null;
    }

    void onStationInfoFinished() {
        stationTask = null;
    }

    /** Reports the message, and stops. */
    void showShoutcastError(String message) {
        // Stopping first means screens see Stopped before the error message.
        stopPlayback();
        sendBroadcast(new Intent(BROADCAST_ERROR).addCategory(Intent.CATEGORY_DEFAULT).putExtra(EXTRA_ERROR_MESSAGE, message));
    }

    /** The stream is prepared: its titles are read from now on. */
    void onStreamReady() {
        statusTask = null;
        // The first title read runs at once.
        scheduleMetadataUpdate(currentStation.getStreamUrl(), 0);
    }

    Playlist getPlaylist() {
        return playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /** The playlist given again: it takes the service's state, and the notification its title. */
    void syncPlaylist() {
        if (playlist != null) {
            playlist.setPlayerState(playbackState);
        }
        updateNotification(getDisplayTitle());
    }

    PlaybackState getState() {
        return playbackState;
    }

    AudioItem getCurrentItem() {
        return playlist != null ? playlist.getCurrentItem() : null;
    }

    String getNowPlayingText() {
        return hasCurrentTrack() ? getDisplayTitle() : "";
    }

    /** The position in ms, or -1 with no track. */
    int getPosition() {
        // Without an active player or a current item, the result is -1 instead of the player's
        // position.
        return hasCurrentTrack() ? player.getCurrentPosition() : -1;
    }

    boolean isPlaying() {
        return player.isPlaying();
    }

    boolean isPaused() {
        return player.isPaused();
    }

    boolean isStreaming() {
        return player.isStreaming();
    }

    boolean hasCurrentTrack() {
        // Requires both an active player and a current playlist item.
        return player.isActive() && getCurrentItem() != null;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
    }

    PlaybackOrder getPlaybackOrder() {
        // SEQUENTIAL is reported when there is no playlist.
        return playlist != null ? playlist.getPlaybackOrder() : PlaybackOrder.SEQUENTIAL;
    }

    void setPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    /** Whether a regained audio focus resumes playback that a transient loss paused. */
    void setResumeEnabled(boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    void releasePlayer() {
        // Only stops playback; the player object itself is released in onDestroy.
        stopPlayback();
    }

    String getPlayAction() {
        return ACTION_PLAY;
    }

    String getPauseAction() {
        return ACTION_PAUSE;
    }

    String getStopAction() {
        return ACTION_STOP;
    }

    String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    String getNextAction() {
        return ACTION_NEXT;
    }
}
