/*
 * Handles each metadata reply for the audio service. A usable now-playing title, or failing that a
 * next-track title, replaces the current station's title, refreshes the notification and notifies
 * listeners. It then picks the delay to the next poll from connectivity and from whether a
 * now-playing title came back, and counts failures. It reschedules only while the count is under
 * the limit, and calls onMetadataRequestFinished at the end in every case.
 */
package com.mivorio.dev245803.app290185;

final class MetadataUpdateListener implements PairCallback {
    final AudioService service;

    MetadataUpdateListener(AudioService outer) {
        service = outer;
    }

    @Override
    public final void onPair(String nowPlaying, String nextTrack) {
        // 10000 ms is the floor. For example, a configured interval of 30000 is used as is, while
        // one of 5000 leaves the delay at 10000.
        long nextUpdate = 10000L;
        long interval;
        boolean isOnline = NetworkChecker.isConnected(service);
        if (isOnline) {
            interval = AudioService.METADATA_INTERVAL_CONNECTED;
        } else {
            interval = AudioService.METADATA_INTERVAL_DISCONNECTED;
        }

        // Use the configured interval only if it is at least the default interval.
        if (interval >= 10000L) {
            nextUpdate = interval;
        }

        // Null, empty and "unspecified" in any letter case all count as no title.
        if (nowPlaying != null && !nowPlaying.equals("") && !"unspecified".equalsIgnoreCase(nowPlaying)) {
            // Rebuilds the station only when the title differs, which avoids redundant
            // notification refreshes.
            if (service.currentStation == null || !nowPlaying.equals(service.currentStation.getTitle())) {
                StationBuilder builder = new StationBuilder(service.currentStation);
                builder.title = nowPlaying;
                service.currentStation = builder.build();
                service.updateNotification(service.getDisplayTitle());
                service.notifyStationChanged();
            }

            // Called for every usable now-playing title, even an unchanged one.
            service.onMetadataReceived();
        } else {
            // Using the next-track title still counts as a failure below.
            if (nextTrack != null && !nextTrack.equals("") && !"unspecified".equalsIgnoreCase(nextTrack)
                    && (service.currentStation == null || !nextTrack.equals(service.currentStation.getTitle()))) {
                StationBuilder builder = new StationBuilder(service.currentStation);
                builder.title = nextTrack;
                service.currentStation = builder.build();
                service.updateNotification(service.getDisplayTitle());
                service.notifyStationChanged();
            }

            // No title was found: count the failure and retry with the retry interval,
            // which is limited to 1 minute.
            service.metadataFailureCount++;
            nextUpdate = isOnline ? AudioService.METADATA_RETRY_INTERVAL_CONNECTED : AudioService.METADATA_RETRY_INTERVAL_DISCONNECTED;
            // Caps the retry delay; for example, 90000 becomes 60000.
            nextUpdate = nextUpdate > 60000L ? 60000L : nextUpdate;
        }

        // Cancels any pending update first, so at most one scheduled update is outstanding.
        service.cancelMetadataUpdate();
        // If the failure count is reached, stop changing the metadata.
        int maxFailures = isOnline ? AudioService.MAX_METADATA_FAILURES_CONNECTED : AudioService.MAX_METADATA_FAILURES_DISCONNECTED;
        if (service.metadataFailureCount < maxFailures) {
            // Requires currentStation to be non-null here, because its stream URL is read. The
            // failure count is never reset in this method.
            service.scheduleMetadataUpdate(service.currentStation.getStreamUrl(), nextUpdate);
        }
        service.onMetadataRequestFinished();
    }
}
