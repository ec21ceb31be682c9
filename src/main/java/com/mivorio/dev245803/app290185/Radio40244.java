/*
 * Runs a radio playlist screen: a list of tracks with playback, shuffle and repeat controls,
 * backed by a bound audio service and a playlist manager service. onCreate either builds the
 * playlist straight from resource arrays or, when some tracks are expandable, asks the manager to
 * load a saved copy and expand it when needed. The manager's answers arrive through the playlist
 * receiver and playback state through the audio receiver; both are registered in onStart and
 * removed in onStop. Shuffle and repeat choices are stored in shared preferences and pushed into
 * both the screen's playlist and the service's. Row context commands set sounds, share, show track
 * info through a two-step dialog and drive the download cache.
 */
package com.mivorio.dev245803.app290185;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Radio40244 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Context-menu group ids; onContextItemSelected switches on the group, while the item id
     * carries the row's list position.
     */
    private static final int GROUP_RINGTONE = 1;
    private static final int GROUP_NOTIFICATION = 2;
    private static final int GROUP_ALARM = 3;
    private static final int GROUP_SHARE = 4;
	private static final int GROUP_TRACK_INFO = 6;
	private static final int GROUP_PLAY = 14;
	private static final int GROUP_PLAY_SELECTED = 15;
	private static final int GROUP_PAUSE_SELECTED = 16;
	private static final int GROUP_STOP_SELECTED = 17;
	private static final int GROUP_RESET_SELECTED = 18;
	private static final int GROUP_DOWNLOAD = 11;
	private static final int GROUP_DOWNLOAD_ONLY = 12;
	private static final int GROUP_CANCEL_DOWNLOAD = 13;
	private static final int GROUP_DELETE_DOWNLOAD = 19;
    /**
     * Dialog ids for showDialog: DIALOG_GETTING_TRACK_INFO starts the info lookup in
     * onPrepareDialog, and DIALOG_TRACK_INFO displays the trackInfo fields.
     */
    static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * File name the manager loads and saves, and the folder given to every PlaylistBuilder and
     * used as the asset path prefix when no playlist exists yet.
     */
    private static final String PLAYLIST_FILENAME = "Radio40244_playlist.json";
    private static final String PLAYLIST_FOLDER = "Radio40244/radio_playlist_290185_245803_40244";
    /**
     * Resource ids of parallel arrays describing each track; PlaylistBuilder reads them for a
     * local build and the manager receives them for expansion.
     */
    private static final int TRACK_FILES_RES_ID = R.array.Radio40244_track_files;
    private static final int TRACK_TITLES_RES_ID = R.array.Radio40244_track_titles;
    private static final int TRACK_DESCRIPTIONS_RES_ID = R.array.Radio40244_track_descriptions;
    private static final int TRACK_TYPES_RES_ID = R.array.Radio40244_track_types;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, passed as the maximum age of a saved playlist when
	 * loading.
	 */
	private static final long DAY_MILLISECONDS = 86400000L;
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate;
	 * STATE_GETTING_TRACK_INFO holds the parcelled item whose lookup was pending.
	 */
	private static final String STATE_PROGRESS_PENDING = "StartProgressWhenActionReady";
	private static final String STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String STATE_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATE_STATUS_TEXT = "StatusText";
	private static final String STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	/**
	 * Preferences file for PLAYLIST_MODE and REPEAT_MODE; list position and player state go to
	 * getPreferences instead.
	 */
	private static final String PREFERENCES_NAME = "com.mivorio.dev245803.app290185.AudioActivity";
	/**
	 * -1 means not yet read; onCreate fills it from ActionBarHelper and onStart reapplies it.
	 */
	int actionBarColor = -1;
    /**
     * These flags decide which row context entries are added and which selections are acted on; as
     * set, only sharing is enabled.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share action item.
     */
    private boolean showShareAction = false;
	boolean blinkVisible = false;
    Playlist playlist;
    private final Handler uiHandler = new Handler();
	private ServiceConnection audioConnection = new AudioServiceConnection(this);
	private ServiceConnection cacheConnection = new CacheServiceConnection2(this);
	private Radio40244$AudioServiceReceiver audioReceiver;
	private Radio40244$SetRingtoneReceiver ringtoneReceiver;
	private Radio40244$PlaylistManagerReceiver playlistManagerReceiver;
    private AltCacheRefreshTask cacheRefreshTask;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, then cleared so it is
     * applied once.
     */
    private Parcelable listState;
	boolean cacheAvailable;
	CacheApi playlistTask;
	private boolean retainingInstance;
	AudioService audioService;
	private MenuItem refreshMenuItem;
	/**
	 * Set when a refresh spinner is requested before the options menu has produced
	 * refreshMenuItem; onCreateOptionsMenu shows it then. Saved across rotation.
	 */
	private boolean progressPending;
	/**
	 * Keeps the refresh item in the options menu; set only for expandable playlists.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	SeekBar seekBar;
	TextView currentTimeView;
	/**
	 * Started on pause and stopped in the other playback states; stopping also makes the time view
	 * visible again.
	 */
	RepeatingTimer progressController = new RepeatingTimer(new BlinkRunnable2(this));
	/**
	 * Posted on the time view one second later by updatePlaybackUi while the service is playing.
	 */
	Runnable positionUpdater = new ProgressUpdateRunnable(this);
	/**
	 * True while the track-info dialog should be showing; saved across rotation, and
	 * onPrepareDialog fills the fields only when it is set.
	 */
	boolean showingTrackInfo;
	private TextView trackTitleView;
	private View trackInfoView;
	AudioItem trackInfoItem;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	CancelableJob infoTask;
	private Toast statusToast = null;
	/**
	 * bindPending stops onStart and playTrack from issuing a second bindService before the
	 * connection answers; onStop clears both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean bindPending = false;
	/**
	 * Reread from PodcastPreferences on each onStart.
	 */
	PlaybackMode sourceType = PlaybackMode.STREAM;
	private ImageButton playButton, pauseButton, stopButton;
	private ImageView backgroundImage;
	/**
	 * Last text given to setTrackTitle; saved across rotation and compared with the no-track
	 * string by the audio receiver.
	 */
	String statusText;
	AudioCacheService cacheService;
	/**
	 * Added to each list position to get a playlist index; no code here assigns it, so it is 0.
	 */
	private int listOffset;

	/**
	 * Builds a "listening to" line for an item: its title, then whichever of artist, album and
	 * year are present inside parentheses and joined by commas, then the URI for remote items.
	 * Without a title it uses the URI alone, and it returns an empty string for a null item or one
	 * with neither. For example, title Song, no artist, album LP and year 1999 give "listening to
	 * Song (LP, 1999)".
	 */
	private String buildNowPlayingText(AudioItem item) {
		String text = "";
		if (item != null) {
			String listeningTo = getString(R.string.listening_to);
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				text = listeningTo + " " + title;
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					String details = text + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					text = details + ")";
				}
				// Remote items also get their address appended after a space.
				if (item.isRemote()) {
					if (text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUri();
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					text = listeningTo + " " + item.getUri();
				}
			}
		}
		return text;
	}

	/**
	 * Asks the playlist manager service to read the saved playlist file, passing maxAgeMillis on;
	 * the playlist receiver is registered for the LOADED and NOT_LOADED answers.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.action.LOAD", null, this,
				Radio40244_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Creates the adapter on the first call and otherwise swaps the playlist into the existing
	 * one, then scrolls to the row and offset savePlaybackState stored, defaulting to row 0 at
	 * offset 0. A null list view skips both the adapter and the scroll.
	 */
	void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio40244));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			if (preferences != null) {
				int index = preferences.getInt("listIndex", 0);
				int top = preferences.getInt("listTop", 0);
				// Scrolls the activity's own list view rather than the argument.
				getListView().setSelectionFromTop(index, top);
			}
		}
	}

	/**
	 * Sets the order on both the screen's playlist and the playlist the service holds, which may
	 * be a different object. It then stores the order so getPlaylistMode returns it next time;
	 * commit writes it synchronously.
	 */
	private void setPlaylistMode(PlaybackOrder order, String message) {
		if (playlist != null) {
			playlist.setPlaybackOrder(order);
		}
		Playlist servicePlaylist;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		} else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaybackOrder(order);
		}
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", order.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Pushes the repeat mode to the service and the screen's playlist, then stores it under
	 * REPEAT_MODE in the same preferences file; a null or empty message shows no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// Reuse one toast so quick changes replace each other.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Shows pause in place of play only when playing is true and the service is on this screen's
	 * playlist; in every other case play is visible. Buttons are looked up lazily, and a missing
	 * view is skipped.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlaybackFromPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and the cache's file for
	 * that URI exists on disk.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getFilePath(uri)).exists();
	}

	/**
	 * Makes index current, hands the playlist to the service and starts playback of that index
	 * with resume turned off. Nothing is sent when the service is null or the adapter has no item
	 * at that index.
	 */
	private void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		if (getListAdapter().getItem(index) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.syncPlaylist();
			audioService.setResumeEnabled(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", index);
			startService(intent);
			// Dropping the cached title view makes the next updatePlaybackUi set the title from
			// the service's now-playing text.
			trackTitleView = null;
			// If the service is not bound yet, binding is requested; otherwise the controls
			// refresh now.
			if (!serviceBound) {
				bindPending = true;
				bindService(intent, audioConnection, BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	/**
	 * Gives newPlaylist to the audio service after copying in the service's player state. When the
	 * service's playlist is the same list but doesn't match the screen's, the index of the track
	 * actually playing is carried over as well. If the service is on a different playlist it
	 * returns early and the service keeps its own. With no service playlist the new one is handed
	 * over unchanged.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				if (!servicePlaylist.matches(playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// Find the track the service is on in the new playlist.
					int index = servicePlaylist.getCurrentIndex();
					// When the stored index is -1 or no longer points at the playing item, the
					// item is searched for in the new list, first by item and then by URI.
					if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index that isn't valid in the new list, including -1, leaves its current
					// index untouched.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.syncPlaylist();
		}
	}

	/**
	 * Also caches the time view, which stopProgressTimer and updatePlaybackUi rely on.
	 */
	void setTimeText(String text) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}
	}

	/**
	 * Maps a RingtoneManager type to its display label; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeLabel(int type) {
		String label;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return label;
	}

	/**
	 * statusText is recorded even when the title view can't be found, so the text still reaches
	 * the saved state.
	 */
	void setTrackTitle(String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Always returns OFF; both playlist receiver branches apply it to each newly loaded or
	 * expanded playlist.
	 */
	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Builds a playlist template with this screen's folder, order and owner class and sends it to
	 * the manager's EXPAND action together with the track resource ids, asking for a save
	 * afterwards. The refresh spinner then runs until an expansion result hides it. If the builder
	 * returns null, a toast reports it and the list is redrawn with the current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.action.EXPAND", null,
				this, Radio40244_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this)
				.setFolder(PLAYLIST_FOLDER)
				.setExpansionMode(ExpansionMode.AUTOMATIC)
				.setPlaybackOrder(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwnerClass(getClass().getName())
				.build();
		if (newPlaylist != null) {
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", newPlaylist);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILES_RES_ID", TRACK_FILES_RES_ID);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TITLES_RES_ID", TRACK_TITLES_RES_ID);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.DESCRIPTIONS_RES_ID", TRACK_DESCRIPTIONS_RES_ID);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TRACK_TYPES_RES_ID", TRACK_TYPES_RES_ID);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * A stored PLAYLIST_MODE wins; without one the order comes from the screen's playlist, then
	 * the service, then SEQUENTIAL.
	 */
	final PlaybackOrder getPlaylistMode() {
		String stored = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getString("PLAYLIST_MODE", null);
		// A stored value must be a PlaybackOrder constant name, since valueOf throws on anything
		// else.
		PlaybackOrder order = stored != null ? PlaybackOrder.valueOf(stored) : null;
		if (order == null) {
			if (playlist != null) {
				order = playlist.getPlaybackOrder();
			} else if (audioService != null) {
				order = audioService.getPlaybackOrder();
			} else {
				order = PlaybackOrder.SEQUENTIAL;
			}
		}
		return order;
	}

	/**
	 * Stores the first visible row and its pixel offset, which updateListAdapter restores, plus
	 * the playlist's player state and current index when a playlist exists.
	 */
	private void savePlaybackState() {
		int firstVisible = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		// An empty list has no first child, so the offset is stored as 0.
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisible);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * True when the service holds the same playlist as this screen; the audio receiver and most
	 * control updates depend on it.
	 */
	final boolean isPlaybackFromPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Prefers the service's current track: "listening to" plus its now-playing text unless that is
	 * the no-track string, with the URI appended for remote items. Otherwise it describes the
	 * screen playlist's current item. If both give nothing, it falls back to "listening to" plus
	 * the app title.
	 */
	private Intent createShareIntent() {
		String text = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to) + " " + nowPlaying;
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isRemote()) {
				if (text.length() > 0) {
					text = text + " ";
				}
				text = text + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (text.length() == 0) {
			String appName = ActionBarHelper.getTitle(this, actionBarColor);
			text = getString(R.string.listening_to) + " " + appName;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}

	/**
	 * Does nothing until currentTimeView has been looked up, for example by setTimeText.
	 */
	void stopProgressTimer() {
		if (progressController != null && currentTimeView != null) {
			progressController.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			// The menu isn't ready yet; show progress once it is.
			progressPending = true;
		}
	}

	/**
	 * Also clears progressPending, so a menu created later won't show a stale spinner.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Looks the seek bar up again after onStop has dropped it.
	 */
	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}

	/**
	 * Refreshes the title, time and buttons only when the service is on this screen's playlist;
	 * otherwise it changes nothing.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isPlaybackFromPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				// The title is rewritten only after the cached view was dropped by playTrack or
				// onStop, so newer broadcast text isn't overwritten.
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				// A position of -1 means none is known and shows as zero.
				if (position != -1) {
					setTimeText(DurationFormat.formatDuration(position));
				} else {
					setTimeText("0:00");
				}
				// While playing, the position updater is posted one second out.
				if (audioService.isPlaying() && currentTimeView != null) {
					currentTimeView.postDelayed(positionUpdater, 1000L);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Sends the current playlist to the manager's SAVE action under the same file name that
	 * loadPlaylist reads.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.action.SAVE", null, this,
				Radio40244_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", playlist);
		startService(intent);
	}

	/**
	 * Counterpart of stopProgressTimer; the audio receiver calls it when playback pauses.
	 */
	void startProgressTimer() {
		if (progressController != null) {
			progressController.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Controls not on this screen's playlist act on the displayed list instead of the service.
	 */
	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		
		int id = view.getId();
		
		if (id == R.id.play) {
			// Try to start the audio service.
			if (audioService != null) {
				// Play always hands the screen's playlist to the service first, so it plays from
				// here even if the service was on another list; index 0 is used when there is no
				// playlist.
				audioService.setPlaylist(playlist);
				audioService.syncPlaylist();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
				intent.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
				startService(intent);
			}
		} else if (id == R.id.pause) {
			// Try to pause the audio service.
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
		} else if (id == R.id.stop) {
			// Try to stop the audio service.
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		} else if (id == R.id.prev) {
			if (isPlaybackFromPlaylist()) {
				// Tell the audio service to go to the previous track.
				startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
			} else {
				// Go to the previous track in the displayed list.
				if (playlist != null) {
					// Moves the list's current track without sending anything to the service, then
					// redraws the rows.
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.next) {
			if (isPlaybackFromPlaylist()) {
				// Tell the audio service to go to the next track.
				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
			} else {
				// Go to the next track in the displayed list.
				if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter)getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.indicator_shuffle_box) {
			// Toggles between SEQUENTIAL and SHUFFLE; any stored order other than SEQUENTIAL
			// counts as on.
			if (getPlaylistMode() == PlaybackOrder.SEQUENTIAL) {
				setPlaylistMode(PlaybackOrder.SHUFFLE, "Shuffle is on.");
			} else {
				setPlaylistMode(PlaybackOrder.SEQUENTIAL, "Shuffle is off.");
			}
		} else if (id == R.id.indicator_repeat_box) {
				// Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the playlist's
				// mode, or from OFF without a playlist.
				RepeatMode mode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, "Repeat is off.");
					break;
				default:
					break;
				}
		}
	}

	/**
	 * Item id -1 goes to the superclass; otherwise each group acts on the playlist row at
	 * listOffset plus the id, and unknown groups also fall to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		  boolean handled = true;
		  int id = item.getItemId();
		  if (id == -1) {
			  handled = super.onContextItemSelected(item);
		  } else {
			  int pos = listOffset + id;
			  switch (item.getGroupId()) {
			  case GROUP_RINGTONE:
				  // Each sound group is honoured only while its flag is on, matching the entries
				  // onCreateContextMenu adds.
				  if (ringtoneEnabled) {
					  setItemAsSound(pos, RingtoneManager.TYPE_RINGTONE);
				  }
				  break;
			  case GROUP_NOTIFICATION:
				  if (notificationEnabled) {
					  setItemAsSound(pos, RingtoneManager.TYPE_NOTIFICATION);
				  }
				  break;
			  case GROUP_ALARM:
				  if (alarmEnabled) {
					  setItemAsSound(pos, RingtoneManager.TYPE_ALARM);
				  }
				  break;
			  case GROUP_SHARE:
				  if (shareEnabled) {
					  // Shares the chosen row's description, not the playing track's, falling back
					  // to the app title when the row yields no text.
					  Intent shareIntent = null;
					  if (playlist != null) {
						  AudioItem selectedItem = playlist.getItem(pos);
						  if (selectedItem != null) {
							  String internetRadioDisplayText = buildNowPlayingText(selectedItem);
							  if (internetRadioDisplayText.length() == 0) {
								  String appName = ActionBarHelper.getTitle(this, actionBarColor);
								  internetRadioDisplayText = getString(R.string.listening_to) + " " + appName;
							  }
							  shareIntent = new Intent(Intent.ACTION_SEND);  
							  shareIntent.setType("text/plain");
							  shareIntent.putExtra(Intent.EXTRA_TEXT, internetRadioDisplayText);
						  } else {
							  Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						  }
					  } else {
						  Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
					  }
					  if (shareIntent != null) {
						  startActivity(shareIntent);
					  }
				  }
				  break;
			  case GROUP_TRACK_INFO:
				  if (playlist != null) {
					  AudioItem selectedItem = playlist.getItem(pos);
					  if (selectedItem != null) {
						  // Storing the item before showDialog lets onPrepareDialog start the
						  // lookup for it.
						  trackInfoItem = selectedItem;
						  showDialog(DIALOG_GETTING_TRACK_INFO);
					  }
				  }
				  break;
			  case GROUP_PLAY:
				  // Both play groups simply play the row.
				  playTrack(pos);
				  break;
			  case GROUP_PLAY_SELECTED:
				  playTrack(pos);
				  break;
			  case GROUP_PAUSE_SELECTED:
				  // Pause and stop act only when the row is the current track of the playlist the
				  // service holds.
				  if (audioService != null) {
					  if (playlist != null) {
						  if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							  if (playlist.isCurrentIndex(pos)) {
								  audioService.syncPlaylist();
								  audioService.setResumeEnabled(false);
								  Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
								  startService(pauseIntent);
							  }
						  }
					  }
				  }
				  break;
			  case GROUP_STOP_SELECTED:
				  if (audioService != null) {
					  if (playlist != null) {
						  if (playlist.isSamePlaylist(audioService.getPlaylist())) {
							  if (playlist.isCurrentIndex(pos)) {
								  audioService.syncPlaylist();
								  audioService.setResumeEnabled(false);
								  Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
								  startService(stopIntent);
							  }
						  }
					  }
				  }
				  break;
			  case GROUP_RESET_SELECTED:
				  if (audioService != null) {
					  if (playlist != null) {
						  boolean trackSelected = false;
						  // On the playing row the player is released and the row's saved progress
						  // set to 0. On any other row only the cached progress is reset, which
						  // needs the cache service.
						  if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(pos)) {
							  audioService.syncPlaylist();
							  audioService.setResumeEnabled(false);
							  audioService.releasePlayer();
							  if (cacheService != null) {
								  cacheService.setProgress(playlist.getUriAt(pos), 0);
							  }
							  trackSelected = true;
						  } else {
							  if (cacheService != null) {
								  cacheService.setProgress(playlist.getUriAt(pos), 0);
								  trackSelected = true;
							  }
						  }
						  if (trackSelected) {
							  BaseAdapter adapter = (BaseAdapter)getListAdapter();
							  if (adapter != null) {
								  adapter.notifyDataSetChanged();
							  }
						  }
					  }
				  }
				  break;
			  case GROUP_DOWNLOAD:
				  if (playlist != null) {
					  AudioItem selectedItem = playlist.getItem(pos);
					  if (selectedItem != null) {
						  boolean mayDownload = false;
						  boolean isDownloadable = selectedItem.isDownloadable();
						  if (isDownloadable) {
							  // Don't download streams.
							  if (!selectedItem.getTrackType().isLiveStream()) {
								  mayDownload = true;
							  }
						  }
						  // With the cache service bound it downloads directly; otherwise an
						  // intent starts the cache service with the URI and autoplay set to true.
						  if (mayDownload) {
							  if (cacheService != null) {
								  cacheService.download(selectedItem.getUri(), false, true);
							  } else {
								  Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
								  intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", selectedItem.getUri());
								  intent.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", true);
								  startService(intent);
							  }
						  }
					  }
				  }
				  break;
			  case GROUP_DOWNLOAD_ONLY:
				  if (playlist != null) {
					  AudioItem selectedItem = playlist.getItem(pos);
					  if (selectedItem != null) {
						  boolean mayDownload = false;
						  boolean isDownloadable = selectedItem.isDownloadable();
						  if (isDownloadable) {
							  // Don't download streams.
							  if (!selectedItem.getTrackType().isLiveStream()) {
								  mayDownload = true;
							  }
						  }
						  // Same as GROUP_DOWNLOAD but with false for the last download argument
						  // and for autoplay.
						  if (mayDownload) {
							  if (cacheService != null) {
								  cacheService.download(selectedItem.getUri(), false, false);
							  } else {
								  Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
								  intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", selectedItem.getUri());
								  intent.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", false);
								  startService(intent);
							  }
						  }
					  }
				  }
				  break;
			  case GROUP_CANCEL_DOWNLOAD:
				  if (playlist != null) {
					  // Cancelling needs the bound cache service; without it nothing happens.
					  if (cacheService != null) {
						  AudioItem selectedItem = playlist.getItem(pos);
						  if (selectedItem != null) {
							  cacheService.cancelDownload(selectedItem.getUri());
						  }
					  }
				  }
				  break;
			  case GROUP_DELETE_DOWNLOAD:
				  if (playlist != null) {
					  AudioItem selectedItem = playlist.getItem(pos);
					  if (selectedItem != null) {
						  // Deletes through the bound cache service, or through a DELETE intent
						  // when it isn't bound.
						  if (cacheService != null) {
							  cacheService.deleteItem(selectedItem.getUri());
						  } else {
							  Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DELETE", null, this, AudioCacheService.class);
							  intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", selectedItem.getUri());
							  startService(intent);
						  }
					  }
				  }
				  break;
			  default:
				  return super.onContextItemSelected(item);
			  }
		  }
		  return handled;
	}	
	
	/**
	 * Needs mounted external storage and a valid row. Live streams are refused, and a ringtone is
	 * refused where the phone type is NONE. Otherwise the item, playlist folder and type go to
	 * SetRingtoneService, whose result broadcasts the ringtone receiver takes.
	 */
	private void setItemAsSound(int pos, int type) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        if (playlist != null) {
	        	AudioItem selectedItem = playlist.isValidIndex(pos) ? playlist.getItem(pos) : null;
	        	if (selectedItem != null) {
	        		// Don't set sounds from streams.
	        		if (selectedItem.getTrackType().isLiveStream()) {
	        			String typeName = getTypeLabel(type);
	        			String errorMessage = getString(R.string.unable_to_set_live_stream, typeName);
	        			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
	        		} else {
	        			TelephonyManager telephonyService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        			// A missing telephony service counts as having a phone radio, so only a
	        			// reported PHONE_TYPE_NONE blocks ringtones.
	        			boolean hasPhoneRadio = telephonyService == null || telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	        			if (!hasPhoneRadio && type == RingtoneManager.TYPE_RINGTONE) {
	        				Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
	        			} else {
	        				Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
	        				setRingtoneIntent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_ITEM", selectedItem);
	        				setRingtoneIntent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
	        				setRingtoneIntent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_TYPE", type);
	        				startService(setRingtoneIntent);
	        			}
	        		}
	        	} else {
	        		Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
	        		toast.show();
	        	}
	        } else {
				Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
	        }
		} else {
			String typeName = getTypeLabel(type);
			String errorMessage = getString(R.string.unable_to_set_no_external_storage, typeName);
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Restores track-info and menu state from the bundle, then either starts a managed load for
	 * expandable playlists or builds the playlist locally, unless the manager is already busy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean restoringTrackInfo;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.audio_list);
		// The controls stub is inflated with the radio layout; NO_ID keeps the inflated root's own
		// id. It is hidden when inflation yields no view.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			stub.setInflatedId(View.NO_ID);
			View stubChild = stub.inflate();
			if (stubChild == null) {
				stub.setVisibility(ViewStub.GONE);
			}
		}
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		// Play, pause and stop route to onClick.
		if (actionBarColor == -1) {
			actionBarColor = ActionBarHelper.getActionBarColor(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setHomeButtonEnabled(actionBar, false);
			ActionBarHelper.setupActionBar(actionBar, actionBarColor);
		}
        ListView listView = this.getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
        	backgroundImage.setImageResource(R.drawable.radio40244_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
        	// 0x7F333333 is dark grey at alpha 0x7F (127 of 255), about half opacity over the
        	// background image.
        	frostingView.setBackgroundColor(0x7F333333);
        }
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);
			trackInfoItem = savedInstanceState.getParcelable(STATE_GETTING_TRACK_INFO);
			// A pending lookup item or an open info dialog both count as restoring track info,
			// which makes the load below accept no saved copy's age.
			restoringTrackInfo = trackInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString(STATE_TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(STATE_TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(STATE_TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(STATE_TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(STATE_TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(STATE_TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);
			statusText = savedInstanceState.getString(STATE_STATUS_TEXT);
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean(STATE_PROGRESS_PENDING);
			needRefreshAction = savedInstanceState.getBoolean(STATE_NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState.getBoolean(STATE_PLAYLIST_IS_EXPANDABLE);
		} else {
			restoringTrackInfo = false;
		}
		// With the manager idle, expandable playlists are loaded through it and static ones are
		// built here.
		if (!Radio40244_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, TRACK_TYPES_RES_ID, TRACK_FILES_RES_ID);
			if (playlistExpandable) {
				// Playlist has dynamic items; setup auto update.
				needRefreshAction = true;
				// Normally a saved playlist up to one day old is accepted; while track info is
				// shown or being restored the maximum age is 0.
				long delay = !showingTrackInfo && !restoringTrackInfo ? DAY_MILLISECONDS : 0L;
				loadPlaylist(delay);
			} else {
				// Playlist consists only of static items, so we can load it locally.
				playlist = new PlaylistBuilder(this)
						.setFolder(PLAYLIST_FOLDER)
						.setTracks(this, TRACK_FILES_RES_ID, TRACK_TITLES_RES_ID, TRACK_DESCRIPTIONS_RES_ID, TRACK_TYPES_RES_ID)
						.setExpansionMode(ExpansionMode.AUTOMATIC)
						.setPlaybackOrder(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwnerClass(getClass().getName())
						.build();
				updateListAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				// The playlist manager is already running; only work out whether the playlist can expand.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, TRACK_TYPES_RES_ID, TRACK_FILES_RES_ID);
			}
			if (Radio40244_PlaylistManager.isExpanding(this)) {
				// Show progress indicator
				showRefreshProgress();
			}
		}
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.onCreate(this);
		AnalyticsHelper.start(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo uncastMenuInfo) {
		 super.onCreateContextMenu(menu, view, uncastMenuInfo);
		 AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)uncastMenuInfo;
		 // Add menu items based on the contents of the playlist.
		 int pos = menuInfo.position + listOffset;
		 // Rows outside the playlist get no entries. Each entry's item id is the list position,
		 // which onContextItemSelected adds listOffset to; track info is added only when the row
		 // has an item.
		 if (playlist != null) {
			 if (playlist.isValidIndex(pos)) {
				 AudioItem item = playlist.getItem(pos);
				 if (item != null) {
					menu.setHeaderTitle(item.getTitle());
			  	 	menu.add(GROUP_TRACK_INFO, menuInfo.position, 0, R.string.audio_context_menu_track_info);
				 } else {
					 menu.setHeaderTitle(R.string.audio_context_menu_title);
				 }
				 if (ringtoneEnabled) {
					 menu.add(GROUP_RINGTONE, menuInfo.position, 0, R.string.audio_context_menu_ringtone);
				 }
				 if (notificationEnabled) {
					 menu.add(GROUP_NOTIFICATION, menuInfo.position, 0, R.string.audio_context_menu_notification_sound);
				 }
				 if (alarmEnabled) {
					 menu.add(GROUP_ALARM, menuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
				 }
				 if (shareEnabled) {
					 menu.add(GROUP_SHARE, menuInfo.position, 0, R.string.audio_context_menu_share);
				 }
			 }
		 }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		case DIALOG_TRACK_INFO:
			// The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its
			// fields and scroll view.
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(R.string.ok, new AltClickFlagListener(this))
				.setOnCancelListener(new AltDismissFlagListener(this))
				.create();
			break;
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new AltCancelTaskListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Inflates the radio menu and then the default menu, dropping share and refresh when they are
	 * disabled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.radio_list_options_menu, menu);
		if (showShareAction) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
				// The share intent is built once here, from the track current when the menu is
				// created.
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}
		menuInflater.inflate(R.menu.default_options_menu, menu);
    	// A spinner requested before the menu existed is shown now that refreshMenuItem is set.
    	// Without refresh, refreshMenuItem is cleared so the show and hide calls leave the menu
    	// alone.
    	if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
    	} else {
    		refreshMenuItem = null;
    		menu.removeItem(R.id.refresh);
    	}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels any running track-info lookup and drops the service, item and background drawable
	 * references.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Tapping a row plays it; a negative index is skipped.
	 */
	@Override
    protected void onListItemClick(ListView listView, View itemView, int position, long id) {
		int index = listOffset + position;
		if (index >= 0) {
			playTrack(index);
		}
    	super.onListItemClick(listView, itemView, position, id);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			break;
		case R.id.refresh:
            // The list position is saved first so updateListAdapter can scroll back to it when the
            // expanded playlist arrives.
            savePlaybackState();
			expandPlaylist();
			break;
        case R.id.share:
    		startActivity(createShareIntent());
            break;
		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaybackOrder.SHUFFLE, null);
			// Shuffle items return unhandled so ActionBarHelper or the superclass still sees them.
			handled = false;
			break;
		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaybackOrder.SEQUENTIAL, null);
			handled = false;
			break;
		case R.id.repeat_mode_off:
			// Repeat items count as handled only when a playlist exists.
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			} else {
				handled = false;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			} else {
				handled = false;
			}
			break;
		case R.id.goto_current_track:
			// Jumps the list to the current track, or shows a toast when there is none.
			if (playlist != null && playlist.isValidIndex(playlist.getCurrentIndex())) {
				getListView().setSelection(playlist.getCurrentIndex());
				break;
			}
			Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
			break;
		default:
			handled = false;
			break;
		}
		// Unhandled items go to ActionBarHelper first, then to the superclass.
		return handled ? true : (ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause() {
		ActivityTracker.beforePause();
		ActivityTracker.onPause(this);
		super.onPause();
		// List position and player state are saved on every pause.
		savePlaybackState();
		retainingInstance = false;
	}

	/**
	 * For the info dialog, fills the fields from the trackInfo values, but only while
	 * showingTrackInfo is set. For the progress dialog, starts the lookup suited to trackInfoItem,
	 * keeping the task in infoTask so onDestroy can cancel it.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.no_title));
					}
				}
				// Each optional field shows its heading, divider line and text together, or hides
				// all three when the value is null or empty.
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so it runs after the dialog has laid out the description.
							scrollView.post(new AltScrollToPositionRunnable(this, scrollView));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GETTING_TRACK_INFO) {
			AudioItem item = trackInfoItem;
    		if (item != null) {
				// Live streams query the server's status; other items read the asset or the file.
				if (item.getTrackType().isLiveStream()) {
					trackInfoItem = item;
					StreamStatsCallback callback = new StreamStatsCallback(this, item);
					ServerStatusTask streamTask = new ServerStatusTask(callback);
					infoTask = streamTask;
					streamTask.execute(new String[] { item.getUri() });
				} else {
					trackInfoItem = item;
					AltTrackInfoCallback callback = new AltTrackInfoCallback(this, item);
					// Bundled assets are opened by path through the asset manager and passed to
					// the task as a file descriptor.
					if (item.isAsset()) {
						AssetLoadTask assetTask = new AssetLoadTask(callback);
						infoTask = assetTask;
						try {
							String path = item.getUri();
							// After a rotation the playlist may still be loading; its folder is this one.
							String prefix = playlist != null ? playlist.getFolder() : PLAYLIST_FOLDER;
							// A folder F and URI a.mp3 give F/a.mp3; a null or empty folder leaves
							// the URI unchanged.
							path = prefix == null || "".equals(prefix) ? path : prefix + "/" + path;
							assetTask.execute(getAssets().openFd(path));
						} catch (IOException ex) {
							ex.printStackTrace();
							// The task never ran, so report the failure from the handler.
							infoTask = null;
							trackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new AltTrackInfoRunnable(this, item));
							}
						}
					} else {
						FileLoadTask fileTask = new FileLoadTask(callback);
						infoTask = fileTask;
						fileTask.execute(new String[] { item.getUri() });
					}
				}
    		} else {
    			// With no item to look up, an error runnable is posted instead.
    			if (uiHandler != null) {
    				uiHandler.post(new AltTrackInfoErrorRunnable(this));
    			}
    		}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * For expandable playlists, an EXPANDED manager status starts a new expansion and SAVED
	 * reloads the file with a one-day maximum age; other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
	        ActivityTracker.onRestart();
			PlaylistStatus status = Radio40244_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DAY_MILLISECONDS);
			}
		}
	}

    /**
     * The list state is applied in onResume once the list is ready.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	listState = savedInstanceState.getParcelable("listState"); 
    }

	/**
	 * Applies the restored list state once, then clears it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
	        getListView().onRestoreInstanceState(listState);
	        listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state, the pending lookup item and all track-info values so onCreate can
	 * reopen the dialog.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable(STATE_GETTING_TRACK_INFO, trackInfoItem);
		}
		outState.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
		// Scroll position is captured only while the dialog is showing; otherwise onCreate reads
		// the key's default of 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		outState.putString(STATE_TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(STATE_TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(STATE_TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);
		outState.putBoolean(STATE_PROGRESS_PENDING, progressPending);
		outState.putBoolean(STATE_NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(STATE_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		outState.putString(STATE_STATUS_TEXT, statusText);
	}

	/**
	 * Binds to the audio service unless already bound or binding, then registers each receiver
	 * that isn't registered yet; onStop undoes both, so each start and stop pair registers them
	 * once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBarHelper.applyActionBarColor(getSupportActionBar(), actionBarColor);
		sourceType = PodcastPreferences.getPlaybackMode(this);
		if (!serviceBound && !bindPending) {
			bindPending = true;
			Intent serviceIntent = new Intent("com.mivorio.dev245803.app290185.audio.action.START", null, this, AudioService.class);
			serviceIntent.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
			bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
		}
		if (audioReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio40244$AudioServiceReceiver(this);
			if (audioReceiver != null) {
				registerReceiver(audioReceiver, intentFilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio40244$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40244.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio40244$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// Redraws controls from the service's current state if it is already bound.
		updatePlaybackUi();
	}

	/**
	 * Releases everything onStart acquired and clears the cached title and seek bar views so the
	 * next start looks them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding.
		if (playlistExpandable && !Radio40244_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (cacheRefreshTask != null) {
			cacheRefreshTask.cancel(true);
			cacheRefreshTask = null;
		}
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			bindPending = false;
		}
		if (audioReceiver != null) {
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// With the title view cleared, the next updatePlaybackUi rewrites the title from the
		// service.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
