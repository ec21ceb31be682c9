package com.mivorio.dev245803.app290185;

// callback for server status info
final class InfoCallback implements StatusCallback {
	final Radio40245 radio;
	final AudioItem item;

	InfoCallback (final Radio40245 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Fills the track info fields from a server status reply. Every field is set on every path, so
	 * nothing from an earlier item is left behind.
	 */
	@Override
	public final void onStatus (final ServerStatus status) {
		// remove info task dialog
		radio.removeDialog(Radio40245.DIALOG_GETTING_TRACK_INFO);

		// hide refresh progress
		radio.hideRefreshProgress();

		// fill track info
		if (status == null || status == ServerStatus.empty()) {
			// Null and the unknown status are handled alike: only the item title is shown, with no
			// server status text.
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		} else {
			final String newLine = System.getProperty("line.separator");

			// An empty song title adds nothing, so the title is not followed by blank lines.
			if (status.getSongTitle().length() > 0) {
				radio.trackInfoTitle = item.getTitle() + newLine + newLine + status.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}

			// Any nonzero online flag counts as online. A listener line reads, for example,
			// "Current Listeners: 12 (9 unique)".
			radio.trackInfoShoutcast = (status.getOnline() != 0 ? "Status: online" : "Status: offline") + newLine +
					"Current Listeners: " + status.getCurrentListeners() + " (" + status.getUniqueListeners() + " unique)" + newLine +
					"Peak Listeners: " + status.getPeakListeners() + newLine +
					"Max Listeners: " + status.getMaxListeners() + newLine +
					"Bitrate: " + status.getBitrate();
		}
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();

		// update playback ui
		radio.updatePlaybackUi();

		// update showing track info
		radio.showingTrackInfo = true;


		// Called last, once every track info field has been set.
		radio.showDialog(Radio40245.DIALOG_TRACK_INFO);
	}
}
