package com.mivorio.dev245803.app290185;

/** Marks a deleted cache file's item as no longer cached, or reports that the file stayed. */
final class FileCheckCallback implements DeleteListener {
    private final AudioCacheService service;
    private final String fromUri;
    private final String path;

    FileCheckCallback(AudioCacheService service, String fromUri, String path) {
        this.service = service;
        this.fromUri = fromUri;
        this.path = path;
    }

    @Override
    public void onDeleted(boolean success) {
        if (success) {
            service.setAvailable(fromUri, false);
            service.setStatus(fromUri, CacheSource.READY);
            service.broadcastDeleted(fromUri, path);
        } else {
            service.broadcastErrorMessage(fromUri, "Unable to delete " + path);
        }
    }
}
