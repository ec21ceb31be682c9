package com.mivorio.dev245803.app290185;

import android.app.Activity;

/** Stand-in for the outside ad service's device check: banners may animate. */
final class DeviceUtils {
    private DeviceUtils() {
    }

    static boolean canAnimate(Activity activity) {
        return true;
    }
}
