package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio40244_PlaylistManager extends IntentService {

    private static final String PACKAGE_NAME = "com.mivorio.dev245803.app290185";
    private static final String CLASS_NAME = "PlaylistManager";
    private static final String TAG = CLASS_NAME;

    /**
     * Action and broadcast names contain ".Radio40244." but the extra names do not. Senders and
     * receivers must use these constants rather than rebuild the strings.
     */
    public static final String ACTION_LOAD = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".action.LOAD";
    public static final String ACTION_EXPAND = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".action.EXPAND";
    public static final String ACTION_SAVE = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".action.SAVE";
    public static final String ACTION_CANCEL = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = PACKAGE_NAME + ".Radio40244." + CLASS_NAME + ".broadcast.ERROR";

    // Common Extras
    public static final String EXTRA_STATUS = PACKAGE_NAME + "." + CLASS_NAME + ".extra.STATUS";
    public static final String EXTRA_FILENAME = PACKAGE_NAME + "." + CLASS_NAME + ".extra.FILENAME";
    public static final String EXTRA_PLAYLIST = PACKAGE_NAME + "." + CLASS_NAME + ".extra.PLAYLIST";
    public static final String EXTRA_PLAYLIST_ID = PACKAGE_NAME + "." + CLASS_NAME + ".extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE_NAME + "." + CLASS_NAME + ".extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE_NAME + "." + CLASS_NAME + ".extra.SAVE_AFTER_EXPANDING";

    // ExpandPlaylist-only extras
    public static final String EXTRA_FILES_RES_ID = PACKAGE_NAME + "." + CLASS_NAME + ".extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = PACKAGE_NAME + "." + CLASS_NAME + ".extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE_NAME + "." + CLASS_NAME + ".extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE_NAME + "." + CLASS_NAME + ".extra.TRACK_TYPES_RES_ID";

    // Constants
    private static final String STORE_NAME = PACKAGE_NAME + ".Radio40244." + CLASS_NAME;
    private static final String PREF_KEY_STATUS = "STATUS";

    // Members
    private volatile PlaylistSerializer serializer;
    private volatile PlaylistBuilder builder;
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /* make the IntentService call super("name"), to set the thread-name */
    public Radio40244_PlaylistManager() { super("Radio40244_PlaylistManager"); }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Be sure we aren't in the middle of writing data to disk!
        if(status != PlaylistStatus.SAVING && serializer != null && (serializer.isPending() || serializer.isRunning()))
            serializer.cancelReason = CancelReason.CANCELLED;
        if(builder != null && (builder.isPending() || builder.isRunning()))
            builder.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Nothing in this class sets this back to false. Once a cancel arrives, every
                // later LOAD or EXPAND handled by this same service instance ends as cancelled.
                cancelled = true;
                if (serializer != null)
                    serializer.cancelReason = CancelReason.CANCELLED;
                if (builder != null)
                    builder.cancel();
                stopSelf();
            }
        }

        // The cancel intent is still passed to super and queued, so onHandleIntent later sees it
        // too. That branch does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                final long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename);
                    return;
                }

                // ***** LOAD PLAYLIST *****
                final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                // NEVER BROADCAST SOMETHING THAT WE WEREN'T ACTUALLY ABLE TO LOAD SUCCESSFULLY!
                // If we have been cancelled, only broadcast the error.
                if (cancelled
                        || (serializer != null && serializer.isCancelled())
                        || (builder != null && builder.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename);
                    return;
                }

                // If we were able to create the playlist then broadcast it; otherwise
                // broadcast event indicating not-loaded along with the name of the file.
                if (playlist != null) {
                    broadcastLoaded(playlist, filename);
                } else {
                    // The not-loaded broadcast carries whatever status loadPlaylist left: STALE,
                    // NOT_FOUND or ERROR_LOADING.
                    broadcastNotLoaded(filename);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Get this thread's own "copy" of the Playlist that was passed in
                final Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No filename or playlist ID is known yet, so the error broadcast carries only
                    // the status.
                    broadcastError(null, null);
                    return;
                }
                final String playlistId = playlist.getId();

                // Get the arguments we were given
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // An empty filename turns saving off here. A null filename does not: the save is
                // attempted and savePlaylist then reports ERROR_SAVING after EXPANDED.
                final boolean saveAfterExpanding = (!"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                // ***** EXPAND PLAYLIST *****
                Playlist expandedPlaylist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.getId());
                } else if (playlist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        builder = new PlaylistBuilder(playlist.getId(), playlist.getActivityClassName());
                        if (builder != null) {
                            String[] mediaFiles = resources.getStringArray(filesResId);
                            String[] mediaTitles = resources.getStringArray(titlesResId);
                            String[] mediaDescriptions = resources.getStringArray(
                                    descriptionsResId);
                            String[] mediaTrackTypes = resources.getStringArray(trackTypesResId);
                            expandedPlaylist = builder
                                    .setFolder(playlist.getFolder())
                                    .setTitle(playlist.getTitle())
                                    .setDescription(playlist.getDescription())
                                    .addTracks(mediaFiles, mediaTitles, mediaDescriptions, mediaTrackTypes)
                                    .build();
                        }
                    }
                }

                // NEVER BROADCAST SOMETHING THAT WE WEREN'T ACTUALLY ABLE TO BUILD SUCCESSFULLY!
                // If the builder was cancelled, only broadcast the error.
                if (builder != null && builder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                // If we were able to create the playlist then broadcast it; otherwise
                // broadcast event indicating that something went wrong.
                if (expandedPlaylist != null) {
                    // The expanded playlist is broadcast before any save. Receivers get it even if
                    // the save then fails, and the status then moves on to SAVING, followed by
                    // SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    broadcastExpanded(expandedPlaylist);

                    // If we got a filename to save to, save the playlist on this thread.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else if (!cancelled) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                final Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, is rejected before any serializer is
        // created. The serializer field then keeps whatever it held before.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        // ***** SAVE PLAYLIST *****
        // Keep a reference to the serializer so that a cancel request can reach it
        serializer = new PlaylistSerializer(playlist);

        try {
            if (serializer == null)
                return;
            serializer.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
        } catch (IOException exc) {
            exc.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename);
            return;
        }

        // NEVER BROADCAST SOMETHING THAT WE WEREN'T ACTUALLY ABLE TO SAVE SUCCESSFULLY!
        broadcastSaved(filename);
    }

    /**
     * Loads a {@link Playlist} instance from a saved file so that its media files can be played.
     *
     * @param filename Name of the file to load the playlist from.
     * @param millisecsSinceLastUpdate Max age in milliseconds that the file can be; 0 or less
     *                                 accepts any age.
     * @return The loaded {@link Playlist} or null on failure.
     */
    private Playlist loadPlaylist(String filename, long millisecsSinceLastUpdate) {
        Playlist playlist = null;

        // Keep a reference to the serializer so that a cancel request can reach it
        serializer = new PlaylistSerializer();
        if (serializer != null) {
            try {
                // Mark the time of the attempt so we can see if the saved playlist is stale.
                long nowSinceIoEpoch = System.currentTimeMillis();
                serializer.deserialize(this, filename);
                if (serializer.isCancelled() || serializer.hasError()) {
                    // Loading was cancelled or failed; nothing to return.
                    if (serializer.hasError())
                        setStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    final long ageMillis = nowSinceIoEpoch - serializer.timestamp;
                    // A max age of 0 or less accepts any age, even a negative one. With a positive
                    // max age, a timestamp later than now (negative age) also counts as stale. For
                    // example, with max 86400000, an age of 90000000 is rejected.
                    if (millisecsSinceLastUpdate > 0
                            && (ageMillis < 0 || ageMillis > millisecsSinceLastUpdate)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Ultimately populate the Playlist with the tracks we loaded!
                        playlist = serializer.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException ex) {
                final String message = "File not found, VAVAVOOM: " + filename;
                Log.w(TAG, message);

                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException exc) {
                exc.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /* Playlist was successfully loaded */
    private void broadcastLoaded(Playlist playlist, String filename) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_PLAYLIST, playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(intent);
        }
    }

    /** Playlist could not be loaded, e.g. because it was not found or was considered
     * "stale". */
    private void broadcastNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name lets a receiver tell NOT_FOUND apart from STALE.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }

    /* Playlist was successfully expanded (but *NOT* saved!) */
    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_PLAYLIST, playlist);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
            sendBroadcast(intent);
        }
    }

    /** Playlist was successfully saved. */
    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }

    /*
     * Non-specific error broadcasts. The receiver learns the actual problem from the
     * status name in the broadcast, which is also kept in a shared preference.
     */

    /** Any loading or saving process failed. */
    private void broadcastError(String filename) {
        broadcastError(filename, null);
    }
    /** Any process failed; carries the filename and playlist ID when known. */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Every error broadcast carries the status name. The filename and playlist ID are added
        // only when they are not null.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * Sets Playlist {@link #status} to value chosen by caller.
     * Saves current Playlist {@link #status} to application preferences
     * so it is persisted for the life of the application, even when no
     * Activity is running.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        // Stash changed playlist Status in shared application preferences
        SharedPreferences preferences = getSharedPreferences(STORE_NAME, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(PREF_KEY_STATUS, status.name());
                // commit() writes synchronously, so a readStatus call that follows sees the new
                // value.
                editor.commit();
            }
        }
    }

    static PlaylistStatus readStatus(ContextWrapper context) {
        // Look up the last status from the persistent app prefs.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, MODE_PRIVATE);
        // When the key is absent, UNKNOWN is returned without parsing anything.
        if (preferences != null && preferences.contains(PREF_KEY_STATUS)) {
            final String statusName = preferences.getString(PREF_KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name());
            // valueOf needs the stored text to name an existing constant. setStatus only ever
            // writes status.name(), so this holds as long as the constants keep their names.
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    /** Checks if a playlist is currently being expanded by the
     * {@link #onHandleIntent(Intent)} method. */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /** Checks if a playlist is currently being loaded by the
     * {@link #onHandleIntent(Intent)} method or if it is being expanded. */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // EXPANDING also counts as loading, since receivers wait on an expand the same way they
        // wait on a load.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /** Checks if a playlist is currently being saved by the
     * {@link #onHandleIntent(Intent)} method or if it is being expanded. */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // EXPANDING counts as saving because an expand can be followed by a save on the same
        // thread.
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
}
