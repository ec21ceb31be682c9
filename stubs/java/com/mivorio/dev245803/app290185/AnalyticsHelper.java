package com.mivorio.dev245803.app290185;

import android.app.Activity;

/** Stand-in for the outside analytics service started with each screen. It sends nothing. */
final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    static void start(Activity activity) {
    }
}
