package com.mivorio.dev245803.app290185;

// callback for track info result
final class ResultCallback implements StationListener {
	final Radio40245 radio;
	final AudioItem item;

	ResultCallback (final Radio40245 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Fills artist, album and year from the station, or blanks them when the station is null. The
	 * shoutcast text is always cleared.
	 */
	@Override
	public final void onStationLoaded (final Station station) {
		// remove info task dialog
		radio.removeDialog(Radio40245.DIALOG_GETTING_TRACK_INFO);

		// hide refresh progress
		radio.hideRefreshProgress();

		// fill track info
		radio.trackInfoTitle = item.getTitle();
		if (station != null) {
			radio.trackInfoArtist = station.getArtist();
			radio.trackInfoAlbum = station.getAlbum();
			radio.trackInfoYear = station.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();

		// update playback ui
		radio.updatePlaybackUi();

		// update showing track info
		radio.showingTrackInfo = true;


		// Called last, once every track info field has been set.
		radio.showDialog(Radio40245.DIALOG_TRACK_INFO);
	}
}
