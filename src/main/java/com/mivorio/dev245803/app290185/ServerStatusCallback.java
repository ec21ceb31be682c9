/*
 * Receives a server status for an audio item, fills the activity's track-info fields from it, and
 * shows the track-info dialog.
 */
package com.mivorio.dev245803.app290185;

final class ServerStatusCallback implements StatusCallback {
	final Radio40243 radio;
	final AudioItem item;

	ServerStatusCallback(Radio40243 activity, AudioItem audioItem) {
		radio = activity;
		item = audioItem;
	}

	@Override
	public final void onStatus(ServerStatus status) {
		// Dismisses the progress dialog before showing the track-info dialog with the results.
		radio.removeDialog(Radio40243.DIALOG_GETTING_TRACK_INFO);
		// Clearing backgroundTask marks the status lookup as finished.
		radio.backgroundTask = null;
		// A null status or one equal to ServerStatus.empty() falls back to the item's title and an
		// empty status block.
		if (status != null && status != ServerStatus.empty()) {
			String lf = System.getProperty("line.separator");
			// The title gets a blank line and the song title only when the title is non-empty.
			if (status.getSongTitle().length() > 0)
				radio.trackInfoTitle = new StringBuilder().append(item.getTitle()).append(lf).append(lf).append(status.getSongTitle()).toString();
			else
				radio.trackInfoTitle = item.getTitle();
			// For example, online 1, current 5, unique 3, peak 9, max 50 and bitrate 128 gives
			// "Status: online", "Current Listeners: 5 (3 unique)", "Peak Listeners: 9", "Max
			// Listeners: 50" and "Bitrate: 128" on separate lines. An online value of 0 gives
			// "Status: offline".
			radio.trackInfoShoutcast = new StringBuilder().append(status.getOnline() == 0 ? "Status: offline" : "Status: online").append(lf).append("Current Listeners: ").append(status.getCurrentListeners()).append(" (").append(status.getUniqueListeners()).append(" unique)").append(lf).append("Peak Listeners: ").append(status.getPeakListeners()).append(lf).append("Max Listeners: ").append(status.getMaxListeners()).append(lf).append("Bitrate: ").append(status.getBitrate()).toString();
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked, because a server status carries none of them.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		// The scroll position is reset and the flags are set before showDialog, so the dialog
		// opens at the top with the new text.
		radio.trackInfoItem = null;
		radio.showDialog(Radio40243.DIALOG_TRACK_INFO);
	}
}
