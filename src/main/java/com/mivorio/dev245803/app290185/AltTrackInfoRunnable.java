package com.mivorio.dev245803.app290185;

/**
 * Shows the track-info dialog with only the title and description. Artist, album, year and
 * shoutcast text are left empty.
 */
final class AltTrackInfoRunnable
    implements Runnable
{

    final Radio40244 radio;
    final AudioItem item;

    AltTrackInfoRunnable(Radio40244 radio, AudioItem audioitem)
    {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(Radio40244.DIALOG_GETTING_TRACK_INFO);
        radio.infoTask = null;
        // The view is refreshed before the fields are filled, not after them as in
        // AltTrackInfoCallback.
        radio.trackInfoItem = null;
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(Radio40244.DIALOG_TRACK_INFO);
    }
}
