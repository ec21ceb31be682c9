package com.mivorio.dev245803.app290185;

import android.app.Activity;

/**
 * Stand-in for the outside activity and session tracking service the screens report their
 * lifecycle to. It records nothing.
 */
final class ActivityTracker {
    private ActivityTracker() {
    }

    static void onCreate(Activity activity) {
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void beforePause() {
    }

    static void onPause(Activity activity) {
    }

    static void onRestart() {
    }

    static void onStop() {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }
}
