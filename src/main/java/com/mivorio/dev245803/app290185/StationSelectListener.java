/*
 * Copies a loaded station's title onto the audio service's current station, refreshes the
 * notification and notifies listeners. A null station or the shared empty station changes nothing,
 * and onStationInfoFinished runs in every case.
 */
package com.mivorio.dev245803.app290185;

final class StationSelectListener implements StationListener {
    final AudioService service;

    StationSelectListener(AudioService outer) {
        service = outer;
    }

    @Override
    public final void onStationLoaded(Station station) {
        if (station != null && station != Station.empty()) {
            StationBuilder builder = new StationBuilder(service.currentStation);
            builder.title = station.getTitle();
            service.currentStation = builder.build();
            service.updateNotification(service.getDisplayTitle());
            service.notifyStationChanged();
        }

        service.onStationInfoFinished();
    }
}
