package com.mivorio.dev245803.app290185;

/**
 * Declares no methods. Player only tests its reference for null.
 */
public interface PlaybackListener {

}
