package com.mivorio.dev245803.app290185;

/**
 * Shows the track-info dialog with only the title and description. Artist, album, year and
 * shoutcast text are left empty.
 */
final class TrackInfoRunnable
    implements Runnable
{

    final Radio40243 radio;
    final AudioItem item;

    TrackInfoRunnable(Radio40243 radio, AudioItem audioitem)
    {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(Radio40243.DIALOG_GETTING_TRACK_INFO);
        radio.backgroundTask = null;
        // The view is refreshed before the fields are filled, not after them as in
        // TrackInfoCallback.
        radio.trackInfoItem = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(Radio40243.DIALOG_TRACK_INFO);
    }
}
