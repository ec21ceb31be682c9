package com.mivorio.dev245803.app290185;

/** Broadcasts each status change of the service's cache and hands it on to the service's listener. */
final class ServiceCacheCallback implements CacheCallback {
    private final AudioCacheService service;

    ServiceCacheCallback(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheSource status) {
        service.broadcastStatusChange(fromUri, status);
        if (service.listener != null) {
            service.listener.onStatusChanged(fromUri, status);
        }
    }
}
