/*
 * Activity that lists a radio playlist and drives playback through a bound audio service. onCreate
 * builds the controls and then either asks a playlist manager service to load a saved playlist,
 * when the track resources are expandable, or builds the playlist directly from resource arrays.
 * The manager's answers and the audio service's state changes come back through broadcast
 * receivers registered in onStart and removed in onStop. Row taps and the play, pause, stop,
 * previous and next controls become intents to the audio service, while shuffle and repeat choices
 * go to the local playlist, the service and shared preferences. Track info is fetched by
 * background tasks started when the progress dialog is prepared, and it survives restarts through
 * the saved instance state.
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
import android.content.res.AssetFileDescriptor;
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
import android.widget.ListAdapter;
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

public class Radio40245
extends SherlockListActivity
implements View.OnClickListener
{
    /**
     * Context menu group ids. onContextItemSelected dispatches on the group, while each item's id
     * carries the list row position.
     */
    private static final int GROUP_RINGTONE = 1;
    private static final int GROUP_NOTIFICATION = 2;
    private static final int GROUP_ALARM = 3;
    private static final int GROUP_SHARE = 4;
    private static final int GROUP_TRACK_INFO = 6;
    private static final int GROUP_DOWNLOAD_AND_PLAY = 11;
    private static final int GROUP_DOWNLOAD_BACKGROUND = 12;
    private static final int GROUP_DOWNLOAD_CANCEL = 13;
    private static final int GROUP_DOWNLOAD_PLAY = 14;
    private static final int GROUP_DOWNLOAD_PLAY_CACHED = 15;
    private static final int GROUP_PAUSE = 16;
    private static final int GROUP_STOP = 17;
    private static final int GROUP_DOWNLOAD_CLEAR = 18;
    private static final int GROUP_DOWNLOAD_DELETE = 19;
    /**
     * Ids passed to showDialog and handled by onCreateDialog and onPrepareDialog.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Preferences file for shuffle and repeat modes; list position and player state go to
     * getPreferences, the activity's own preferences file, instead.
     */
    private static final String FILENAME_SHARED_PREFS = "com.mivorio.dev245803.app290185.AudioActivity";
    private static final String LIST_INDEX = "listIndex";
    private static final String LIST_TOP = "listTop";
    private static final String CURRENT_TRACK = "currentTrack";
    private static final String PLAYER_STATE = "playerState";
    private static final String SHUFFLE_MODE = "PLAYLIST_MODE";
    private static final String REPEAT_MODE = "REPEAT_MODE";
    /**
     * Bundle keys for the onSaveInstanceState and onCreate round trip of the track-info dialog,
     * the refresh progress and the status text.
     */
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
    private static final String STATUS_TEXT = "StatusText";
    private static final String LIST_STATE = "listState";
    /**
     * -1 means not read yet; onCreate asks ActionBarHelper for the colour once, and onStart
     * reapplies it.
     */
    int actionBarColor = -1;
    PlaybackMode playerType = PlaybackMode.STREAM;
    private Toast toast = null;
    Playlist playlist;
    AudioService audioService;
    /**
     * Set by the connection object, cleared in onStop after unbinding; together with
     * serviceStarted it keeps onStart from binding twice.
     */
    boolean serviceBound = false;
    private boolean serviceStarted = false;
    private boolean retainingConfig;
    private CacheRefreshTask2 cacheRefreshTask;
    /**
     * These flags decide both which context menu entries onCreateContextMenu adds and whether a
     * selected entry acts.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareInMenu = false;
    /**
     * Track-info dialog state, saved across restarts so onPrepareDialog can refill the dialog
     * without fetching again.
     */
    boolean showingTrackInfo;
    /**
     * Item whose info is being fetched; a non-null value restored in onCreate counts as a pending
     * fetch.
     */
    AudioItem trackInfoItem;
    String trackInfoTitle;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    private View trackInfoView;
    private MenuItem refreshMenuItem;
    /**
     * Pending request to show refresh progress: showRefreshProgress sets it when the refresh menu
     * item does not exist yet, and onCreateOptionsMenu uses it once the item is created.
     */
    private boolean progressActive;
    /**
     * List scroll state restored in onRestoreInstanceState and applied once in onResume.
     */
    private Parcelable listState;
    /**
     * Whether the options menu keeps its refresh item; true only for expandable playlists.
     */
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    boolean cacheStarted;
    boolean blinkVisible;
    boolean cacheServiceBound = false;
    CancelableJob trackInfoTask;
    CacheApi playlistTask;
    /**
     * Created on the thread that builds the activity; onPrepareDialog posts follow-up runnables to
     * it so they run after the current dialog step.
     */
    private final Handler handler = new Handler();
    private Radio40245$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Bound cache service; while it is null, downloads and deletes go to the service as
     * startService intents instead of direct calls.
     */
    AudioCacheService audioCacheService;
    private Radio40245$AudioServiceReceiver audioServiceReceiver;
    TextView currentTimeView;
    SeekBar seekBar;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    String statusText;
    private Radio40245$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Connection objects passed to bindService; audioConnection is also the one unbound in onStop.
     */
    private ServiceConnection audioConnection = new RadioServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection3(this);
    /**
     * The receivers start this helper when playback pauses and stop it when playback prepares,
     * plays or stops.
     */
    RepeatingTimer indeterminateHelper = new RepeatingTimer(new VisibilityToggler(this));
    Runnable positionUpdater = new ProgressUpdater2(this);
    /**
     * Added to every list position to get a playlist index; it is only read here, so it keeps its
     * default of 0 and positions equal playlist indices.
     */
    private int listOffset;

    /**
     * Returns a description of the track for sharing.
     */
    private String describeNowPlaying(AudioItem item) {
        // The text is built as "<listening_to> title (album, artist, year)" with a trailing uri
        // for remote items. For example, title "Song", no album, artist "A" and year "1999" give
        // "<listening_to> Song (A, 1999)". An empty result tells callers to use the app name
        // instead.
        String text = "";
        if(item != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = item.getTitle();
            if(title != null && title.length() > 0) {
                text = listeningTo + " " + title;

                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean album_exists = (album != null && album.length() > 0);
                boolean artist_exists = (artist != null && artist.length() > 0);
                boolean year_exists = (year != null && year.length() > 0);

                // The three branches put ", " only between fields that are present, so the first
                // one shown never has a leading comma.
                if(album_exists || artist_exists || year_exists) {
                    text += " (";
                    if(album_exists) {
                        text += album;

                        if(artist_exists) {
                            text += ", " + artist;
                        }

                        if(year_exists) {
                            text += ", " + year;
                        }
                    } else if(artist_exists) {
                        text += artist;

                        if(year_exists) {
                            text += ", " + year;
                        }
                    } else {
                        text += year;
                    }
                    text += ")";
                }

                // Remote items also get their uri after a space; this happens only when a title
                // was present.
                if(item.isRemote()) {
                    String uri = item.getUri();

                    if(text.length() > 0) {
                        text += " ";
                    }
                    text += uri;
                }
            } else {
                // With no title the uri alone is described, and with no uri either the result
                // stays "".
                String uri = item.getUri();
                if(uri != null && uri.length() > 0) {
                    text = listeningTo + " " + item.getUri();
                }
            }
        }

        return text;
    }

    /**
     * Sets a track in the attached playlist as the system ringtone,
     * notification sound, or alarm sound.
     */
    private void setTrackAsSound(final int index, int type) {
        // Setting a sound needs mounted external storage. The actual work is done by
        // SetRingtoneService, and its results come back to SetRingtoneReceiver as broadcasts.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if(playlist != null) {
                AudioItem item = null;

                // An out-of-range index leaves item null, which ends in the could-not-get-item
                // toast.
                if(playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                }

                if(item != null) {
                    // Live streams are refused with a message naming the requested sound type.
                    if(item.getTrackType().isLiveStream()) {
                        final String typeName = getSoundTypeName(type);
                        Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_live_stream, typeName),
                                                     Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // Ringtones can't be set on devices without telephony
                        final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // A null TelephonyManager counts as having telephony, so only a device
                        // that reports PHONE_TYPE_NONE is blocked, and only for ringtones;
                        // notification and alarm sounds still go through.
                        final boolean hasPhoneType = (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

                        if(!hasPhoneType && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast toast = Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                                         Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // The service receives the item, the playlist folder and the sound
                            // type as extras.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            // getSoundTypeName throws for a type other than the three RingtoneManager constants;
            // every caller here passes one of them.
            final String typeName = getSoundTypeName(type);
            Toast toast = Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, typeName),
                                         Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist if it is not older
     * than the given age.
     */
    private void loadPlaylist(long maxAge) {
        // Asks the manager service to load the saved list; the answer arrives as PLAYLIST_LOADED
        // or PLAYLIST_NOT_LOADED in the playlist manager receiver.
        Intent intent =
            new Intent("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.LOAD", null, this,
                       Radio40245_PlaylistManager.class);

        // The same file name is used by save and expand, so all three requests work on one stored
        // playlist.
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", "Radio40245_playlist.json");
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);

        startService(intent);
    }

    /**
     * Initializes the list adapter with the current playlist.
     */
    void setupList(ListView list) {
        // The adapter is created on first use and later pointed at the new playlist, so the list
        // view keeps the same adapter object.
        if(list != null) {
            ListAdapter adapter = getListAdapter();

            if(adapter == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio40245));
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter)adapter;

                if(playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }

            // Restores the first visible row and its pixel offset written by saveListPosition;
            // with nothing stored both default to 0, which is the top of the list.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);

            if(settings != null) {
                int index = settings.getInt(LIST_INDEX, 0);
                int top = settings.getInt(LIST_TOP, 0);
                ListView lv = getListView();
                lv.setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Applies the shuffle mode to both playlists and stores it.
     */
    private void setPlaylistMode(PlaybackOrder type, String msg) {
        // The service may hold its own Playlist object, so the order is set on both; it is stored
        // by enum name, which getPlaylistMode reads back first.
        if(playlist != null) {
            playlist.setPlaybackOrder(type);
        }

        Playlist servicePlaylist = null;
        if(audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }

        if(servicePlaylist != null) {
            servicePlaylist.setPlaybackOrder(type);
        }

        SharedPreferences settings = getSharedPreferences(FILENAME_SHARED_PREFS, MODE_PRIVATE);
        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null) {
                editor.putString(SHUFFLE_MODE, type.name());
                editor.commit();
            }
        }

        // Menu choices pass a null message, so only the tap on the shuffle indicator shows a
        // toast.
        if(msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Applies the repeat mode to the service and the playlist and stores it.
     */
    private void setRepeatMode(RepeatMode type, String msg) {
        // The service gets the repeat mode through its own setter and the local playlist through
        // the playlist's, then the mode is stored by name.
        if(audioService != null) {
            audioService.setRepeatMode(type);
        }

        if(playlist != null) {
            playlist.setRepeatMode(type);
        }

        SharedPreferences settings = getSharedPreferences(FILENAME_SHARED_PREFS, MODE_PRIVATE);
        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null) {
                editor.putString(REPEAT_MODE, type.name());
                editor.commit();
            }
        }

        if(msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Shows the message in a single reused toast.
     */
    private void showToast(String msg) {
        if(msg != null && msg.length() > 0) {
            // One Toast is created lazily and reused, so repeated taps change the text of a single
            // toast rather than making a new one each time.
            if(toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if(toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Shows the pause button while this playlist is playing, the play button
     * otherwise.
     */
    void updatePlayPauseButtons(boolean forceShowPlay) {
        // The argument alone does not decide the layout: pause is shown only when it is true and
        // this activity's list is the one the service plays. For example, true while another list
        // plays still shows the play button.
        boolean isPlaying = false;
        if(forceShowPlay && isPlaylistPlaying()) {
            isPlaying = true;
        }

        if(playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if(playButton != null) {
            if(isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if(pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if(pauseButton != null) {
            if(isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the playlist to the audio service and starts playing the track.
     */
    private void playTrack(int index) {
        // Tell the playlist where to start playing
        if(playlist != null) {
            // The current index is set before syncPlaylist so the service starts from the tapped
            // row.
            playlist.setCurrentIndex(index);
        }

        ListAdapter adapter = getListAdapter();
        // The adapter must already be set, and its rows must be AudioItem objects.
        AudioItem item = (AudioItem)adapter.getItem(index);

        if(item != null && audioService != null) {
            // The service receives this list, syncs it, and has resume disabled before the play
            // intent is sent.
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            audioService.setResumeEnabled(false);

            // The play action carries the tapped index as TRACK_INDEX.
            Intent playIntent = new Intent(audioService.getPlayAction(), null, Radio40245.this, audioService.getClass());
            playIntent.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", index);
            startService(playIntent);

            // Forces the title view to be looked up and refreshed again
            trackTitleView = null;

            // If the service is not bound yet, it is bound with the same intent; once bound, the
            // UI is refreshed right away.
            if(!serviceBound) {
                serviceStarted = true;
                bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Returns whether the audio cache holds a file for the given uri.
     */
    boolean isCached(String uri) {
        // True only with a bound cache service, a non-empty uri and an existing file at the path
        // that service derives from the uri.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    void setCurrentTime(String value) {
        // The view is looked up lazily because receivers may call this before the view is found,
        // and onStop does not keep it.
        if(currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }

        if(currentTimeView != null) {
            currentTimeView.setText(value);
        }
    }

    String formatElapsedTime(int timeInMs) {
        // Delegates to DurationFormat; callers pass positions in the same unit the service
        // reports.
        return DurationFormat.formatDuration(timeInMs);
    }

    /**
     * Returns the display name of a ringtone manager sound type.
     */
    private String getSoundTypeName(int type) {
        // Maps the three RingtoneManager types to display strings; any other value makes the
        // method throw IllegalArgumentException.
        String name = null;
        switch(type) {
        case RingtoneManager.TYPE_RINGTONE:
            name = getString(R.string.ringtone);
            break;

        case RingtoneManager.TYPE_NOTIFICATION:
            name = getString(R.string.notification_sound);
            break;

        case RingtoneManager.TYPE_ALARM:
            name = getString(R.string.alarm_sound);
            break;
        }

        if(name == null) {
            throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    /**
     * Sets the title of the track being played.
     */
    void setTrackTitle(String value) {
        // statusText is stored even when the view is missing, so onSaveInstanceState and the
        // receivers' no-track comparisons still see the latest title.
        statusText = value;

        if(trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }

        if(trackTitleView != null) {
            trackTitleView.setText(value);
        }
    }

    /**
     * Calls the playlist manager to expand the current playlist.
     */
    final void expandPlaylist() {
        // Builds a template playlist (folder, stored shuffle order, repeat OFF, owner class) that
        // the manager expands from the four resource arrays and saves to the JSON file afterwards.
        Intent intent =
            new Intent("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.EXPAND", null, this,
                       Radio40245_PlaylistManager.class);

        Playlist newPlaylist =
            new PlaylistBuilder(this)
            .setFolder("Radio40245/radio_playlist_290185_245803_40245")
            .setExpansionMode(ExpansionMode.AUTOMATIC)
            .setPlaybackOrder(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwnerClass(getClass().getName())
            .build();

        // Progress stays on the refresh item until the receiver gets PLAYLIST_EXPANDED or an
        // ERROR_EXPANDING status.
        if(newPlaylist != null) {
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", newPlaylist);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Radio40245_track_files);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Radio40245_track_titles);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Radio40245_track_descriptions);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Radio40245_track_types);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME",
                            "Radio40245_playlist.json");
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast toast = Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG);
            toast.show();

            ListView list = getListView();

            if(list != null) {
                setupList(list);
            }
        }
    }

    final PlaybackOrder getPlaylistMode() {
        // The stored enum name wins; without one, the order falls back to the local playlist, then
        // the service, then SEQUENTIAL.
        String stored = getSharedPreferences(FILENAME_SHARED_PREFS, MODE_PRIVATE).getString(SHUFFLE_MODE, null);
        PlaybackOrder mode = stored != null ? PlaybackOrder.valueOf(stored) : null;

        if(mode == null) {
            if(playlist != null) {
                mode = playlist.getPlaybackOrder();
            } else if(audioService != null) {
                mode = audioService.getPlaybackOrder();
            } else {
                mode = PlaybackOrder.SEQUENTIAL;
            }
        }

        return mode;
    }

    /**
     * Saves the current list position and playback state so they can be
     * restored later.
     */
    private void saveListPosition() {
        // Saves the first visible row and its top offset in pixels; for example row 12 scrolled 40
        // px above the top is stored as (12, -40), which setSelectionFromTop in setupList
        // restores.
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if(editor != null) {
                editor.putInt(LIST_INDEX, index);
                editor.putInt(LIST_TOP, top);
                // Player state and current index are stored only when a playlist exists.
                if(playlist != null) {
                    editor.putString(PLAYER_STATE, playlist.getPlayerState().name());
                    editor.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * Returns whether the audio service is working on this activity's playlist.
     */
    final boolean isPlaylistPlaying() {
        // False whenever the service or the local playlist is missing; otherwise isSamePlaylist
        // decides.
        boolean value = false;

        if(audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            value = playlist.isSamePlaylist(servicePlaylist);
        }

        return value;
    }

    /**
     * Creates the intent used to share what is playing.
     */
    private Intent createShareIntent() {
        // Prefers the service's now-playing text, unless it is the no-track placeholder, and
        // appends the uri for remote items. Otherwise it describes the playlist's current item,
        // and as a last resort it names the app.
        String text = "";

        if(audioService != null && audioService.hasCurrentTrack()) {
            String trackTitle = audioService.getNowPlayingText();
            if(trackTitle != null && trackTitle.length() > 0) {
                String untitled = getString(R.string.no_track);
                if(!trackTitle.equals(untitled)) {
                    text = getString(R.string.listening_to) + " " + trackTitle;
                }
            }

            AudioItem item = audioService.getCurrentItem();
            if(item != null && item.isRemote()) {
                if(text.length() > 0) {
                    text += " ";
                }

                text += item.getUri();
            }
        } else if(playlist != null) {
            // -1 means the playlist has no current track, so nothing is described.
            if(playlist.getCurrentIndex() != -1) {
                text = describeNowPlaying(playlist.getCurrentItem());
            }
        }

        if(text.length() == 0) {
            String appName = ActionBarHelper.getTitle(this, actionBarColor);
            text = getString(R.string.listening_to) + " " + appName;
        }

        // Create share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Add data to the intent
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        return shareIntent;
    }

    /**
     * Shows indeterminate progress on the refresh item if it is available,
     * otherwise remembers to show it once the menu is ready.
     */
    private void showRefreshProgress() {
        // Without the menu item the request is only remembered in progressActive; with it the
        // progress view is shown at once and the flag is cleared.
        if(refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressActive = false;
        } else {
            progressActive = true;
        }
    }

    /**
     * Removes indeterminate progress from the menu.
     */
    final void hideRefreshProgress() {
        // The flag is cleared as well, so a later onCreateOptionsMenu does not show progress
        // again.
        if(refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        progressActive = false;
    }

    /**
     * Updates the interface to reflect the effects of audio events.
     */
    final void updatePlaybackUi() {
        // Does nothing unless the service is bound and playing this activity's list.
        if(audioService != null && isPlaylistPlaying()) {
            if(audioService.hasCurrentTrack()) {
                // The service's title is applied only after the title view reference was cleared,
                // as playTrack and onStop do.
                if(trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                int elapsedTime = audioService.getPosition();
                // -1 means the service has no position, shown as "0:00".
                if(elapsedTime != -1) {
                    setCurrentTime(formatElapsedTime(elapsedTime));
                } else {
                    setCurrentTime("0:00");
                }

                // While playing, positionUpdater is posted to run after 1000 ms.
                if(audioService.isPlaying() && currentTimeView != null) {
                    currentTimeView.postDelayed(positionUpdater, 1000);
                }
            } else {
                setCurrentTime("0:00");
            }

            boolean isPlaying = audioService.isPlaying();
            // The playing flag goes in as forceShowPlay, so a paused or stopped service shows the
            // play button.
            updatePlayPauseButtons(isPlaying);
        }
    }

    /**
     * Calls the playlist manager to save the current playlist.
     */
    final void savePlaylist() {
        // Sends the current playlist to the manager to be written to the JSON file; the
        // PLAYLIST_SAVED answer needs no handling.
        Intent saveIntent =
            new Intent("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.action.SAVE", null, this,
                       Radio40245_PlaylistManager.class);

        saveIntent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", "Radio40245_playlist.json");
        saveIntent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", playlist);

        startService(saveIntent);
    }

    /**
     * Hands a newly loaded playlist to the audio service, keeping the current
     * track and playback state when the service already plays the same list.
     */
    void syncServicePlaylist(Playlist newList) {
        // Hands a newly loaded list to the service so it does not keep playing from a stale copy.
        // Receivers call this right after setting playlist to newList.
        if(audioService != null && newList != null) {
            Playlist oldList = audioService.getPlaylist();
            if(oldList != null) {
                // When the service's list does not match, the new list must be the same playlist,
                // or the method returns and the service keeps its own list.
                if(!oldList.matches(playlist)) {
                    if(!oldList.isSamePlaylist(newList)) {
                        return;
                    }

                    // The old index is kept only if its item is the same track the service is
                    // playing. Otherwise the new list is searched by item, then by uri; for
                    // example, a track at index 3 in the old list that now sits at 5 makes 5
                    // current.
                    int playingIndex = oldList.getCurrentIndex();

                    // Sync in case index isn't valid in old list
                    if(playingIndex == -1
                       || !AudioItem.isSameTrack(oldList.getItem(playingIndex), audioService.getCurrentItem())) {
                        AudioItem playingItem = audioService.getCurrentItem();

                        if(playingItem != null) {
                            playingIndex = newList.indexOf(playingItem);

                            // Try on uri
                            if(playingIndex == -1) {
                                playingIndex = newList.indexOfUri(playingItem.getUri());
                            }
                        } else {
                            // With nothing playing the index becomes -1, which isValidIndex
                            // rejects, so the new list keeps its own current index.
                            playingIndex = -1;
                        }
                    }

                    if(newList.isValidIndex(playingIndex)) {
                        newList.setCurrentIndex(playingIndex);
                    }
                }

                // Also restore playback state
                newList.setPlayerState(audioService.getState());
            }

            audioService.setPlaylist(newList);
            audioService.syncPlaylist();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told before the default back handling finishes the activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            final int viewId = v.getId();

            // Play pushes this list into the service and starts from its current index, or from 0
            // when there is no playlist.
            if(viewId == R.id.play) {
                if(audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();

                    Intent i = new Intent(audioService.getPlayAction(), null, Radio40245.this, audioService.getClass());
                    int trackIndex = (playlist != null) ? playlist.getCurrentIndex() : 0;
                    i.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", trackIndex);
                    i.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
                    startService(i);
                }
            } else if(viewId == R.id.pause) {
                // Pause and stop act only when the service is bound; the service's own state
                // broadcasts then update the buttons.
                if(audioService != null) {
                    Intent i = new Intent(audioService.getPauseAction(), null, Radio40245.this, audioService.getClass());
                    startService(i);
                }
            } else if(viewId == R.id.stop) {
                if(audioService != null) {
                    Intent i = new Intent(audioService.getStopAction(), null, Radio40245.this, audioService.getClass());
                    startService(i);
                }
            } else if(viewId == R.id.prev) {
                // While this list plays, the service steps back. Otherwise only the local current
                // index moves and the rows redraw, with no playback started.
                if(isPlaylistPlaying()) {
                    Intent i = new Intent(audioService.getPreviousAction(), null, Radio40245.this, audioService.getClass());
                    startService(i);
                } else if(playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if(viewId == R.id.next) {
                // Same as previous: the service moves on while this list plays; otherwise the
                // local list advances with AdvanceReason.MANUAL.
                if(isPlaylistPlaying()) {
                    Intent i = new Intent(audioService.getNextAction(), null, Radio40245.this, audioService.getClass());
                    startService(i);
                } else if(playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if(viewId == R.id.indicator_shuffle_box) {
                PlaybackOrder mode =
                    getPlaylistMode();

                // Any order other than SEQUENTIAL counts as on, so the tap always lands on SHUFFLE
                // or SEQUENTIAL.
                if(mode == PlaybackOrder.SEQUENTIAL) {
                    setPlaylistMode(PlaybackOrder.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlaybackOrder.SEQUENTIAL, "Shuffle is off.");
                }
            } else if(viewId == R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; without a playlist
                // the cycle starts from OFF.
                RepeatMode mode =
                    playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;

                switch(mode) {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                    break;

                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                    break;

                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                    break;
                }
            }
        }
    }

    /**
     * Called when the user selects an item in the context menu.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        boolean handled = false;
        // The item id holds the list row position set in onCreateContextMenu; -1 means no
        // position, and the item goes to the superclass.
        final int index = item.getItemId();

        if(index != -1) {
            // Adjust the index
            int adjustedIndex = index + listOffset;

            switch(item.getGroupId()) {
            case GROUP_RINGTONE:
                // The feature flags are checked again here, and the item counts as handled even
                // when its flag is off.
                if(ringtoneEnabled) {
                    setTrackAsSound(adjustedIndex, RingtoneManager.TYPE_RINGTONE);
                }
                handled = true;
                break;

            case GROUP_NOTIFICATION:
                if(notificationSoundEnabled) {
                    setTrackAsSound(adjustedIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                handled = true;
                break;

            case GROUP_ALARM:
                if(alarmSoundEnabled) {
                    setTrackAsSound(adjustedIndex, RingtoneManager.TYPE_ALARM);
                }
                handled = true;
                break;

            case GROUP_SHARE:
                // Sharing describes the selected row rather than the current track, with the app
                // name as fallback.
                if(shareEnabled) {
                    Intent shareIntent = null;
                    if(playlist != null) {
                        AudioItem shareItem = playlist.getItem(adjustedIndex);
                        if(shareItem != null) {
                            String text = describeNowPlaying(shareItem);
                            if(text.length() == 0) {
                                String appName = ActionBarHelper.getTitle(this, actionBarColor);
                                text = getString(R.string.listening_to) + " " + appName;
                            }

                            // Create share intent
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");

                            // Add data to the intent
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        } else {
                            Toast toast = Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                                         Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG);
                        toast.show();
                    }

                    if(shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                handled = true;
                break;

            case GROUP_TRACK_INFO: {
                AudioItem infoItem = null;
                if(playlist != null) {
                    infoItem = playlist.getItem(adjustedIndex);
                }

                if(infoItem != null) {
                    // Only the item is stored here; onPrepareDialog for the progress dialog starts
                    // the fetch from trackInfoItem.
                    trackInfoItem = infoItem;

                    showDialog(DIALOG_GETTING_TRACK_INFO);
                }

                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_AND_PLAY: {
                AudioItem downloadItem = null;
                if(playlist != null) {
                    downloadItem = playlist.getItem(adjustedIndex);
                }

                // Only downloadable items that are not live streams qualify. The bound service is
                // called directly, otherwise a DOWNLOAD intent is sent; in both cases the autoplay
                // choice differs from the background case below.
                if(downloadItem != null && downloadItem.isDownloadable() && !downloadItem.getTrackType().isLiveStream()) {
                    if(audioCacheService != null) {
                        audioCacheService.download(downloadItem.getUri(), false, true);
                    } else {
                        Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null,
                                                   this, AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", downloadItem.getUri());
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", true);
                        startService(intent);
                    }
                }

                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_BACKGROUND: {
                AudioItem downloadItem = null;
                if(playlist != null) {
                    downloadItem = playlist.getItem(adjustedIndex);
                }

                if(downloadItem != null && downloadItem.isDownloadable() && !downloadItem.getTrackType().isLiveStream()) {
                    if(audioCacheService != null) {
                        audioCacheService.download(downloadItem.getUri(), false, false);
                    } else {
                        Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null,
                                                   this, AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", downloadItem.getUri());
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", false);
                        startService(intent);
                    }
                }

                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_CANCEL: {
                AudioItem cancelItem = null;
                if (playlist != null) {
                    cancelItem = playlist.getItem(adjustedIndex);
                }
                // Cancelling needs the bound cache service; without it the selection does nothing.
                if(cancelItem != null && audioCacheService != null) {
                    audioCacheService.cancelDownload(cancelItem.getUri());
                }
                handled = true;
                break;
            }

            case GROUP_PAUSE: {
                boolean playing = false;
                // Pause acts only when the row is the current track of the list the service is
                // playing.
                if(audioService != null && playlist != null) {
                    if(playlist.isSamePlaylist(audioService.getPlaylist())) {
                        if(playlist.isCurrentIndex(adjustedIndex)) {
                            playing = true;
                        }
                    }
                }
                if(playing) {
                    audioService.syncPlaylist();
                    audioService.setResumeEnabled(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            }

            case GROUP_STOP: {
                boolean playing = false;
                // Stop uses the same condition as pause.
                if(audioService != null && playlist != null) {
                    if(playlist.isSamePlaylist(audioService.getPlaylist())) {
                        if(playlist.isCurrentIndex(adjustedIndex)) {
                            playing = true;
                        }
                    }
                }
                if(playing) {
                    audioService.syncPlaylist();
                    audioService.setResumeEnabled(false);
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_CLEAR: {
                if(audioService != null && playlist != null) {
                    boolean playing = false;
                    if(playlist.isSamePlaylist(audioService.getPlaylist())) {
                        if(playlist.isCurrentIndex(adjustedIndex)) {
                            playing = true;
                        }
                    }

                    boolean statusChanged = false;
                    // For the playing row the service's player is released before the cached
                    // progress is reset to 0; other rows only need the reset, which requires the
                    // bound cache service.
                    if(playing) {
                        audioService.syncPlaylist();
                        audioService.setResumeEnabled(false);
                        audioService.releasePlayer();
                        if(audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getUriAt(adjustedIndex), 0);
                        }
                        statusChanged = true;
                    } else if(audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getUriAt(adjustedIndex), 0);
                        statusChanged = true;
                    }
                    // Rows redraw only when something was reset.
                    if(statusChanged) {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_DELETE: {
                AudioItem deleteItem = null;
                if (playlist != null) {
                    deleteItem = playlist.getItem(adjustedIndex);
                }
                if(deleteItem != null) {
                    // The bound cache service deletes directly; otherwise a DELETE intent carries
                    // the uri.
                    if(audioCacheService != null) {
                        audioCacheService.deleteItem(deleteItem.getUri());
                    } else {
                        Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DELETE", null,
                                                   this, AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", deleteItem.getUri());
                        startService(intent);
                    }
                }
                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_PLAY_CACHED: {
                // Both play groups hand the row to playTrack.
                playTrack(adjustedIndex);

                handled = true;
                break;
            }

            case GROUP_DOWNLOAD_PLAY: {
                playTrack(adjustedIndex);

                handled = true;
                break;
            }
            }
        }

        // Unknown groups fall back to the superclass.
        if(!handled) {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The stub is replaced by the radio controls layout, and View.NO_ID lets the inflated view
        // keep its own id.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if(stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(View.NO_ID);

            if(stub.inflate() == null) {
                stub.setVisibility(View.GONE);
            }
        }

        // Play, pause and stop are looked up once and routed to onClick.
        if(playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if(playButton != null) {
            playButton.setOnClickListener(this);
        }

        if(pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if(pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        if(stopButton == null) {
            stopButton = (ImageButton)findViewById(R.id.stop);
        }
        if(stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        // Action Bar support
        if(actionBarColor == -1) {
            actionBarColor = ActionBarHelper.getActionBarColor(this);
        }

        ActionBar bar = getSupportActionBar();
        if(bar != null) {
            ActionBarHelper.setHomeButtonEnabled(bar, false);
            ActionBarHelper.setupActionBar(bar, actionBarColor);
        }

        ListView list = getListView();
        // Long presses on the list open the menu built in onCreateContextMenu.
        registerForContextMenu(list);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if(backgroundImage != null) {
            backgroundImage.setImageResource(R.drawable.radio40245_background_image);
        }

        View frostView = findViewById(R.id.background_frosting);
        if(frostView != null) {
            frostView.setBackgroundColor(0x7F333333);
        }

        boolean restartTrackInfoDownload = false;

        if(savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO);

            // A pending fetch or an open info dialog means the dialog will be prepared again, and
            // this also changes how old a saved playlist may be below.
            restartTrackInfoDownload = (trackInfoItem != null) || showingTrackInfo;

            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);

            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);

            statusText = savedInstanceState.getString(STATUS_TEXT);
            if(statusText != null) {
                setTrackTitle(statusText);
            }

            // Restored so onCreateOptionsMenu can show the refresh progress again after a restart.
            progressActive = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
        }

        // Refresh the list layout with saved entries (or initialize if needed)
        ListView lv = getListView();

        // When the manager is not busy, this activity decides whether to load a saved list or to
        // build one now.
        if(!Radio40245_PlaylistManager.isLoadingOrExpanding(this)) {
            // Determine whether we can auto-refresh this playlist
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio40245_track_types, R.array.Radio40245_track_files);

            if(playlistExpandable) {
                needRefreshAction = true;

                // Any saved playlist will do while track info is pending
                long age = 0;
                if(!showingTrackInfo && !restartTrackInfoDownload) {
                    // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a saved list up to one day old is
                    // accepted.
                    age = 24 * 60 * 60 * 1000;
                }

                loadPlaylist(age);
            } else {
                //
                // Create the playlist
                //
                playlist =
                    new PlaylistBuilder(this)
                .setFolder("Radio40245/radio_playlist_290185_245803_40245")
                .setTracks(this,
                   (R.array.Radio40245_track_files),
                   (R.array.Radio40245_track_titles),
                   (R.array.Radio40245_track_descriptions),
                   (R.array.Radio40245_track_types))
                .setExpansionMode(ExpansionMode.AUTOMATIC)
                .setPlaybackOrder(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwnerClass(getClass().getName())
                .build();

                // Non-expandable lists are built at once from the resource arrays and shown
                // without the manager.
                setupList(lv);
            }
        } else {
            // With the manager busy, the result arrives through the receiver; only a fresh start
            // computes the flags, because a restored bundle already holds them.
            if(savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio40245_track_types,
                                                R.array.Radio40245_track_files);

                needRefreshAction = playlistExpandable;
            }
            // An expansion still running shows progress, which the receiver later hides.
            if(Radio40245_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Route the volume keys to the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Tracker and analytics start after the UI and playlist requests are set up.
        ActivityTracker.onCreate(this);
        AnalyticsHelper.start(this);
    }

    /**
     * Creates the context menu for a click.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Each added item carries info.position as its id, and onContextItemSelected adds
        // listOffset again.
        super.onCreateContextMenu(menu, v, menuInfo);

        // Get the referenced list from the menu info
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        // Adjust the index
        int index = info.position + listOffset;

        // No menu is built for a row without a valid playlist index.
        if(playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);

            if(item != null) {
                menu.setHeaderTitle(item.getTitle());
                // Track info is offered only when the row has an item.
                menu.add(GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if(ringtoneEnabled) {
                menu.add(GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if(notificationSoundEnabled) {
                menu.add(GROUP_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if(alarmSoundEnabled) {
                menu.add(GROUP_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if(shareEnabled) {
                menu.add(GROUP_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;

        switch(id) {
        case DIALOG_ABOUT:
            dialog = AboutDialogs.createAboutDialog(this);
            break;

        case DIALOG_TRACK_INFO:
            LayoutInflater factory = LayoutInflater.from(this);
            // The view is kept in a field because onPrepareDialog fills it and onSaveInstanceState
            // reads its scroll position.
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);

            builder = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(R.string.ok, new ClickDismissListener(this))
            .setOnCancelListener(new CancelDismissListener(this));
            dialog = builder.create();
            break;

        case DIALOG_GETTING_TRACK_INFO:
            // An indeterminate progress dialog shown while the track info is fetched.
            ProgressDialog loadingDialog = new ProgressDialog(this);
            dialog = loadingDialog;
            loadingDialog.setMessage(getString(R.string.getting_track_info));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setOnCancelListener(new CancelTaskListener2(this));
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * Constructs the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Special items at top of menu
        MenuInflater inflater = getSupportMenuInflater();
        // The share provider is set up only when shareInMenu is true; with it false, the share
        // item is removed.
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if(shareInMenu) {
            MenuItem itemShare = menu.findItem(R.id.share);
            if(itemShare != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)itemShare.getActionProvider();
                shareActionProvider.setShareHistoryFileName("share_history.xml");
                Intent shareIntent = createShareIntent();
                shareActionProvider.setShareIntent(shareIntent);
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // Standard menu items
        inflater.inflate(R.menu.default_options_menu, menu);

        // Remove refresh action if not requested
        if(needRefreshAction) {
            // The refresh item is kept so progress can be set on it, and a pending request is
            // carried out now.
            refreshMenuItem = menu.findItem(R.id.refresh);

            if(progressActive) {
                showRefreshProgress();
            }
        } else {
            // The reference is cleared so showRefreshProgress and hideRefreshProgress never touch
            // the removed item.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cleans up the instance
     */
    @Override
    protected void onDestroy() {
        // A running info fetch is cancelled and references to the service and the background image
        // are dropped.
        ActivityTracker.onDestroy(this);
        super.onDestroy();

        if(trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;

        audioService = null;

        if(backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Called when a track is selected from the list.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative adjusted positions are ignored, and the superclass is still called.
        final int adjustedPos = position + listOffset;

        if(adjustedPos >= 0) {
            playTrack(adjustedPos);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Responds to the selection of a menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch(item.getItemId()) {
        case R.id.stop: {
            if(audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
            handled = true;
            break;
        }

        case R.id.refresh: {
            // The position is saved first so setupList restores it once the expansion result
            // arrives.
            saveListPosition();
            expandPlaylist();
            handled = true;
            break;
        }

        case R.id.share: {
            Intent shareIntent = createShareIntent();
            startActivity(shareIntent);
            handled = true;
            break;
        }

        // The shuffle cases leave handled false, so the item is also offered to ActionBarHelper
        // and the superclass.
        case R.id.shuffle_mode_on:
            setPlaylistMode(PlaybackOrder.SHUFFLE, null);
            break;

        case R.id.shuffle_mode_off:
            setPlaylistMode(PlaybackOrder.SEQUENTIAL, null);
            break;

        case R.id.repeat_mode_off:
            // Repeat changes from the menu are handled only when a playlist exists.
            if(playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                handled = true;
            }
            break;

        case R.id.repeat_mode_single:
            if(playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
            }
            break;

        case R.id.repeat_mode_all:
            if(playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
            }
            break;

        case R.id.goto_current_track:
            if(playlist != null) {
                // A valid current index scrolls the list to it; any other case falls through to
                // the no-current-track toast.
                if(playlist.isValidIndex(playlist.getCurrentIndex())) {
                    getListView().setSelection(playlist.getCurrentIndex());
                    handled = true;
                    break;
                }
            }

            Toast toast = Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG);
            toast.show();
            handled = true;
            break;

        default:
            break;
        }

        // Items not handled here go to ActionBarHelper first, then to the superclass.
        if(!handled) {
            if(ActionBarHelper.handleOptionsItem(this, item)) {
                handled = true;
            }
        }

        if(!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        ActivityTracker.beforePause();
        ActivityTracker.onPause(this);
        super.onPause();
        // Saved on every pause so setupList can restore the scroll position later.
        saveListPosition();

        // Cleared here and set in onRetainNonConfigurationInstance.
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id,
                                   Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch(id) {
        case DIALOG_ABOUT:
            break;

        case DIALOG_TRACK_INFO:
            // The title always shows, with the no-title fallback. Artist, album, year, shoutcast
            // and description each show heading, line and text only when their value is non-empty,
            // and are hidden otherwise.
            if(showingTrackInfo) {
                if(trackInfoView != null) {
                    TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);

                    if(textView != null) {
                        if(trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.no_title));
                        }
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if(trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if(heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if(line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if(textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if(line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if(textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if(trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if(heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if(line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if(textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if(line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if(textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if(trackInfoYear != null && trackInfoYear.length() > 0) {
                        if(heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if(line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if(textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if(line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if(textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if(heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if(line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if(textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if(line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if(textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if(trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if(heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if(line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if(textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);

                            ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if(scroller != null) {
                                // The restore step is posted to the scroller so it runs after this
                                // pass, once the description has been set.
                                scroller.post(new ScrollRunnable(this, scroller));
                            }
                        }
                    } else {
                        if(heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if(line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if(textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;

        case DIALOG_GETTING_TRACK_INFO:
            // Live streams are probed with ServerStatusTask, assets with AssetLoadTask on an
            // opened descriptor, and other items with FileLoadTask on the uri; trackInfoTask keeps
            // the task so onDestroy can cancel it.
            if(trackInfoItem != null) {
                if (trackInfoItem.getTrackType().isLiveStream()) {
                    // Live streams are probed for their metadata in the background
                    final AudioItem item = trackInfoItem;

                    InfoCallback loader = new InfoCallback(this, item);
                    ServerStatusTask task = new ServerStatusTask(loader);
                    trackInfoTask = task;
                    String[] uri = { item.getUri() };
                    task.execute(uri);
                } else {
                    final AudioItem item = trackInfoItem;

                    ResultCallback callback = new ResultCallback(this, item);

                    if(item.isAsset()) {
                        AssetLoadTask assetLoadTask = new AssetLoadTask(callback);
                        trackInfoTask = assetLoadTask;
                        try {
                            String fileName = item.getUri();
                            // After a rotation the playlist may still be loading; its folder is this one.
                            String audioFolder = playlist != null ? playlist.getFolder() : "Radio40245/radio_playlist_290185_245803_40245";
                            if(audioFolder != null && !"".equals(audioFolder)) {
                                // For example uri "a.mp3" becomes
                                // "Radio40245/radio_playlist_290185_245803_40245/a.mp3" inside the
                                // app's assets.
                                fileName = audioFolder + "/" + fileName;
                            }

                            AssetFileDescriptor fd = getAssets().openFd(fileName);
                            assetLoadTask.execute(fd);
                        } catch (IOException e) {
                            // If the asset cannot be opened, the task and item are cleared and
                            // ShowInfoRunnable is posted with the item.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;

                            if(handler != null) {
                                handler.post(new ShowInfoRunnable(this, item));
                            }
                        }
                    } else {
                        FileLoadTask loadTask = new FileLoadTask(callback);
                        trackInfoTask = loadTask;
                        String[] uri = { item.getUri() };
                        loadTask.execute(uri);
                    }
                }
            } else {
                // With no item to fetch, an error toast is posted instead.
                if(handler != null) {
                    handler.post(new ErrorToastRunnable(this));
                }
            }
            break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads or re-expands the playlist when the activity restarts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable lists react: a list the manager last expanded is expanded again, and a
        // saved one is reloaded with the one-day limit; other statuses do nothing.
        if(playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio40245_PlaylistManager.getStatus(this);

            if(status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if(status == PlaylistStatus.SAVED) {
                long maxAge = (24 * 60 * 60 * 1000);
                loadPlaylist(maxAge);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        // Kept until onResume applies it to the list.
        listState = inState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(listState != null) {
            // Applied once and cleared, so a later resume does not jump back to it.
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change; onPause clears the flag.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Keeps the activity state across restarts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ListView list = getListView();
        // The list state is also kept in the field, so onResume can apply it if the activity
        // resumes without a restore.
        listState = list.onSaveInstanceState();
        outState.putParcelable(LIST_STATE, listState);

        // The item is saved only while a fetch is pending; a restored non-null item restarts it.
        if(trackInfoItem != null) {
            outState.putParcelable(GETTING_TRACK_INFO, trackInfoItem);
        }

        outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);

        if(showingTrackInfo) {
            if(trackInfoView != null) {
                View scroller = trackInfoView.findViewById(R.id.scrollview);
                if(scroller != null) {
                    // The scroll position is read from the live dialog, so it is saved only while
                    // the dialog is showing.
                    trackInfoScrollY = scroller.getScrollY();
                    outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
                }
            }
        }

        outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);

        outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, progressActive);
        outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        outState.putString(STATUS_TEXT, statusText);
    }

    /**
     * Prepares the activity to become visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.onStart(this);

        ActionBarHelper.applyActionBarColor(getSupportActionBar(), actionBarColor);

        // Reread on every start.
        playerType = PodcastPreferences.getPlaybackMode(this);

        // serviceStarted stops a second bind before the connection callback sets serviceBound;
        // onStop resets both.
        if(!serviceBound) {
            if(!serviceStarted) {
                serviceStarted = true;
                Intent playIntent = new Intent("com.mivorio.dev245803.app290185.audio.action.START", null, this,
                                               AudioService.class);
                playIntent.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
                bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // Each receiver is registered only when its field is null; onStop unregisters it and
        // clears the field, so every start pairs with one stop.
        if(audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio40245$AudioServiceReceiver(this);
            if(audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if(setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Radio40245$SetRingtoneReceiver(this);
            if(setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if(playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev245803.app290185.Radio40245.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Radio40245$PlaylistManagerReceiver(this);
            if(playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // May need to add playback progress
        updatePlaybackUi();
    }

    /**
     * Prepares the activity to stop being visible
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Expandable lists are saved when leaving, unless the manager is already saving or
        // expanding.
        if(playlistExpandable) {
            if(!Radio40245_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if(cacheRefreshTask != null) {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }

        // Unbinding resets both flags so the next onStart binds again.
        if(serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            serviceStarted = false;
        }

        // Unregistering here matches the registration in onStart, so no broadcasts reach a stopped
        // activity.
        if(audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if(setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if(playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Clearing these forces fresh lookups, and updatePlaybackUi reapplies the service title
        // because trackTitleView is null.
        trackTitleView = null;
        seekBar = null;

        // Hides progress on the refresh item, which may no longer exist after the restart.
        hideRefreshProgress();

        ActivityTracker.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
