package com.mivorio.dev245803.app290185;

// shows basic track info of an item
final class ShowInfoRunnable implements Runnable {
	final Radio40245 radio;
	final AudioItem item;

	ShowInfoRunnable (final Radio40245 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	/**
	 * Shows only the title and description. Every other track info field is cleared so nothing
	 * from a previous item remains.
	 */
	public final void run () {
		// remove info task dialog
		radio.removeDialog(Radio40245.DIALOG_GETTING_TRACK_INFO);

		// hide refresh progress
		radio.hideRefreshProgress();


		// fill track info
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();

		// update playback ui
		radio.updatePlaybackUi();

		// update showing track info
		radio.showingTrackInfo = true;

		// Called after the fields are set and the UI is updated.
		radio.showDialog(Radio40245.DIALOG_TRACK_INFO);
	}
}
