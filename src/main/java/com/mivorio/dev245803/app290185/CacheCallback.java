/*
 * Told of a track's new cache state, with its URI.
 */
package com.mivorio.dev245803.app290185;

interface CacheCallback {
    void onStatusChanged(String fromUri, CacheSource status);
}
