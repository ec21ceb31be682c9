/*
 * Each subclass supplies a dashboard row, a screen class, the name of its saved playlist file and
 * its expected titles. setUp opens that screen through ScreenHarness and lays out its list rows.
 * Each test then drives the screen with taps, menu items and button clicks, pumping the harness
 * after each action before it asserts. tearDown stops the harness. The harness, the screen and the
 * bound AudioService are rebuilt for every test, so no state carries from one test to the next.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The jobs of a radio screen, run through the screen as a user would: opened from its dashboard
 * row, with AudioService bound for real. Each screen's test names its row and its tracks: a live
 * stream, an asset, a remote file and an M3U playlist, which expands into two streams.
 */
public abstract class RadioScreenTestBase {
    /**
     * Dashboard row that opens the screen. It is not a list position; the row parameter of tapRow
     * is.
     */
    private final int row;
    private final Class<? extends SherlockListActivity> screen;
    /**
     * Expected titles in list order after the M3U entry has expanded. Its length is the expected
     * row count.
     */
    private final String[] titles;
    /**
     * File in the app's files directory that must exist once the screen has expanded its playlist.
     */
    private final String savedFile;
    /**
     * These three fields are package-private so subclasses can use them, and setUp assigns them
     * afresh for each test.
     */
    ScreenHarness harness;
    SherlockListActivity radio;
    AudioService audio;

    RadioScreenTestBase(int row, Class<? extends SherlockListActivity> screen, String savedFile, String... titles) {
        this.row = row;
        this.screen = screen;
        this.savedFile = savedFile;
        this.titles = titles;
    }

    @Before
    public void setUp() throws Exception {
        harness = new ScreenHarness();
        audio = harness.audio.get();
        radio = harness.openFromDashboard(row, screen);
        // populateItems makes the ListView create its row views; without it, item clicks and
        // getChildAt find no rows under Robolectric.
        shadowOf(radio.getListView()).populateItems();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Clicks a list position as a user tap would, then pumps so that the service and screen have
     * handled it before the caller asserts.
     */
    void tapRow(int row) {
        ListView list = radio.getListView();
        shadowOf(list).performItemClick(row);
        harness.pump();
    }

    private void click(int id) {
        radio.findViewById(id).performClick();
        harness.pump();
    }

    /**
     * Unlike a bare clickMenuItem call, this fails the test if the menu item was not handled, and
     * it pumps afterwards.
     */
    private void menu(int id) {
        assertTrue(shadowOf(radio).clickMenuItem(id));
        harness.pump();
    }

    private TextView dialogText(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void dashboardOpensTheScreenWithItsExpandedPlaylist() {
        ListView list = radio.getListView();
        // The count must equal the number of titles, which proves the M3U entry was replaced by
        // its two streams rather than shown as one row.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((AudioItem) list.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(radio.getFileStreamPath(savedFile).exists());
    }

    @Test
    public void tapAndControlsPlayPauseStopAndMove() {
        tapRow(1);
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals(titles[1], ScreenHarness.text(radio, R.id.track_title));
        // While the track plays, the pause button is shown; after stop, the play button is visible
        // again.
        assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());

        click(R.id.pause);
        assertEquals(PlaybackState.Paused, audio.getState());
        click(R.id.play);
        assertEquals(PlaybackState.Playing, audio.getState());
        click(R.id.next);
        // next and prev move the service playlist's index one step each way, from the tapped row 1
        // to 2 and back to 1.
        assertEquals(2, audio.getPlaylist().getCurrentIndex());
        click(R.id.prev);
        assertEquals(1, audio.getPlaylist().getCurrentIndex());
        click(R.id.stop);
        assertEquals(PlaybackState.Stopped, audio.getState());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void elapsedTimeFollowsPlaybackAndBlinksWhilePaused() {
        tapRow(2);
        // Idling the main looper for 3.1 seconds lets three whole seconds pass on the elapsed
        // label, shown as minutes, a colon and two-digit seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("0:03", ScreenHarness.text(radio, R.id.time_current));
        click(R.id.pause);
        // While paused, the label's visibility is expected to flip within 500 ms, so comparing it
        // before and after catches the blink.
        int before = radio.findViewById(R.id.time_current).getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(before != radio.findViewById(R.id.time_current).getVisibility());
    }

    @Test
    public void shuffleAndRepeatChangeTheServicePlaylist() {
        tapRow(1);
        // This menu click does not pump; the service playlist is expected to switch to shuffle at
        // once.
        shadowOf(radio).clickMenuItem(R.id.shuffle_mode_on);
        assertEquals(PlaybackOrder.SHUFFLE, audio.getPlaylist().getPlaybackOrder());
        menu(R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, audio.getPlaylist().getRepeatMode());
        // Each click on the repeat indicator moves to the next mode: from ALL_TRACKS to OFF, then
        // from OFF to ONE_TRACK.
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.OFF, audio.getPlaylist().getRepeatMode());
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ONE_TRACK, audio.getPlaylist().getRepeatMode());
        // A rebuilt playlist keeps the chosen order, and the indicator turns shuffle off again.
        menu(R.id.refresh);
        assertEquals(PlaybackOrder.SHUFFLE, audio.getPlaylist().getPlaybackOrder());
        click(R.id.indicator_shuffle_box);
        assertEquals(PlaybackOrder.SEQUENTIAL, audio.getPlaylist().getPlaybackOrder());
    }

    @Test
    public void trackInfoOfAnAssetAndOfALiveStream() {
        // The context item chosen here opens the track info dialog for row 1, the asset, whose
        // description must match the list item's.
        radio.onContextItemSelected(ScreenHarness.menuItem(1, 6));
        harness.pump();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(titles[1], dialogText(info, R.id.title_text).getText().toString());
        assertEquals(((AudioItem) radio.getListAdapter().getItem(1)).getDescription(), dialogText(info, R.id.description_text).getText().toString());
        ((AlertDialog) info).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric prepares a managed dialog only when it creates it; a device prepares it on
        // every showing.
        radio.removeDialog(2);

        harness.server.setTitles("Night Song - Band");
        radio.onContextItemSelected(ScreenHarness.menuItem(0, 6));
        harness.pump();
        info = ShadowDialog.getLatestDialog();
        // For a live stream, the title field holds the station title, a blank line, then the title
        // that the harness server reports.
        assertEquals(titles[0] + "\n\nNight Song - Band", dialogText(info, R.id.title_text).getText().toString());
        assertTrue(dialogText(info, R.id.shoutcast_text).getText().toString().startsWith("Status: online"));
    }

    @Test
    public void trackInfoOfAnAssetGoesOnAfterARotation() {
        radio.onContextItemSelected(ScreenHarness.menuItem(1, 6));
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(radio, state);
        // Robolectric's showDialog manages no dialogs, so the progress dialog is saved here as a
        // device saves it, for the new screen to restore.
        Bundle dialogs = new Bundle();
        // setup(state) hands this bundle to the new activity. After pumping, dialog 2 on the
        // rotated screen must show the asset's title, so the info work begun before the rotation
        // completes there.
        dialogs.putIntArray("android:savedDialogIds", new int[] {3});
        dialogs.putBundle("android:dialog_3", shadowOf(radio).getDialogById(3).onSaveInstanceState());
        state.putBundle("android:savedDialogs", dialogs);
        SherlockListActivity rotated = Robolectric.buildActivity(screen, radio.getIntent()).setup(state).get();
        harness.pump();
        assertEquals(titles[1], dialogText(shadowOf(rotated).getDialogById(2), R.id.title_text).getText().toString());
    }

    @Test
    public void shareSendsTheTrackAsText() {
        radio.onContextItemSelected(ScreenHarness.menuItem(2, 4));
        Intent share = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        AudioItem remote = (AudioItem) radio.getListAdapter().getItem(2);
        // The shared text is the fixed prefix, then the title, a space and the item's URI.
        assertEquals("Listening to " + remote.getTitle() + " " + remote.getUri(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refreshExpandsThePlaylistAgain() {
        // Clearing the started services and deleting the saved file first ensure that the EXPAND
        // intent peeked next, and the file found after pumping, both come from this refresh.
        shadowOf(harness.app).clearStartedServices();
        radio.getFileStreamPath(savedFile).delete();
        assertTrue(shadowOf(radio).clickMenuItem(R.id.refresh));
        Intent expand = shadowOf(harness.app).peekNextStartedService();
        assertTrue(expand.getAction().endsWith(".PlaylistManager.action.EXPAND"));
        harness.pump();
        assertTrue(radio.getFileStreamPath(savedFile).exists());
        assertEquals(titles.length, radio.getListView().getAdapter().getCount());
    }

    @Test
    public void aboutOpensTheAboutDialog() {
        menu(R.id.about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About Mivorio Radio", shadowOf(about).getTitle().toString());
        // The about dialog must contain a view for the app version, not only a title.
        assertNotNull(about.findViewById(R.id.app_version));
    }

    @Test
    public void goToCurrentTrackSelectsThePlayingRow() {
        // Row 4 is the second expanded stream; the menu item is expected to select the row that is
        // playing.
        tapRow(4);
        menu(R.id.goto_current_track);
        assertEquals(4, radio.getListView().getSelectedItemPosition());
    }
}
