/*
 * Wraps one MediaPlayer and tracks its lifecycle in a PlayerState, so calls can be checked before
 * they reach it. Most public methods first record themselves as lastAction, then ask the action
 * whether it is valid for the current state. Most commands throw IllegalStateException when it is
 * not, while getDuration, isPlaying and getCurrentPosition return 0 or false. Prepared, completion
 * and error callbacks pass through adapter objects that set the state before calling the matching
 * listener field. For http, https and rtsp sources, a wall-clock counter estimates the position
 * while the MediaPlayer reports 0.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class Player {
    /**
     * Null after release; recreate makes a new one and reattaches the listeners.
     */
    MediaPlayer mediaPlayer;
    private StateListener stateListener;
    private PlaybackListener playbackListener;
    PlayerHolder owner;
    DataSourceType dataSourceType = DataSourceType.NONE;
    String dataSource = "";
    /**
     * Volatile, so a state written from a callback adapter is visible to every thread at once.
     */
    volatile PlayerState state = PlayerState.IDLE;
    volatile PlayerAction lastAction = PlayerAction.NONE;
    /**
     * The prepared, completion and error listeners are never set on the MediaPlayer itself; the
     * adapters call them after updating state, so recreate need not reattach them.
     */
    MediaPlayer.OnPreparedListener onPreparedListener;
    MediaPlayer.OnCompletionListener onCompletionListener;
    MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnPreparedListener internalPreparedListener =
            new PreparedAdapter(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener =
            new CompletionAdapter(this);
    private MediaPlayer.OnErrorListener internalErrorListener =
            new ErrorAdapter(this);
    boolean streaming;
    /**
     * Wall-clock time the stream last began playing, or 0 while the clock is stopped;
     * positionMillis holds the time played before that.
     */
    long playStartMillis;
    private long positionMillis;

    Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
    }

    private boolean isPreparing() {
        return state == PlayerState.PREPARING;
    }

    public final void recreate() {

        // A player that is still preparing is released on a new thread, so the caller does not
        // make the release call itself.
        if (isPreparing()) {
            (new Thread(new ReleaseTask(mediaPlayer))).start();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();

        setState(PlayerState.IDLE);
        lastAction = PlayerAction.NONE;
        dataSourceType = DataSourceType.NONE;
        dataSource = "";

        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);

        if (onBufferingUpdateListener != null) {
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        }
        if (onInfoListener != null) {
            mediaPlayer.setOnInfoListener(onInfoListener);
        }
        if (onSeekCompleteListener != null) {
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
        if (onVideoSizeChangedListener != null) {
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }

    }

    public final void setVolume(final float leftVolume, final float rightVolume) {

        recordAction(PlayerAction.SET_VOLUME);

        if (isAllowed(PlayerAction.SET_VOLUME)) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
            return;
        }

        throw new IllegalStateException();

    }

    public final void seekTo(final int msec) {

        recordAction(PlayerAction.SEEK_TO);

        if (isAllowed(PlayerAction.SEEK_TO)) {

            mediaPlayer.seekTo(msec);

            if (streaming) {
                positionMillis = msec;
                // Restarts the clock at the seek point. After seekTo(30000) while STARTED, a
                // stream reporting 0 shows 30000 plus the time since the seek; in any other state
                // the clock stays stopped at 30000.
                playStartMillis = (state == PlayerState.STARTED) ? System.currentTimeMillis() : 0;
            }

            return;
        }

        throw new IllegalStateException();

    }

    final void recordAction(final PlayerAction action) {
        // An action whose isValid() is false leaves the previous lastAction in place.
        if (action.isValid()) {
            this.lastAction = action;
        }
    }

    final void setState(final PlayerState newState) {
        if (newState != state) {
            state = newState;
        }
    }

    public final void setDataSource(final String path)
            throws IOException {

        recordAction(PlayerAction.SET_DATA_SOURCE);

        // Only an IDLE player accepts a source. A failed set moves it to ERROR and rethrows, so
        // reset or recreate is needed before trying again.
        if (state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }

        try {

            mediaPlayer.setDataSource(path);

            dataSourceType = DataSourceType.PATH_OR_URL;
            dataSource = path;

            setState(PlayerState.INITIALIZED);
            // Must come after the INITIALIZED change, because isStreaming answers true only while
            // the player counts as active, and IDLE does not.
            streaming = isStreaming();

        } catch (final IllegalArgumentException e) {
            setState(PlayerState.ERROR);
            throw e;
        } catch (final IllegalStateException e) {
            setState(PlayerState.ERROR);
            throw e;
        } catch (final IOException e) {
            setState(PlayerState.ERROR);
            throw e;
        }

    }

    /** An asset's part of a file, as AssetFileDescriptor gives it. */
    public final void setDataSource(final FileDescriptor fd, final long offset, final long length)
            throws IOException {

        recordAction(PlayerAction.SET_DATA_SOURCE);

        if (state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }

        try {
            mediaPlayer.setDataSource(fd, offset, length);
            dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            dataSource = "";
            setState(PlayerState.INITIALIZED);
            streaming = false;
        } catch (final IOException | RuntimeException e) {
            setState(PlayerState.ERROR);
            throw e;
        }

    }

    /**
     * Prepares on the calling thread. A source that can't be prepared leaves the player in ERROR
     * instead of throwing.
     */
    public final void prepare() {

        recordAction(PlayerAction.PREPARE);

        if (isAllowed(PlayerAction.PREPARE)) {
            try {
                // Only IOException is turned into ERROR; runtime exceptions from prepare reach the
                // caller with the state unchanged.
                mediaPlayer.prepare();
                setState(PlayerState.PREPARED);
            } catch (final IOException e) {
                setState(PlayerState.ERROR);
            }
            return;
        }

        throw new IllegalStateException();

    }

    /** The prepared listener runs when the player is ready. */
    public final void prepareAsync() {

        recordAction(PlayerAction.PREPARE_ASYNC);

        if (isAllowed(PlayerAction.PREPARE_ASYNC)) {
            // Set before the call, so the state reads PREPARING during the wait and the adapter's
            // PREPARED is the last write.
            setState(PlayerState.PREPARING);
            mediaPlayer.prepareAsync();
            return;
        }

        throw new IllegalStateException();

    }

    /** Starts the clock that estimates a stream's position. */
    public final void start() {

        recordAction(PlayerAction.START);

        if (isAllowed(PlayerAction.START)) {
            mediaPlayer.start();
            if (streaming) {
                // Only the start time is reset; positionMillis keeps what was played before a
                // pause, so the estimate resumes from there.
                playStartMillis = System.currentTimeMillis();
            }
            setState(PlayerState.STARTED);
            return;
        }

        throw new IllegalStateException();

    }

    public final void stop() {

        recordAction(PlayerAction.STOP);

        if (isAllowed(PlayerAction.STOP)) {
            mediaPlayer.stop();
            setState(PlayerState.STOPPED);
            return;
        }

        throw new IllegalStateException();

    }

    /** Returns 0 when the state does not allow the query. */
    public final int getDuration() {

        recordAction(PlayerAction.GET_DURATION);

        if (isAllowed(PlayerAction.GET_DURATION)) {
            return mediaPlayer.getDuration();
        }

        return 0;

    }

    public final void setLooping(final boolean looping) {

        recordAction(PlayerAction.SET_LOOPING);

        if (isAllowed(PlayerAction.SET_LOOPING)) {
            mediaPlayer.setLooping(looping);
            return;
        }

        throw new IllegalStateException();

    }

    public final boolean isActive() {
        // States not listed here, including STARTED, count only while isPlaying is true. Calling
        // this also sets lastAction to IS_PLAYING when that action is valid.
        return isPlaying() || isPaused()
                || state == PlayerState.INITIALIZED
                || state == PlayerState.PREPARING
                || state == PlayerState.PREPARED
                || state == PlayerState.PLAYBACK_COMPLETED;
    }

    public final boolean isAllowed(final PlayerAction action) {
        return action.isValidFor(state);
    }

    public final boolean isStreaming() {
        if (isActive() && dataSourceType == DataSourceType.PATH_OR_URL) {
            final String source = dataSource;
            return source != null
                    && (source.length() > 4 && "http:".equalsIgnoreCase(source.substring(0, 5))
                    || source.length() > 5 && "https:".equalsIgnoreCase(source.substring(0, 6))
                    || source.length() > 4 && "rtsp:".equalsIgnoreCase(source.substring(0, 5)));
        }
        return false;
    }

    public final boolean isPlaying() {

        recordAction(PlayerAction.IS_PLAYING);

        if (isAllowed(PlayerAction.IS_PLAYING)) {
            return mediaPlayer.isPlaying();
        }

        return false;

    }

    public final boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public final void pause() {

        recordAction(PlayerAction.PAUSE);

        if (isAllowed(PlayerAction.PAUSE)) {
            mediaPlayer.pause();
            if (streaming && playStartMillis > 0) {
                // Adds the elapsed play time: started at wall time 1000 ms and paused at 4000 ms,
                // positionMillis grows by 3000 and the clock stops.
                positionMillis += (System.currentTimeMillis() - playStartMillis);
                playStartMillis = 0;
            }
            setState(PlayerState.PAUSED);
            return;
        }

        throw new IllegalStateException();

    }

    public final void reset() {
        // Skips the state check and always ends in IDLE; the stream clock is cleared only while
        // streaming is set.
        recordAction(PlayerAction.RESET);
        mediaPlayer.reset();
        if (streaming) {
            playStartMillis = 0;
            positionMillis = 0;
        }
        setState(PlayerState.IDLE);
    }

    public final synchronized void release() {

        // Read before RELEASING is set, since that state would hide PREPARING. Afterwards
        // mediaPlayer is null, and only recreate puts the player back into use.
        final boolean wasPreparing = isPreparing();

        recordAction(PlayerAction.RELEASE);
        setState(PlayerState.RELEASING);
        if (wasPreparing) {
            (new Thread(new ReleaseTask(mediaPlayer))).start();
        } else {
            mediaPlayer.release();
        }
        setState(PlayerState.RELEASED);
        mediaPlayer = null;

    }

    public final int getCurrentPosition() {

        int currentPosition;

        recordAction(PlayerAction.GET_CURRENT_POSITION);

        if (isAllowed(PlayerAction.GET_CURRENT_POSITION)) {
            if (streaming) {
                currentPosition = mediaPlayer.getCurrentPosition();
                // While the stream reports 0, the estimate is positionMillis plus the running
                // clock, for example 5000 + 2000 elapsed = 7000. Once it reports a real position,
                // the clock is dropped and streaming is cleared, so later calls read the
                // MediaPlayer directly.
                if (currentPosition == 0) {
                    if (positionMillis > 0 || playStartMillis > 0) {
                        currentPosition = (int) ((playStartMillis > 0) ?
                                positionMillis + (System.currentTimeMillis() - playStartMillis) :
                                positionMillis);
                    }
                } else {
                    positionMillis = 0;
                    playStartMillis = 0;
                    streaming = false;
                }
            } else {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        } else {
            currentPosition = 0;
        }

        return currentPosition;

    }


}
