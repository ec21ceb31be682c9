package com.mivorio.dev245803.app290185;

import android.view.MotionEvent;

/** Detects pinch scaling in touch events and reports it to the listener. */
abstract class ScaleDetectorBase {
    ScaleListener listener;

    abstract boolean isInProgress();

    abstract boolean onTouchEvent(MotionEvent event);
}
