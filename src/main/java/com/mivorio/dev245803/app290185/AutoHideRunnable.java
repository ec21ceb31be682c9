/*
 * Posted to run later, it starts a slide-out animation on a banner view held only weakly, so the
 * pending task doesn't keep a discarded view alive.
 */
package com.mivorio.dev245803.app290185;

import android.view.View;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

/** Starts a banner's slide-out; its AnimationEndListener then hides the banner. */
final class AutoHideRunnable implements Runnable {
    private final WeakReference<View> viewRef;
    private final TranslateAnimation animation;

    AutoHideRunnable(View view, TranslateAnimation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public void run() {
        // If the view has already been collected, the run does nothing.
        View view = viewRef.get();
        if (view != null) {
            view.startAnimation(animation);
        }
    }
}
