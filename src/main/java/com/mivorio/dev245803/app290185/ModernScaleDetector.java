/*
 * Adapts the platform ScaleGestureDetector to ScaleDetectorBase: touch events go to the detector,
 * which calls back into this same object. Each scale step is handed to the base's listener as a
 * factor and a focus point.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinch detection through the platform's ScaleGestureDetector. */
final class ModernScaleDetector extends ScaleDetectorBase implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector detector;

    ModernScaleDetector(Context context) {
        detector = new ScaleGestureDetector(context, this);
    }

    @Override
    boolean isInProgress() {
        return detector.isInProgress();
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        return listener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // Returning true accepts every pinch; a false here would make the detector ignore the rest
        // of the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
