/*
 * The three failures a playlist operation can end in: saving, loading or expanding.
 */
package com.mivorio.dev245803.app290185;

enum PlaylistError {
    ERROR_SAVING, ERROR_LOADING, ERROR_EXPANDING
}
