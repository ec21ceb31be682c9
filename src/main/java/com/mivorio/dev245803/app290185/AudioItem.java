package com.mivorio.dev245803.app290185;

import android.os.Parcel;
import android.os.Parcelable;

/** One track of a playlist: its URI (an asset name in the playlist's folder, or a URL), title, description and type. */
final class AudioItem implements Parcelable {
    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.REMOTE);

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType trackType;

    AudioItem(String uri, String title, String description, TrackType trackType) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.trackType = trackType;
    }

    static AudioItem empty() {
        return EMPTY;
    }

    static boolean isSameTrack(AudioItem a, AudioItem b) {
        return a == b || (a != null && a.matches(b));
    }

    boolean matches(AudioItem other) {
        return other != null && uri.equals(other.uri) && trackType == other.trackType;
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    // Tags are read from the media by the track-info tasks; the playlist entries carry none.
    String getAlbum() {
        return null;
    }

    String getArtist() {
        return null;
    }

    String getYear() {
        return null;
    }

    TrackType getTrackType() {
        return trackType;
    }

    /** True when the URI is a web address that can be shared. */
    boolean isRemote() {
        return !isAsset();
    }

    boolean isAsset() {
        return trackType == TrackType.ASSET;
    }

    boolean isDownloadable() {
        return trackType == TrackType.REMOTE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(trackType.name());
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
