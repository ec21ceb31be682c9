package com.mivorio.dev245803.app290185;

/** What is known of the playing track or stream: its tags, or a stream's current title and URL. */
public final class Station {
    private static final Station EMPTY = new StationBuilder().build();

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String streamUrl;

    Station(StationBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        streamUrl = builder.streamUrl;
    }

    static Station empty() {
        return EMPTY;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getStreamUrl() {
        return streamUrl;
    }
}
