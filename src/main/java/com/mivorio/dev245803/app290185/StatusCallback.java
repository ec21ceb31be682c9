package com.mivorio.dev245803.app290185;

/** Receives the stream server's status on the main thread. */
interface StatusCallback {
    void onStatus(ServerStatus status);
}
