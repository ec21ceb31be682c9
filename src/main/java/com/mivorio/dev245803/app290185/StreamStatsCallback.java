/*
 * Receives a stream server status, closes the progress dialog, clears infoTask and fills the
 * activity's track-info fields from the status and the item, then shows the track-info dialog.
 * Artist, album and year are always blank here; only the title and the shoutcast text depend on
 * the status.
 */
package com.mivorio.dev245803.app290185;

final class StreamStatsCallback
    implements StatusCallback
{

    final Radio40244 radio;
    final AudioItem item;

    StreamStatsCallback(Radio40244 radio, AudioItem audioitem)
    {
        this.radio = radio;
        item = audioitem;
    }

    @Override
    public final void onStatus(ServerStatus serverstatus)
    {
        radio.removeDialog(Radio40244.DIALOG_GETTING_TRACK_INFO);
        radio.infoTask = null;
        // The != test rejects only null and the exact object that ServerStatus.empty() returns.
        if (serverstatus != null && serverstatus != ServerStatus.empty())
        {
            String newLine = System.getProperty("line.separator");
            // A non-empty song title is added below the item title, after a blank line.
            if(serverstatus.getSongTitle().length() > 0)
            {
                radio.trackInfoTitle = new StringBuilder().append(item.getTitle()).append(newLine).append(newLine).append(serverstatus.getSongTitle()).toString();
            } else
            {
                radio.trackInfoTitle = item.getTitle();
            }
            // Any non-zero online value counts as online; with 12 current and 10 unique listeners
            // the second line reads "Current Listeners: 12 (10 unique)".
            radio.trackInfoShoutcast = (new StringBuilder()).append(serverstatus.getOnline() != 0 ? "Status: online" : "Status: offline").append(newLine).append("Current Listeners: ").append(serverstatus.getCurrentListeners()).append(" (").append(serverstatus.getUniqueListeners()).append(" unique)").append(newLine).append("Peak Listeners: ").append(serverstatus.getPeakListeners()).append(newLine).append("Max Listeners: ").append(serverstatus.getMaxListeners()).append(newLine).append("Bitrate: ").append(serverstatus.getBitrate()).toString();
        } else
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.trackInfoItem = null;
        radio.showDialog(Radio40244.DIALOG_TRACK_INFO);
    }
}
