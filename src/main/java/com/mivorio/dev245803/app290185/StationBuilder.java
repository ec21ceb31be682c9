/*
 * Collects Station fields as strings and builds a Station from itself in build(). Every field
 * starts empty, and every setter turns null into an empty string and returns the builder, so calls
 * can be chained. The copying constructor takes the title, artist, album, year and stream URL from
 * a station and leaves duration and genre empty.
 */
package com.mivorio.dev245803.app290185;

public final class StationBuilder {

    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String duration = "";
    String genre = "";
    String streamUrl = "";

    public StationBuilder() {
    }

    /** A builder holding a copy of the station's fields. */
    StationBuilder(Station station) {
        title = station.getTitle();
        artist = station.getArtist();
        album = station.getAlbum();
        year = station.getYear();
        streamUrl = station.getStreamUrl();
    }

    public final Station build() {
        return new Station(this);
    }

    public final StationBuilder setTitle(final String title) {
        this.title = (title == null) ? "" : title;
        return this;
    }

    public final StationBuilder setArtist(final String artist) {
        this.artist = (artist == null) ? "" : artist;
        return this;
    }

    public final StationBuilder setAlbum(final String album) {
        this.album = (album == null) ? "" : album;
        return this;
    }

    public final StationBuilder setYear(final String year) {
        this.year = (year == null) ? "" : year;
        return this;
    }

    public final StationBuilder setDuration(final String duration) {
        this.duration = (duration == null) ? "" : duration;
        return this;
    }

    public final StationBuilder setGenre(final String genre) {
        this.genre = (genre == null) ? "" : genre;
        return this;
    }


}
