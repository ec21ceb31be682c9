package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * PlaylistManager via intents
 */
public class Radio40243_PlaylistManager extends IntentService {
	public static final String BROADCAST_ERROR =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST";
	public static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev245803.app290185.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	private static final String PLAYLIST_MANAGER_PREFS_FILENAME = "com.mivorio.dev245803.app290185.Radio40243.PlaylistManager";
	private static final String PLAYLIST_MANAGER_PREFS_PLAYLIST_STATUS = "STATUS";

	// Defaults
	public static final long DEFAULT_EXPIRY_MILLISECS = 86400000L; // = 1 x day

	public static final String ACTION_LOAD =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL =
			"com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.CANCEL";

	/**
	 * Written and read from both the main thread (onStartCommand, onDestroy) and the worker thread
	 * (onHandleIntent), hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	private volatile PlaylistSerializer mPlaylistSerializer;
	private volatile PlaylistBuilder playlistBuilder;
	private volatile boolean cancelled;

	public Radio40243_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super(Radio40243_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Expand the passed in Playlist.
	 * 
	 * @param playlist The Playlist to expand
	 * @param filesResId Resource containing file names
	 * @param titlesResId Resource containing titles
	 * @param descriptionsResId Resource containing descriptions
	 * @param trackTypesResId Resource containing track types
	 * @return The expanded Playlist
	 */
	private Playlist expandPlaylist(Playlist playlist,
			int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
		Playlist expandedPlaylist = null;

		Resources resources = getResources();
		if (resources != null) {
			// Create the PlaylistBuilder
			playlistBuilder = new PlaylistBuilder(
					playlist.getId(),
					playlist.getActivityClassName());
			if (playlistBuilder != null) {
				// Get all the arrays, dereferenced in one place
				String[] allFiles = resources.getStringArray(filesResId);
				String[] allTitles = resources.getStringArray(titlesResId);
				String[] allDescriptions = resources.getStringArray(descriptionsResId);
				String[] allTrackTypes = resources.getStringArray(trackTypesResId);

				// Finally build the Playlist
				expandedPlaylist = playlistBuilder
						.setFolder(playlist.getFolder())
						.setDescription(playlist.getDescription())
						.addTracks(allFiles, allTitles, allDescriptions, allTrackTypes)
						.build();
			}
		}

		// Null when resources are unavailable.
		return expandedPlaylist;
	}

	/**
	 * Get a Playlist saved to a file previously.
	 * 
	 * @param filename Filename of the saved Playlist
	 * @param maxAgeMillis Max age of a Playlist in milliseconds
	 * @return Playlist, or null if it doesn't exist or is too old 
	 */
	private Playlist loadSavedPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		// Load and deserialize the saved Playlist
		mPlaylistSerializer = new PlaylistSerializer();
		if (mPlaylistSerializer != null) {
			try {
				// The timestamp is taken before deserializing
				long now = System.currentTimeMillis();

				// Deserialize the playlist
				mPlaylistSerializer.deserialize(this, filename);

				// On a cancelled or failed deserialize without an exception, null is returned; a
				// failed one is ERROR_LOADING, a cancelled one is reported by the caller.
				if (!mPlaylistSerializer.isCancelled() && !mPlaylistSerializer.hasError()) {
					// No maxAge specified means the playlist never goes stale
					long age = now - mPlaylistSerializer.timestamp;
					// Age 0 or negative maxAgeMillis never goes stale. A negative age means a
					// timestamp in the future and is treated as stale. With maxAge 86400000, a
					// playlist saved 90000000 ms ago is rejected.
					if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
						// Too old
						setStatus(PlaylistStatus.STALE);
					}
					else {
						// Good to go
						playlist = mPlaylistSerializer.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
				else if (mPlaylistSerializer.hasError()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				Log.w("PlaylistManager", "File not found, VAVAVOOM: " + filename);

				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();

				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Get the status last stored in SharedPreferences.
	 * 
	 * @param context Context
	 * @return the current PlaylistStatus
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// The stored value outlives the process, so this reports the last status written, possibly
		// by a run that never finished.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS_FILENAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(PLAYLIST_MANAGER_PREFS_PLAYLIST_STATUS)) {
				// Convert the string stored in prefs to our PlaylistStatus enum
				status = PlaylistStatus.valueOf(prefs.getString(PLAYLIST_MANAGER_PREFS_PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	/**
	 * Save an expanded Playlist to a file, which may be loaded subsequently.
	 * 
	 * @param playlist The expanded Playlist
	 * @param filename The filename to save to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Null or empty input is reported as ERROR_SAVING without touching any file; the error
		// broadcast may then carry no filename.
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);

			// Create PlaylistSerializer
			mPlaylistSerializer = new PlaylistSerializer(playlist);
			if (mPlaylistSerializer == null) {
				return;
			}

			// Save the playlist
			try {
				mPlaylistSerializer.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				// Sent only after the status is SAVED, so a receiver reading getStatus sees the
				// finished state.
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Set the current status, and store it in SharedPreferences, so that
	 * it can be retrieved via getStatus().
	 * 
	 * @param status The current status
	 */
	private void setStatus(PlaylistStatus status) {
		// Every caller sets the status before broadcasting, because broadcastError and
		// broadcastNotLoaded send this field as EXTRA_STATUS.
		this.status = status;

		SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS_FILENAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				// Store the enum name in prefs, and retrieve it using valueOf!
				prefsEditor.putString(PLAYLIST_MANAGER_PREFS_PLAYLIST_STATUS, status.name());

				// commit() writes synchronously on this thread, so the stored status is in place
				// before the broadcast that follows it.
				prefsEditor.commit();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
	  // A save in progress is left to finish so the file is not left half written.
	  if (status != PlaylistStatus.SAVING && mPlaylistSerializer != null &&
				(mPlaylistSerializer.isPending() || mPlaylistSerializer.isRunning())) {
			// Cancel the deserializing/serializing
			mPlaylistSerializer.cancelReason = CancelReason.CANCELLED;

			/* Note: if SAVING we don't cancel the save, it always runs to completion in the Service. */
		}
		if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
			// Cancel the building/expanding
			playlistBuilder.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action;
		if (intent != null) {
			action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				// Load the playlist
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default of one day applies only when the extra is absent.
				long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, Radio40243_PlaylistManager.DEFAULT_EXPIRY_MILLISECS);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					
					broadcastError(filename, null);
				}
				else {
					Playlist loadedPlaylist = null;

					// Load the playlist
					loadedPlaylist = loadSavedPlaylist(filename, maxAgeMilliSecs);

					// Checked after loading so a cancel that arrives during deserialization is
					// reported as CANCELLED_LOADING, not as a result.
					if (cancelled || mPlaylistSerializer != null && mPlaylistSerializer.isCancelled() || playlistBuilder != null && playlistBuilder.isCancelled()) {
						// The Service has been cancelled
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						
						broadcastError(filename, null);
					}
					else {
						if (loadedPlaylist != null) {
							// Reached with status FRESH.
							broadcastLoaded(loadedPlaylist, filename);
						}
						else {
							// Failed to load the playlist
							broadcastNotLoaded(filename);
						}
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
				if (playlist != null) {
					String playlistId = playlist.getId();
					String filename = "";
					Playlist expandedPlaylist = null;
					// A missing id extra gives 0, which getStringArray rejects with
					// Resources.NotFoundException.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					boolean saveAfterExpanding = false; {
						filename = intent.getStringExtra(EXTRA_FILENAME);
						// Only an empty string disables saving. A null filename still allows it,
						// and savePlaylist then reports ERROR_SAVING.
						if (!"".equals(filename)) {
							saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
						}
					}

					// Expand the playlist
					if (cancelled) {
						// The Service has been cancelled
						expandedPlaylist = null;
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlist.getId());
					}
					else {
						if (playlist != null) {
							expandedPlaylist = expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);
						}
					}

					// Checked after expanding so a cancel that arrives while the builder runs wins
					// over its result.
					if (playlistBuilder != null && playlistBuilder.isCancelled()) {
						// The Service has been cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// The expanded playlist is broadcast before saving, so receivers get it
						// even if the save then fails.
						broadcastExpanded(expandedPlaylist);

						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else if (!cancelled) {
						// Failed to expand the playlist
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						
						broadcastError(null, playlistId);
					}
				}
				else {
					// The playlist wasn't supplied
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);

				/* Note: the save will run to completion. */
			}
			else if (ACTION_CANCEL.equals(action)) {
				/* Handled in onStartCommand(), because it may issue stopSelf(). */
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action;

		if (intent != null) {
			action = intent.getAction();
			// Cancel is caught here because onStartCommand runs on the main thread while
			// onHandleIntent is busy on the worker thread, so it can reach a load or expand
			// already in progress.
			if (ACTION_CANCEL.equals(action)) {
				// Mark the Service as cancelled
				cancelled = true;
				if (mPlaylistSerializer != null) {
					// Cancel the serializer
					mPlaylistSerializer.cancelReason = CancelReason.CANCELLED;
				}
				if (playlistBuilder != null) {
					// Cancel the builder
					playlistBuilder.cancel();
				}
				// stopSelf() without a start id ends the service even with intents still queued;
				// onDestroy then cancels whatever serializer or builder is running.
				stopSelf();
			}
  	}

	  // Still passed on so the intent is queued; a CANCEL intent reaches onHandleIntent and does
	  // nothing there.
	  return super.onStartCommand(intent, flags, startId);
	}

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Lets receivers tell which stage failed, for example CANCELLED_LOADING versus
		// ERROR_EXPANDING.
		intent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		sendBroadcast(intent);
	}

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

	private void broadcastNotLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// One of STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the serializer stopped without
		// an exception.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);

		sendBroadcast(intent);
	}

	private void broadcastSaved(String filename) {
		Intent i = new Intent();

		i.setAction(BROADCAST_PLAYLIST_SAVED);
		i.addCategory(Intent.CATEGORY_DEFAULT);

		i.putExtra(EXTRA_FILENAME, filename);

		sendBroadcast(i);
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Reads the persisted status, so it works from any component without binding to the service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
}
