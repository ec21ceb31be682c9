package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.view.MotionEvent;

/** Before API 8 there is no pinch detection: nothing is ever in progress. */
final class LegacyScaleDetector extends ScaleDetectorBase {
    LegacyScaleDetector(Context context) {
    }

    @Override
    boolean isInProgress() {
        return false;
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
