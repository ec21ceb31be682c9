/*
 * Shows a radio playlist in a list, drives playback through a bound AudioService, and asks the
 * Radio40243_PlaylistManager service to load, expand and save the playlist. A list that cannot be
 * expanded is built in onCreate from four resource arrays. An expandable one is loaded, and
 * expanded when loading fails, with the results coming back to three broadcast receivers that
 * onStart registers and onStop removes. View fields are looked up lazily and nulled in onStop, so
 * later updates find them again. Track-info dialog fields, status text and refresh flags go
 * through onSaveInstanceState into onCreate, scroll position goes into private preferences, and
 * playback order goes into a separate preference file.
 */
package com.mivorio.dev245803.app290185;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Radio40243 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Context-menu group ids. onContextItemSelected switches on the group id and reads the list
     * position from the item id. The alarm group maps to RingtoneManager.TYPE_ALARM in
     * setTrackAsSound.
     */
    private static final int MENU_TYPE_ALARM = 3;
    private static final int MENU_TYPE_NOTIFICATION = 2;
    private static final int MENU_TYPE_RINGTONE = 1;
    private static final int MENU_TYPE_SHARE = 4;
    private static final int MENU_TYPE_TRACK_INFO = 6;
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;
    private static final String SAVED_FILENAME = "Radio40243_playlist.json";
    private static final String PLAYLIST_FOLDER = "Radio40243/radio_playlist_290185_245803_40243";
    /**
     * Preference file for PLAYLIST_MODE and REPEAT_MODE. It is separate from
     * getPreferences(MODE_PRIVATE), which holds the list scroll position and player state.
     */
    private static final String VIEW_PREFS_KEY = "com.mivorio.dev245803.app290185.AudioActivity";
    /**
     * Set only while the service connection is live. Nearly every method checks it for null and
     * does nothing without it.
     */
    AudioService audioService;
    private CacheRefreshTask cacheRefreshTask;
    private View trackInfoView;
    /**
     * -1 means the colour has not been read yet. onCreate fills it once, and onStart applies it to
     * the action bar.
     */
    int listeningActionBarColor = -1;
    /**
     * serviceBoundFlag and serviceBindRequested together stop onStart and playTrack from calling
     * bindService again while a bind is already pending or done. onStop clears both.
     */
    boolean serviceBoundFlag = false;
    private boolean serviceBindRequested = false;
    /**
     * True when the resource arrays need the manager service to expand them. It decides whether
     * onRestart reloads and whether onStop saves.
     */
    private boolean playlistExpandable = false;
    Playlist playlist = null;
    /**
     * True while the track-info dialog is open. onCreate uses it to load the saved playlist with a
     * zero age instead of starting a normal refresh.
     */
    boolean showingTrackInfo = false;
    private boolean retainingConfig = false;
    AudioItem trackInfoItem = null;
    String trackInfoTitle = null;
    String trackInfoAlbum = null;
    String trackInfoArtist = null;
    String trackInfoYear = null;
    String trackInfoShoutcast = null;
    String trackInfoDescription = null;
    int trackInfoScrollY = 0;
    /**
     * The track-info task now running, kept so that onDestroy can cancel it.
     */
    Cancelable backgroundTask = null;
    PlaybackMode playbackMode = PlaybackMode.STREAM;
    SeekBar seekBar = null;
    private TextView trackTitleView = null;
    TextView timeCurrentView = null;
    private ImageView backgroundImage;
    private ImageButton playButton = null;
    private ImageButton pauseButton = null;
    private ImageButton stopButton = null;
    private MenuItem refreshMenuItem = null;
    /**
     * Set when a spinner was requested before the refresh menu item existed. onCreateOptionsMenu
     * then shows it, and the flag is saved as StartProgressWhenActionReady.
     */
    private boolean refreshInProgress = false;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; only expandable playlists set
     * it.
     */
    private boolean needRefreshAction = false;
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    private boolean shareMenuEnabled = false;
    boolean blinkVisible = false;
    /**
     * Added to list positions to get playlist indexes. It stays 0 in this class, so the two are
     * equal.
     */
    private int listOffset = 0;
    private Parcelable listState = null;
    private final Handler uiHandler = new Handler();
    private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    boolean cacheServiceBound;
    AudioCacheService audioCacheService = null;
    private Radio40243$PlaylistManagerReceiver playlistReceiver = null;
    private Radio40243$AudioServiceReceiver audioServiceReceiver = null;
    private Radio40243$SetRingtoneReceiver ringtoneReceiver = null;
    /**
     * The last text given to setTrackTitle. It is kept even when the title view is missing, so it
     * can be saved and restored, and it is compared with the no-track string before the title is
     * blanked.
     */
    String statusText = null;
    /**
     * Started while playback is paused and stopped on play, stop or prepare; it calls
     * BlinkRunnable repeatedly.
     */
    RepeatingTimer progressIndicator = new RepeatingTimer(new BlinkRunnable(this));
    /**
     * Posted one second after updateNowPlaying finds the service playing.
     */
    Runnable positionUpdater = new ProgressUpdater(this);
    private Toast toast = null;

    /**
     * Stores the text before touching the view, so statusText is right even when the layout has no
     * title view yet.
     */
    void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    void setTimeText(String timeText) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(timeText);
        }
    }

    /**
     * The pause button shows only when the caller says playing and this playlist is the one the
     * service holds; otherwise the play button shows. For example, playing=true while the service
     * plays another list still shows play.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = false;
        if (playing && isCurrentPlaylistPlaying()) {
            isPlaying = true;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (isPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (isPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // True when the cache service holds a downloaded copy of the given URI.
    boolean isCached(String uri) {
        // Needs a bound cache service and a non-empty URI. It then checks whether the file at the
        // cache's path for that URI exists on disk.
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getFilePath(uri)).exists();
    }

    // Hands the given playlist to the audio service, carrying over the track the service is on.
    void syncServicePlaylist(Playlist newPlaylist) {
        // Without a service or playlist nothing happens. When the service has no playlist, the new
        // one is handed over as it is.
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                // When the service's list matches this screen's current one, only the player state
                // is copied across. Otherwise the service's list must be the same playlist as the
                // new one, or the service is left alone.
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Uses the service's current index if the item there is still the track the
                    // service is on. Otherwise it looks the now-playing item up in the new list,
                    // first as an item and then by URI, and uses -1 if neither finds it. Example:
                    // the service is at index 3, but its current item is now found at 5 in the new
                    // list, so the new list's current index becomes 5.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem nowPlaying = this.audioService.getCurrentItem();
                        if (nowPlaying != null) {
                            index = newPlaylist.indexOf(nowPlaying);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(nowPlaying.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1, or one past the new list's end, leaves the new list's
                    // current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                newPlaylist.setPlayerState(this.audioService.getState());
            }
            // syncPlaylist is called right after setPlaylist in every path that hands a list to
            // the service.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.syncPlaylist();
        }
    }

    /**
     * Sets the playlist's current index before handing the list to the service, so the service
     * starts on the tapped track. The index is also passed as TRACK_INDEX and resume is turned
     * off.
     */
    private void playTrack(int position) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(position);
        }
        AudioItem curItem = (AudioItem) getListAdapter().getItem(position);
        if (curItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.syncPlaylist();
            this.audioService.setResumeEnabled(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", position);
            // The service is started before it is bound, so playback can go on after onStop
            // unbinds it.
            startService(intent);
            // Nulling the cached title view makes the next updateNowPlaying fetch the title from
            // the service, since it sets the title only when this field is null.
            this.trackTitleView = null;
            // When the service is already bound, the display is refreshed at once instead.
            if (!this.serviceBoundFlag) {
                this.serviceBindRequested = true;
                bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    /**
     * onCreate passes 0 while track info is shown or being fetched, and otherwise one day.
     * onRestart also passes 24 h.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The manager's reply arrives as a PlaylistManager broadcast that PlaylistManagerReceiver
        // handles. PLAYLIST_NOT_LOADED there leads on to expandPlaylist.
        Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.LOAD", null, this, Radio40243_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", SAVED_FILENAME);
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * The adapter is created on the first call and only has its playlist swapped on later calls.
     * After either, the list scrolls back to the row and pixel offset that savePlaybackState
     * stored; both default to 0.
     */
    void updateListAdapter(ListView view) {
        if (view != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio40243));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences p = getPreferences(MODE_PRIVATE);
            if (p != null) {
                int lastIndex = p.getInt("listIndex", 0);
                int lastTop = p.getInt("listTop", 0);
                getListView().setSelectionFromTop(lastIndex, lastTop);
            }
        }
    }

    /**
     * Applies the order to both this screen's playlist and the service's copy, then saves it as
     * PLAYLIST_MODE, which getPlaybackOrder reads first. Menu items pass no description, so they
     * show no toast.
     */
    private void setPlaybackOrder(PlaybackOrder playbackOrder, String description) {
        Playlist servicePlaylist;
        if (this.playlist != null) {
            this.playlist.setPlaybackOrder(playbackOrder);
        }
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        } else {
            servicePlaylist = null;
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlaybackOrder(playbackOrder);
        }
        SharedPreferences prefs = getSharedPreferences(VIEW_PREFS_KEY, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playbackOrder.name());
                editor.commit();
            }
        }
        if (description != null && description.length() > 0) {
            showToast(description);
        }
    }

    /**
     * The order comes from the first source that has one: the saved PLAYLIST_MODE name, then this
     * playlist, then the service, then SEQUENTIAL. For example, with no saved value and no
     * playlist but a bound service playing SHUFFLE, it returns SHUFFLE.
     */
    final PlaybackOrder getPlaybackOrder() {
        String stored = getSharedPreferences(VIEW_PREFS_KEY, MODE_PRIVATE).getString("PLAYLIST_MODE", null);
        // The stored string must be an exact PlaybackOrder constant name, which setPlaybackOrder
        // writes with name().
        PlaybackOrder playbackOrder = stored != null ? PlaybackOrder.valueOf(stored) : null;
        if (playbackOrder == null) {
            if (this.playlist != null) {
                playbackOrder = this.playlist.getPlaybackOrder();
            } else if (this.audioService != null) {
                playbackOrder = this.audioService.getPlaybackOrder();
            } else {
                playbackOrder = PlaybackOrder.SEQUENTIAL;
            }
        }
        return playbackOrder;
    }

    /**
     * The service gets the new mode first and this playlist second; the mode is then saved as
     * REPEAT_MODE in the view preferences.
     */
    private void setRepeatMode(RepeatMode repeatMode, String description) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences prefs = getSharedPreferences(VIEW_PREFS_KEY, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (description != null && description.length() > 0) {
            showToast(description);
        }
    }

    /**
     * A single Toast is reused and only has its text replaced, so quick repeated taps update one
     * toast instead of queueing several. Null or empty text shows nothing.
     */
    private void showToast(String description) {
        if (description != null) {
            if (description.length() > 0) {
                if (this.toast == null) {
                    this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (this.toast != null) {
                    this.toast.setText(description);
                    this.toast.show();
                }
            }
        }
    }

    /**
     * Compares playlists, not the player state: it is true even when paused or stopped, as long as
     * the service holds the same playlist as this screen.
     */
    final boolean isCurrentPlaylistPlaying() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * Does nothing unless the service is bound and holds this screen's playlist. A position of -1,
     * or no current track, shows "0:00".
     */
    final void updateNowPlaying() {
        if (this.audioService != null && isCurrentPlaylistPlaying()) {
            if (this.audioService.hasCurrentTrack()) {
                if (this.trackTitleView == null) {
                    // The title is filled in only when the cached view is null, as after playTrack
                    // or onStop, so a title set by a broadcast is not overwritten.
                    setTrackTitle(this.audioService.getNowPlayingText());
                }
                int position = this.audioService.getPosition();
                if (position != -1) {
                    setTimeText(DurationFormat.formatDuration(position));
                } else {
                    setTimeText("0:00");
                }
                // setTimeText has just looked up timeCurrentView, so the position updater can be
                // posted on it one second later while the service plays.
                if (this.audioService.isPlaying() && this.timeCurrentView != null) {
                    this.timeCurrentView.postDelayed(this.positionUpdater, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    /**
     * Builds "<listening_to> title (album, artist, year)" with empty parts left out, then adds the
     * URI for remote items. Example: title "Song", no album, artist "Band", year "1999", remote →
     * "<listening_to> Song (Band, 1999) <uri>". With no title it falls back to the prefix plus the
     * URI, and with neither it returns "".
     */
    private String buildNowPlayingText(AudioItem item) {
        StringBuilder sb = null;
        if (item != null) {
            String prefix = getString(R.string.listening_to);
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                sb = new StringBuilder(prefix).append(' ').append(title);
                String album = item.getAlbum();
                String artist = item.getArtist();
                String year = item.getYear();
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveYear = year != null && year.length() > 0;
                if (haveAlbum || haveArtist || haveYear) {
                    sb.append(" (");
                    if (haveAlbum) {
                        sb.append(album);
                        if (haveArtist) {
                            sb.append(", ").append(artist);
                        }
                        if (haveYear) {
                            sb.append(", ").append(year);
                        }
                    } else if (haveArtist) {
                        sb.append(artist);
                        if (haveYear) {
                            sb.append(", ").append(year);
                        }
                    } else if (haveYear) {
                        sb.append(year);
                    }
                    sb.append(')');
                }
                if (item.isRemote()) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(item.getUri());
                }
            } else {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    sb = new StringBuilder(prefix).append(' ').append(item.getUri());
                }
            }
        }
        if (sb != null) {
            return sb.toString();
        }
        return "";
    }

    /**
     * Prefers the service's now-playing text plus the URI of a remote current item. Without a
     * current service track it uses the playlist's current item. If the result is still empty, it
     * says the listener is on this station, using the action bar title.
     */
    private Intent createShareIntent() {
        StringBuilder sb = null;
        if (this.audioService == null || !this.audioService.hasCurrentTrack()) {
            if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                AudioItem item = this.playlist.getCurrentItem();
                sb = new StringBuilder(buildNowPlayingText(item));
            }
        } else {
            AudioItem item = this.audioService.getCurrentItem();
            String nowPlaying = this.audioService.getNowPlayingText();
            // The no-track placeholder is never shared as if it were a track name.
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                sb = new StringBuilder(getString(R.string.listening_to)).append(' ').append(nowPlaying);
            }
            // A remote item with no usable text still shares its URI alone, without the prefix.
            if (item != null && item.isRemote()) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(item.getUri());
            }
        }
        if (sb == null || sb.length() == 0) {
            sb = new StringBuilder(getString(R.string.listening_to)).append(' ').append(ActionBarHelper.getTitle(this, this.listeningActionBarColor));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        return shareIntent;
    }

    /**
     * type must be RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM;
     * getSoundTypeLabel throws for any other value. The work runs in SetRingtoneService, and
     * SetRingtoneReceiver gets its result.
     */
    private void setTrackAsSound(int position, int type) {
        // Without external storage nothing is set.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem item = null;
                if (this.playlist.isValidIndex(position)) {
                    item = this.playlist.getItem(position);
                }
                if (item != null) {
                    // Live streams cannot become a ringtone, notification or alarm sound, so only
                    // a toast naming the sound type is shown.
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        boolean telephonyEnabled = true;
                        // Only ringtones are refused on devices without a phone; notification and
                        // alarm sounds still go through.
                        if (telephonyManager == null || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            telephonyEnabled = false;
                        }
                        if (!telephonyEnabled && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // The item, the playlist's folder and the sound type all go to the
                            // service as extras.
                            Intent svc = new Intent(this, SetRingtoneService.class);
                            svc.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_ITEM", item);
                            svc.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                            svc.putExtra("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(svc);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            // getSoundTypeLabel is also called in this error path, so an invalid type throws here
            // too.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns a RingtoneManager type into its user-facing label for the toasts in setTrackAsSound.
     */
    private String getSoundTypeLabel(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Builds a template playlist with no tracks, unlike the one built in onCreate, and sends it
     * with the resource-array ids so the manager fills in the tracks and saves them. The reply is
     * PLAYLIST_EXPANDED or ERROR, both of which hide the spinner shown here.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.EXPAND", null, this, Radio40243_PlaylistManager.class);
        PlaylistBuilder builder = new PlaylistBuilder(this);
        Playlist newPlaylist = builder.setFolder(PLAYLIST_FOLDER).setExpansionMode(ExpansionMode.AUTOMATIC).setPlaybackOrder(getPlaybackOrder()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
        if (newPlaylist != null) {
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", newPlaylist);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILES_RES_ID", R.array.Radio40243_track_files);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio40243_track_titles);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio40243_track_descriptions);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio40243_track_types);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", SAVED_FILENAME);
            intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
            return;
        }
        // If the builder returns null, the old playlist stays on screen and the adapter is
        // refreshed with it.
        Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
        updateListAdapter(getListView());
    }

    /**
     * Stores the first visible row and that row's pixel top for updateListAdapter to restore.
     * Example: row 12 scrolled 30 px up stores 12 and -30. The player state and current index are
     * stored alongside when a playlist exists.
     */
    private void savePlaybackState() {
        int top = 0;
        int position = getListView().getFirstVisiblePosition();
        View itemView = getListView().getChildAt(0);
        if (itemView != null) {
            top = itemView.getTop();
        }
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", position);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlayerState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Sends the in-memory playlist under the same file name that loadPlaylist and expandPlaylist
     * use, so the next load reads it back.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.action.SAVE", null, this, Radio40243_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.FILENAME", SAVED_FILENAME);
        intent.putExtra("com.mivorio.dev245803.app290185.PlaylistManager.extra.PLAYLIST", this.playlist);
        startService(intent);
    }

    /**
     * With a menu item, the spinner is shown at once and nothing is left pending. Before the menu
     * exists, the request is remembered for onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
            return;
        }
        this.refreshInProgress = true;
    }

    /**
     * Also clears any pending request, so a later menu creation does not show a spinner.
     */
    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }

    /**
     * Dialog ids: the About dialog, the track-info view and the progress shown while track info
     * is fetched. 1 and unknown ids go to super.
     */
    @Override // android.app.Activity
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ABOUT:
                return AboutDialogs.createAboutDialog(this);
            case 1:
            default:
                return super.onCreateDialog(id);
            case DIALOG_TRACK_INFO:
                // The inflated view is kept in a field so that onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll position.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(R.string.ok, new ClickFlagListener(this)).setOnCancelListener(new DismissFlagListener(this)).create();
            case DIALOG_GETTING_TRACK_INFO:
                // Cancelling this dialog goes to CancelTaskListener.
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new CancelTaskListener(this));
                return dialog;
        }
    }

    @Override // android.app.Activity
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_TRACK_INFO:
                // Each optional field (artist, album, year, shoutcast, description) hides or shows
                // its heading, divider line and text together. A null or empty value counts as
                // missing. A missing title shows the no-title string instead of being hidden.
                if (this.showingTrackInfo && this.trackInfoView != null) {
                    TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                            titleText.setText(getString(R.string.no_title));
                        } else {
                            titleText.setText(this.trackInfoTitle);
                        }
                    }
                    View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(View.GONE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(this.trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    }
                    View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                    TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(View.GONE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(this.trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    }
                    View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(View.GONE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(this.trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    }
                    View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(View.GONE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(this.trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    }
                    View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription == null || this.trackInfoDescription.length() <= 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                            break;
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(this.trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The saved scroll offset is applied through a posted runnable, so it
                            // runs after this method returns and the text is in place.
                            ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new ScrollToPositionRunnable(this, scrollView));
                                break;
                            }
                        }
                    }
                }
                break;
            case DIALOG_GETTING_TRACK_INFO: {
                // With no item to look up, an error runnable is posted instead of starting a task.
                AudioItem item = this.trackInfoItem;
                if (item != null) {
                    // Stream items go through ServerStatusTask with ServerStatusCallback; file and
                    // asset items go through TrackInfoCallback.
                    if (item.getTrackType().isLiveStream()) {
                        // The task is stored in backgroundTask so that onDestroy can cancel it.
                        this.trackInfoItem = item;
                        ServerStatusTask streamTask = new ServerStatusTask(new ServerStatusCallback(this, item));
                        this.backgroundTask = streamTask;
                        streamTask.execute(item.getUri());
                    } else {
                        this.trackInfoItem = item;
                        TrackInfoCallback callback = new TrackInfoCallback(this, item);
                        if (item.isAsset()) {
                            AssetLoadTask assetTask = new AssetLoadTask(callback);
                            this.backgroundTask = assetTask;
                            try {
                                String filePath = item.getUri();
                                // After a rotation the playlist may still be loading; its folder is this one.
                                String baseDir = this.playlist != null ? this.playlist.getFolder() : PLAYLIST_FOLDER;
                                // Asset paths are the folder plus "/" plus the item's URI, or the
                                // URI alone when the folder is null or empty. Example: folder "f"
                                // and URI "a.mp3" give "f/a.mp3".
                                String assetPath = baseDir != null && !"".equals(baseDir) ? baseDir + "/" + filePath : filePath;
                                AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
                                assetTask.execute(descriptor);
                            } catch (IOException e) {
                                e.printStackTrace();
                                this.backgroundTask = null;
                                this.trackInfoItem = null;
                                if (this.uiHandler != null) {
                                    this.uiHandler.post(new TrackInfoRunnable(this, item));
                                }
                            }
                        } else {
                            // Items that are neither streams nor assets are read from their URI
                            // path by FileLoadTask.
                            FileLoadTask fileTask = new FileLoadTask(callback);
                            this.backgroundTask = fileTask;
                            fileTask.execute(new String[] { item.getUri() });
                        }
                    }
                } else if (this.uiHandler != null) {
                    this.uiHandler.post(new TrackInfoErrorRunnable(this));
                }
                break;
            }
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        boolean needUpdate;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The stub takes the radio controls layout. If inflation yields nothing, the stub is
        // hidden.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // The inflated controls keep the ids from radio_controls that the lookups below use.
            stub.setInflatedId(View.NO_ID);
            if (stub.inflate() == null) {
                stub.setVisibility(View.GONE);
            }
        }
        // The play, pause and stop buttons all route their clicks to onClick.
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        if (this.stopButton == null) {
            this.stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }
        if (this.listeningActionBarColor == -1) {
            this.listeningActionBarColor = ActionBarHelper.getActionBarColor(this);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.setHomeButtonEnabled(bar, false);
            ActionBarHelper.setupActionBar(bar, this.listeningActionBarColor);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        this.backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageResource(R.drawable.radio40243_background_image);
        }
        View backgroundFrosting = findViewById(R.id.background_frosting);
        if (backgroundFrosting != null) {
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }
        boolean needRefresh = false;
        // The keys read here match the ones onSaveInstanceState writes. A saved trackInfoItem
        // means a lookup was in progress, so the playlist is then loaded without an age limit.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (this.trackInfoItem != null) {
                needRefresh = true;
            }
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        if (!Radio40243_PlaylistManager.isLoadingOrExpanding(this)) {
            // A playlist that does not need expanding is built straight from the four resource
            // arrays and shown at once. An expandable one shows the refresh action and is loaded
            // through the manager.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio40243_track_types, R.array.Radio40243_track_files);
            if (!this.playlistExpandable) {
                PlaylistBuilder builder = new PlaylistBuilder(this);
                this.playlist = builder.setFolder(PLAYLIST_FOLDER).setTracks(this, R.array.Radio40243_track_files, R.array.Radio40243_track_titles, R.array.Radio40243_track_descriptions, R.array.Radio40243_track_types).setExpansionMode(ExpansionMode.AUTOMATIC).setPlaybackOrder(getPlaybackOrder()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
                updateListAdapter(listView);
            } else {
                this.needRefreshAction = true;
                if (this.showingTrackInfo || needRefresh) {
                    needUpdate = false;
                } else {
                    needUpdate = true;
                }
                loadPlaylist(needUpdate ? Radio40243_PlaylistManager.DEFAULT_EXPIRY_MILLISECS : 0L);
            }
        } else {
            // On a fresh start while the manager is already working, expandability is worked out
            // again, because no bundle supplies it. A recreated activity keeps the restored flags.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio40243_track_types, R.array.Radio40243_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }
            if (Radio40243_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // The volume keys change music volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityTracker.onCreate(this);
        AnalyticsHelper.start(this);
    }

    @Override // android.app.Activity
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(pos)) {
            AudioItem item = this.playlist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(MENU_TYPE_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (this.ringtoneAllowed) {
                menu.add(MENU_TYPE_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                menu.add(MENU_TYPE_NOTIFICATION, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                menu.add(MENU_TYPE_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                menu.add(MENU_TYPE_SHARE, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider share = (ShareActionProvider) shareMenuItem.getActionProvider();
                share.setShareHistoryFileName("share_history.xml");
                share.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        super.getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.refreshInProgress) {
                showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity, android.app.Activity
    protected void onDestroy() {
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        if (this.backgroundTask != null) {
            this.backgroundTask.cancel(true);
            this.backgroundTask = null;
        }
        this.trackInfoItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override // android.app.ListActivity
    protected void onListItemClick(ListView list, View view, int listPosition, long id) {
        int position = listPosition + this.listOffset;
        if (position >= 0) {
            playTrack(position);
        }
        super.onListItemClick(list, view, listPosition, id);
    }

    @Override // android.app.Activity
    public boolean onContextItemSelected(android.view.MenuItem item) {
        AudioItem curItem;
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }
        int pos = itemId + this.listOffset;
        switch (item.getGroupId()) {
            case MENU_TYPE_RINGTONE:
                if (this.ringtoneAllowed) {
                    setTrackAsSound(pos, RingtoneManager.TYPE_RINGTONE);
                }
                return true;
            case MENU_TYPE_NOTIFICATION:
                if (this.notificationAllowed) {
                    setTrackAsSound(pos, RingtoneManager.TYPE_NOTIFICATION);
                }
                return true;
            case MENU_TYPE_ALARM:
                if (this.alarmAllowed) {
                    setTrackAsSound(pos, RingtoneManager.TYPE_ALARM);
                }
                return true;
            // Shares one track's text built by buildNowPlayingText, or the station title when that
            // text is empty. A missing playlist or item gives an error toast instead.
            case MENU_TYPE_SHARE:
                if (this.shareAllowed) {
                    Intent shareIntent = null;
                    if (this.playlist != null) {
                        AudioItem curItem2 = this.playlist.getItem(pos);
                        if (curItem2 != null) {
                            String txt = buildNowPlayingText(curItem2);
                            if (txt.length() == 0) {
                                txt = getString(R.string.listening_to) + " " + ActionBarHelper.getTitle(this, this.listeningActionBarColor);
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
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
                return true;
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 20:
            default:
                return super.onContextItemSelected(item);
            // Stores the item and opens the progress dialog. onPrepareDialog then starts the
            // lookup task.
            case MENU_TYPE_TRACK_INFO:
                if (this.playlist != null && (curItem = this.playlist.getItem(pos)) != null) {
                    this.trackInfoItem = curItem;
                    showDialog(DIALOG_GETTING_TRACK_INFO);
                    return true;
                }
                return true;
            // Downloads a downloadable, non-live item, through the bound cache service when there
            // is one, or otherwise by starting AudioCacheService with a DOWNLOAD intent. This
            // group sets autoplay to true and the next one sets it to false.
            case 11:
                if (this.playlist != null && (curItem = this.playlist.getItem(pos)) != null && curItem.isDownloadable() && !curItem.getTrackType().isLiveStream()) {
                    if (this.audioCacheService != null) {
                        this.audioCacheService.download(curItem.getUri(), false, true);
                    } else {
                        Intent intent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", curItem.getUri());
                        intent.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", true);
                        startService(intent);
                    }
                }
                return true;
            case 12:
                if (this.playlist != null && (curItem = this.playlist.getItem(pos)) != null && curItem.isDownloadable() && !curItem.getTrackType().isLiveStream()) {
                    if (this.audioCacheService != null) {
                        this.audioCacheService.download(curItem.getUri(), false, false);
                    } else {
                        Intent intent2 = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                        intent2.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", curItem.getUri());
                        intent2.putExtra("com.mivorio.dev245803.app290185.extra.AUTOPLAY", false);
                        startService(intent2);
                    }
                }
                return true;
            // Cancelling a download needs the bound cache service; otherwise nothing happens.
            case 13:
                if (this.playlist != null && this.audioCacheService != null && (curItem = this.playlist.getItem(pos)) != null) {
                    this.audioCacheService.cancelDownload(curItem.getUri());
                }
                return true;
            case 14:
                playTrack(pos);
                return true;
            case 15:
                playTrack(pos);
                return true;
            // Pause and stop act only when the selected row is the current index of the playlist
            // the service holds, so acting on another row leaves playback alone.
            case 16:
                if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(pos)) {
                    this.audioService.syncPlaylist();
                    this.audioService.setResumeEnabled(false);
                    Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                    startService(pauseIntent);
                }
                return true;
            case 17:
                if (!(this.audioService == null || this.playlist == null || !this.playlist.isSamePlaylist(this.audioService.getPlaylist()) || !this.playlist.isCurrentIndex(pos))) {
                    this.audioService.syncPlaylist();
                    this.audioService.setResumeEnabled(false);
                    Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(stopIntent);
                }
                return true;
            // For the current row of the playing list, the player is released and the cached
            // progress reset to 0. For any other row, only the progress is reset, and only when
            // the cache service is bound. The list is redrawn when something changed.
            case 18:
                boolean refresh = false;
                if (this.audioService != null && this.playlist != null) {
                    if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(pos)) {
                        this.audioService.syncPlaylist();
                        this.audioService.setResumeEnabled(false);
                        this.audioService.releasePlayer();
                        if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getUriAt(pos), 0);
                        }
                        refresh = true;
                    } else if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getUriAt(pos), 0);
                        refresh = true;
                    }
                    if (refresh) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                return true;
            // Deletes the item's cached copy, directly when the cache service is bound, or
            // otherwise with a DELETE intent to AudioCacheService.
            case 19:
                if (!(this.playlist == null || (curItem = this.playlist.getItem(pos)) == null)) {
                    if (this.audioCacheService != null) {
                        this.audioCacheService.deleteItem(curItem.getUri());
                    } else {
                        Intent delIntent = new Intent("com.mivorio.dev245803.app290185.AudioCache.action.DELETE", null, this, AudioCacheService.class);
                        delIntent.putExtra("com.mivorio.dev245803.app290185.extra.FROM_URI", curItem.getUri());
                        startService(delIntent);
                    }
                }
                return true;
        }
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.stop:
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.refresh:
                savePlaybackState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaybackOrder(PlaybackOrder.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaybackOrder(PlaybackOrder.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                handled = false;
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                handled = false;
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                handled = false;
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            // Scrolls to the current track when the playlist's current index is valid; otherwise
            // it shows the no-current-track toast.
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    if (this.playlist.isValidIndex(this.playlist.getCurrentIndex())) {
                        getListView().setSelection(this.playlist.getCurrentIndex());
                        handled = true;
                        break;
                    }
                }
                Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        if ((handled || ActionBarHelper.handleOptionsItem(this, item)) || super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override // android.app.Activity
    protected void onPause() {
        ActivityTracker.beforePause();
        ActivityTracker.onPause(this);
        super.onPause();
        savePlaybackState();
        this.retainingConfig = false;
    }

    @Override // android.app.Activity
    protected void onRestart() {
        // Only expandable playlists are reloaded. An EXPANDED status sends the playlist through
        // expansion again, a SAVED one loads the file, and any other status does nothing.
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Radio40243_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(Radio40243_PlaylistManager.DEFAULT_EXPIRY_MILLISECS);
            }
        }
    }

    @Override // android.app.Activity
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The list state is only stored here. onResume applies it once and then clears it, so it
        // is not applied twice.
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityTracker.onResume(this);
    }

    @Override // android.app.Activity
    public Object onRetainNonConfigurationInstance() {
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity, android.app.Activity
    protected void onStart() {
        super.onStart();
        ActivityTracker.onStart(this);
        ActionBarHelper.applyActionBarColor(getSupportActionBar(), this.listeningActionBarColor);
        this.playbackMode = PodcastPreferences.getPlaybackMode(this);
        // The player type matches the value the play button sends.
        if (!this.serviceBoundFlag && !this.serviceBindRequested) {
            this.serviceBindRequested = true;
            Intent intent = new Intent("com.mivorio.dev245803.app290185.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
            bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev245803.app290185.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev245803.app290185.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev245803.app290185.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev245803.app290185.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Radio40243$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if (this.ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Radio40243$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                registerReceiver(this.ringtoneReceiver, filter);
            }
        }
        if (this.playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev245803.app290185.Radio40243.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Radio40243$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                registerReceiver(this.playlistReceiver, filter);
            }
        }
        updateNowPlaying();
    }

    @Override // com.actionbarsherlock.app.SherlockListActivity, android.app.Activity
    protected void onStop() {
        // The playlist is saved only when it is expandable and the manager is not already saving
        // or expanding it. The unbind and the unregistering below pair with onStart, so no
        // broadcasts reach this screen while it is stopped.
        super.onStop();
        if (this.playlistExpandable && !Radio40243_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (this.cacheRefreshTask != null) {
            this.cacheRefreshTask.cancel(true);
            this.cacheRefreshTask = null;
        }
        if (this.serviceBoundFlag) {
            unbindService(this.audioConnection);
            this.serviceBoundFlag = false;
            this.serviceBindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Cached views are nulled so they are looked up again after the next start; a null
        // trackTitleView also lets updateNowPlaying reset the title.
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshProgress();
        ActivityTracker.onStop();
    }

    @Override // android.app.Activity
    protected void onUserLeaveHint() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.syncPlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("com.mivorio.dev245803.app290185.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev245803.app290185.extra.PLAYER_TYPE", AudioService.PLAYER_TYPE);
                    startService(intent);
                    return;
                }
                return;
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                    startService(intent);
                    return;
                }
                return;
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    startService(intent);
                    return;
                }
                return;
            } else if (id == R.id.prev) {
                // When the service holds this playlist, previous and next go to the service.
                // Otherwise only the local current index moves and the list is redrawn, and with
                // no playlist an error toast is shown.
                if (isCurrentPlaylistPlaying()) {
                    Intent intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                    startService(intent);
                    return;
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (id == R.id.next) {
                if (isCurrentPlaylistPlaying()) {
                    Intent intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                    startService(intent);
                    return;
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE: any order other than SEQUENTIAL
                // switches it back to SEQUENTIAL.
                PlaybackOrder mode = getPlaybackOrder();
                if (mode == PlaybackOrder.SEQUENTIAL) {
                    setPlaybackOrder(PlaybackOrder.SHUFFLE, "Shuffle is on.");
                    return;
                } else {
                    setPlaybackOrder(PlaybackOrder.SEQUENTIAL, "Shuffle is off.");
                    return;
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF → ONE_TRACK → ALL_TRACKS → OFF, starting from OFF when there
                // is no playlist.
                RepeatMode mode = this.playlist != null ? this.playlist.getRepeatMode() : RepeatMode.OFF;
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
                        return;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
                        return;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, "Repeat is off.");
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
