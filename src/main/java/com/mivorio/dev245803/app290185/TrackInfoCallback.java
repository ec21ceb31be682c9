package com.mivorio.dev245803.app290185;

/**
 * Fills the track info fields from station details, then shows the track-info dialog.
 */
final class TrackInfoCallback implements StationListener
{

    final Radio40243 radio;
    final AudioItem item;

    TrackInfoCallback(Radio40243 radio, AudioItem audioitem)
    {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onStationLoaded(Station station)
    {
        // The progress dialog is closed and the fields are reset before they are refilled.
        radio.removeDialog(Radio40243.DIALOG_GETTING_TRACK_INFO);
        radio.backgroundTask = null;
        radio.trackInfoTitle = item.getTitle();
        // A null station leaves artist, album and year as empty strings, never null.
        if (station != null)
        {
            radio.trackInfoArtist = station.getArtist();
            radio.trackInfoAlbum = station.getAlbum();
            radio.trackInfoYear = station.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoItem = null;
        radio.showDialog(Radio40243.DIALOG_TRACK_INFO);
    }
}
