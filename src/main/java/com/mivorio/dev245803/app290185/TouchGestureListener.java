/*
 * Turns gesture-detector callbacks into actions on an ImageViewTouch: a double tap animates a zoom
 * about the tap point, fling and scroll pan the image, a long press long-clicks unless scrolling
 * is set, and a confirmed single tap tries a click first. Panning is skipped while a pinch is in
 * progress or more than one pointer is down.
 */
package com.mivorio.dev245803.app290185;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final ImageViewTouch touchView;

    TouchGestureListener(ImageViewTouch touch)
    {
        touchView = touch;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e)
    {
        float targetScale = touchView.nextDoubleTapScale(touchView.getScale(), touchView.getMaxZoom());
        // The target is clamped to 0.9 through getMaxZoom; storing it in lastScale lets a later
        // pinch multiply from the new scale.
        targetScale = Math.min(touchView.getMaxZoom(), Math.max(targetScale, 0.9F));
        touchView.lastScale = targetScale;
        touchView.animateZoomTo(targetScale, e.getX(), e.getY(), 200F);
        touchView.invalidate();
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean ret = false;
        // Flings only for single-pointer gestures outside a pinch; velocity is cut to a third, so
        // 1500 px/s pans 500 px. As in onScroll, the first event can arrive null.
        if (e1 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !touchView.scaleDetector.isInProgress())
        {
            touchView.flingBy(velocityX / 3F, velocityY / 3F);
            touchView.invalidate();
            ret = super.onFling(e1, e2, velocityX, velocityY);
        }
        return ret;
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
        super.onLongPress(e);

        // TouchZoomListener sets scrolling during a pinch, so while the flag stays set a long
        // press does not long-click.
        if (!touchView.scrolling)
        {
            touchView.performLongClick();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean ret = false;
        if (e1 != null && e2 != null)
        {
            if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !touchView.scaleDetector.isInProgress())
            {
                // At a scale of exactly 1 the image is not panned and false is returned.
                if (touchView.getScale() != 1f)
                {
                    // The detector reports distance as previous minus current position, so
                    // negating it moves the image along with the finger.
                    touchView.scrollBy(-distanceX, -distanceY);
                    touchView.invalidate();
                    ret = super.onScroll(e1, e2, distanceX, distanceY);
                }
            }
        }
        return ret;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
        // When a click listener handles the tap, true is returned and the superclass is skipped.
        if (touchView.performClick())
        {
            return true;
        }
        return super.onSingleTapConfirmed(e);
    }
}
