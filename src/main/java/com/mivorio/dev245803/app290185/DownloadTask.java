package com.mivorio.dev245803.app290185;

/** The download FileDownloader is running: its cancel flag and its progress reports. */
final class DownloadTask {
    private final FileDownloader service;
    private final String uri;
    volatile boolean cancelled;

    DownloadTask(FileDownloader service, String uri) {
        this.service = service;
        this.uri = uri;
    }

    void onProgress(long bytes, long total) {
        service.broadcastProgress(uri, bytes, total);
    }
}
