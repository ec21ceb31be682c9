/*
 * Callback that takes a scale factor and a focus point and returns a boolean.
 */
package com.mivorio.dev245803.app290185;

interface ScaleListener {
    boolean onScale(float scaleFactor, float focusX, float focusY);
}
