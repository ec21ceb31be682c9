/*
 * Checks the Playlist model on its own, with no screen involved. Each test builds a playlist from
 * the Radio40243 track resources through PlaylistBuilder, varying only the repeat mode and the
 * playback order. It then either drives the current index with next and previous, or writes the
 * playlist to a Parcel and reads it back. The assertions fix how repeat mode, shuffle and the
 * advance reason choose the next index, and which fields a parcel round trip keeps.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistModelTest {

    /**
     * Both tests rely on this helper giving the same folder, tracks and owner class on every call,
     * so two playlists differ only in repeat mode and order. The index checks below treat index 3
     * as the last track.
     */
    private static Playlist screenPlaylist(RepeatMode repeat, PlaybackOrder order) {
        return new PlaylistBuilder(RuntimeEnvironment.getApplication()).setFolder("Radio40243/folder")
                .setTracks(RuntimeEnvironment.getApplication(), R.array.Radio40243_track_files, R.array.Radio40243_track_titles,
                        R.array.Radio40243_track_descriptions, R.array.Radio40243_track_types)
                .setExpansionMode(ExpansionMode.AUTOMATIC).setPlaybackOrder(order).setRepeatMode(repeat)
                .setOwnerClass(Radio40243_PlaylistManager.class.getName()).build();
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        Playlist off = screenPlaylist(RepeatMode.OFF, PlaybackOrder.SEQUENTIAL);
        off.setCurrentIndex(3);
        // With repeat off, advancing past a completed last track returns false and leaves the
        // index at 3 instead of wrapping to 0.
        assertFalse(off.next(AdvanceReason.COMPLETED));
        assertEquals(3, off.getCurrentIndex());
        assertTrue(off.previous());
        assertEquals(2, off.getCurrentIndex());

        Playlist one = screenPlaylist(RepeatMode.ONE_TRACK, PlaybackOrder.SEQUENTIAL);
        one.setCurrentIndex(1);
        // Repeat one replays the track on completion, so the index stays at 1. A MANUAL advance
        // ignores the repeat and moves on to 2.
        assertTrue(one.next(AdvanceReason.COMPLETED));
        assertEquals(1, one.getCurrentIndex());
        assertTrue(one.next(AdvanceReason.MANUAL));
        assertEquals(2, one.getCurrentIndex());

        Playlist all = screenPlaylist(RepeatMode.ALL_TRACKS, PlaybackOrder.SEQUENTIAL);
        all.setCurrentIndex(3);
        // Repeat all wraps in both directions: forward from the last index 3 gives 0, and back
        // from 0 gives 3.
        assertTrue(all.next(AdvanceReason.COMPLETED));
        assertEquals(0, all.getCurrentIndex());
        assertTrue(all.previous());
        assertEquals(3, all.getCurrentIndex());

        Playlist shuffle = screenPlaylist(RepeatMode.OFF, PlaybackOrder.SHUFFLE);
        shuffle.setCurrentIndex(3);
        // Twenty random advances give repeated chances to catch a shuffle that picks the current
        // track again or leaves the valid range. Even with repeat off, each advance must report
        // true.
        for (int i = 0; i < 20; i++) {
            int before = shuffle.getCurrentIndex();
            assertTrue(shuffle.next(AdvanceReason.COMPLETED));
            assertNotEquals(before, shuffle.getCurrentIndex());
            assertTrue(shuffle.isValidIndex(shuffle.getCurrentIndex()));
        }
    }

    @Test
    public void rebuiltListIsTheSamePlaylistAndSurvivesAParcel() {
        Playlist first = screenPlaylist(RepeatMode.OFF, PlaybackOrder.SEQUENTIAL);
        Playlist rebuilt = screenPlaylist(RepeatMode.ALL_TRACKS, PlaybackOrder.SHUFFLE);
        // These two playlists differ only in repeat mode and order, so isSamePlaylist and matches
        // must ignore both. A different folder must break the sameness.
        assertTrue(first.isSamePlaylist(rebuilt));
        assertTrue(first.matches(rebuilt));
        Playlist other = new PlaylistBuilder(RuntimeEnvironment.getApplication()).setFolder("Radio40244/folder")
                .setOwnerClass(Radio40243_PlaylistManager.class.getName()).build();
        assertFalse(first.isSamePlaylist(other));

        first.setCurrentIndex(2);
        first.setPlayerState(PlaybackState.Paused);
        // setDataPosition(0) rewinds after writing; without it CREATOR would start reading at the
        // end of the data. The index and player state set above must survive, along with the
        // folder and each item's kind of source.
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Playlist copy = Playlist.CREATOR.createFromParcel(parcel);
        assertTrue(copy.matches(first));
        assertEquals(2, copy.getCurrentIndex());
        assertEquals(PlaybackState.Paused, copy.getPlayerState());
        assertEquals("Radio40243/folder", copy.getFolder());
        assertTrue(copy.getItem(1).isAsset());
        assertTrue(copy.getItem(2).isDownloadable());
        // isExpandable is a static check on the raw type and file arrays, independent of any built
        // playlist.
        assertTrue(Playlist.isExpandable(RuntimeEnvironment.getApplication(), R.array.Radio40243_track_types, R.array.Radio40243_track_files));
    }
}
