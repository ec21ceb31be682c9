/*
 * Sets a view to GONE when an animation ends. The view is held only through a weak reference, so
 * the listener does not keep it alive.
 */
package com.mivorio.dev245803.app290185;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationEndListener implements Animation.AnimationListener {
	final WeakReference viewRef;
	final int endVisibility;

	public AnimationEndListener(final View view) {
		viewRef = new WeakReference<View>(view);
		endVisibility = View.GONE;
	}

	@Override
	public final void onAnimationEnd (final Animation animation) {
		// The view may have been collected before the animation ends; a null referent leaves
		// nothing to hide.
		final View view = ((View) viewRef.get());
		if (view != null) {
			view.setVisibility(endVisibility);
		}
	}

	@Override
	public final void onAnimationRepeat (final Animation animation) {
	}

	@Override
	public final void onAnimationStart (final Animation animation) {
	}
}
