/*
 * Runs the shared screen tests against Radio40243, opened from dashboard row 0 with its five
 * expected titles. It adds two checks of its own: a refresh keeps the playing track, and a stream
 * whose server answers at once shows the first title it sends.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Radio40243ScreenTest extends RadioScreenTestBase {
    /**
     * The titles are in list order: the live stream, the asset, the remote file, then the two
     * streams the M3U playlist expands into.
     */
    public Radio40243ScreenTest() {
        super(0, Radio40243.class, "Radio40243_playlist.json",
                "Mivorio Live", "Chime", "Evening Show", "Mivorio Night", "Mivorio Day");
    }

    // The three screens share Playlist, so this screen stands for all of them.
    @Test
    public void refreshKeepsThePlayingTrack() {
        tapRow(1);
        assertTrue(shadowOf(radio).clickMenuItem(R.id.refresh));
        harness.pump();
        assertEquals("Chime", audio.getCurrentItem().getTitle());
        assertEquals("Chime", ScreenHarness.text(radio, R.id.track_title));
        ListView list = radio.getListView();
        shadowOf(list).populateItems();
        TextView row = (TextView) list.getChildAt(1).findViewById(android.R.id.text1);
        // The playing track's row is drawn bold, so a bold row 1 after the refresh shows the
        // rebuilt list still marks the same track.
        assertEquals(Typeface.BOLD, row.getTypeface().getStyle());
    }

    @Test
    public void aStreamThatAnswersAtOnceShowsItsFirstTitle() {
        harness.server.setTitles("First Song - Band");
        tapRow(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlaybackState.Playing, audio.getState());
        assertEquals("First Song - Band", ScreenHarness.text(radio, R.id.track_title));
    }
}
