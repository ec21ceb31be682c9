package com.mivorio.dev245803.app290185;

import android.app.Activity;

/** Stand-in for the outside ad service's policy: no banner may be shown. */
final class ActivityUtils {
    private ActivityUtils() {
    }

    static boolean canShowBanner(Activity activity) {
        return false;
    }
}
