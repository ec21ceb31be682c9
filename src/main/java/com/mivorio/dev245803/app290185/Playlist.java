/*
 * Holds one list of AudioItems with a current index, playback order, repeat mode and last playback
 * state, and moves the index through next and previous. isSamePlaylist compares only id and owner
 * class, while matches also compares the current index and every track in order. It is written to
 * and rebuilt from a Parcel; writeToParcel and CREATOR must keep the same field order.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one radio screen, with the playing position and modes. Its id comes from the
 * screen's class and the asset folder, so a list rebuilt by a new screen instance is the same
 * playlist as the one the service kept.
 */
final class Playlist implements Parcelable {
    private final String id;
    private final String activityClassName;
    private final String folder;
    private final String title;
    private final String description;
    private final ExpansionMode expansionMode;
    private final List<AudioItem> items;
    private PlaybackOrder playbackOrder;
    private RepeatMode repeatMode;
    private PlaybackState playerState = PlaybackState.Stopped;
    /**
     * -1 means no track is chosen, and getCurrentItem then returns null. setCurrentIndex does no
     * range check, so any value can be stored here.
     */
    private int currentIndex = -1;
    /**
     * Used only by shuffle in next; it is not written to the parcel.
     */
    private final Random random = new Random();

    Playlist(String id, String activityClassName, String folder, String title, String description,
             ExpansionMode expansionMode, PlaybackOrder playbackOrder, RepeatMode repeatMode, List<AudioItem> items) {
        this.id = id;
        this.activityClassName = activityClassName;
        this.folder = folder;
        this.title = title;
        this.description = description;
        this.expansionMode = expansionMode;
        this.playbackOrder = playbackOrder;
        this.repeatMode = repeatMode;
        // The list is kept as given, not copied, so the caller's list and this playlist share
        // later changes.
        this.items = items;
    }

    /** True when a track type in the arrays is a playlist that the PlaylistManager must expand. */
    static boolean isExpandable(Context context, int typesRes, int filesRes) {
        Resources resources = context.getResources();
        String[] types = resources.getStringArray(typesRes);
        // Only indexes present in both arrays are checked, so a type with no matching file entry
        // is ignored.
        int count = Math.min(types.length, resources.getStringArray(filesRes).length);
        for (int i = 0; i < count; i++) {
            if (TrackType.parse(types[i]) == TrackType.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    boolean isSamePlaylist(Playlist other) {
        // Tracks and the current position are not compared; matches does that.
        return other != null && id.equals(other.id) && activityClassName.equals(other.activityClassName);
    }

    /** The same playlist with the same tracks, on the same track. */
    boolean matches(Object other) {
        if (!(other instanceof Playlist) || !isSamePlaylist((Playlist) other)
                || ((Playlist) other).currentIndex != currentIndex) {
            return false;
        }
        List<AudioItem> otherItems = ((Playlist) other).items;
        if (otherItems.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).matches(otherItems.get(i))) {
                return false;
            }
        }
        return true;
    }

    int size() {
        return items.size();
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getUriAt(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getUri() : null;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).matches(item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves to the track that plays next. A completed track repeats under ONE_TRACK; shuffle
     * picks another track at random; ALL_TRACKS wraps past the end.
     *
     * @return false when there is no next track, the index then stays
     */
    boolean next(AdvanceReason reason) {
        int count = items.size();
        if (count == 0) {
            return false;
        }
        // A finished track under ONE_TRACK keeps its index and returns true; any other reason
        // falls through and moves on.
        if (reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return true;
        }
        // Shuffle never reports an end, whatever the repeat mode; with a single track it falls
        // through to the sequential rules.
        if (playbackOrder == PlaybackOrder.SHUFFLE && count > 1) {
            // Draws from count - 1 slots and shifts draws at or above the current index up by one,
            // so with a valid current index the same track is never picked: with 5 tracks on index
            // 2, draws 0, 1, 2, 3 give 0, 1, 3, 4.
            int index = random.nextInt(count - 1);
            currentIndex = index >= currentIndex ? index + 1 : index;
            return true;
        }
        // From -1 this selects index 0.
        if (currentIndex + 1 < count) {
            currentIndex++;
            return true;
        }
        // Past the last track ALL_TRACKS wraps to 0; otherwise the index stays and false is
        // returned.
        if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = 0;
            return true;
        }
        return false;
    }

    /** Moves back one track; ALL_TRACKS wraps from the first to the last. */
    boolean previous() {
        // Shuffle order is not used going back; this steps to the preceding index.
        if (currentIndex > 0) {
            currentIndex--;
            return true;
        }
        // From 0 or -1 under ALL_TRACKS this jumps to the last track; the empty check keeps size()
        // - 1 from putting the index back to -1.
        if (repeatMode == RepeatMode.ALL_TRACKS && !items.isEmpty()) {
            currentIndex = items.size() - 1;
            return true;
        }
        return false;
    }

    PlaybackOrder getPlaybackOrder() {
        return playbackOrder;
    }

    void setPlaybackOrder(PlaybackOrder playbackOrder) {
        this.playbackOrder = playbackOrder;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlaybackState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlaybackState playerState) {
        this.playerState = playerState;
    }

    String getFolder() {
        return folder;
    }

    String getId() {
        return id;
    }

    String getActivityClassName() {
        return activityClassName;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    ExpansionMode getExpansionMode() {
        return expansionMode;
    }

    List<AudioItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums go as their names, the index as an int, and the tracks last as a typed list;
        // CREATOR reads in exactly this order.
        dest.writeString(id);
        dest.writeString(activityClassName);
        dest.writeString(folder);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(expansionMode.name());
        dest.writeString(playbackOrder.name());
        dest.writeString(repeatMode.name());
        dest.writeString(playerState.name());
        dest.writeInt(currentIndex);
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so the reads follow the write order;
            // an enum name that no longer exists makes valueOf throw.
            Playlist playlist = new Playlist(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    ExpansionMode.valueOf(in.readString()), PlaybackOrder.valueOf(in.readString()), RepeatMode.valueOf(in.readString()),
                    new ArrayList<AudioItem>());
            // State and index have no constructor parameter, so they are set after construction.
            playlist.playerState = PlaybackState.valueOf(in.readString());
            playlist.currentIndex = in.readInt();
            // Fills the new ArrayList passed to the constructor, which the playlist holds as its
            // items.
            in.readTypedList(playlist.items, AudioItem.CREATOR);
            return playlist;
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
