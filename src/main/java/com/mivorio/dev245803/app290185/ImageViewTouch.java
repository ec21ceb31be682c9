/*
 * An image view that zooms and pans its image by touch, building on the base view's scaling. Each
 * touch event goes first to a pinch-scale detector, then, only when no pinch is underway, to a
 * gesture detector whose listener handles taps and scrolls. On lifting a finger, the scale snaps
 * back into the range from 1 to the maximum zoom. Double-tap zoom levels cycle through
 * nextDoubleTapScale, which keeps its direction in zoomDirection between calls.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

    protected GestureDetector gestureDetector;
    protected int touchSlop;
    protected float lastScale;
    protected float scaleStep;
    protected int zoomDirection;
    protected boolean scrolling;
    protected TouchGestureListener gestureListener;
    protected TouchZoomListener zoomListener;
    ScaleDetectorBase scaleDetector;

    public ImageViewTouch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the next zoom level, stepping up until the maximum is reached and then going back to 1.
     */
    protected final float nextDoubleTapScale(final float scale, final float maxZoom) {
        // Each double tap steps a third of the way to the largest zoom.
        scaleStep = maxZoom / 3;
        float newScale;

        // With maxZoom 3 the step is 1: from scale 1 this returns 2; from 2, since 2 + 2 exceeds
        // 3, it returns 3 and flips direction; the next call returns 1 and flips back.
        if (zoomDirection == 1) {
            if (scale + (2 * scaleStep) <= maxZoom) {
                newScale = scale + scaleStep;
            } else {
                zoomDirection = -1;
                newScale = maxZoom;
            }
        } else {
            zoomDirection = 1;
            newScale = 1f;
        }

        return newScale;
    }

    @Override
    protected final void initialize() {
        super.initialize();

        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new TouchGestureListener(this);
        zoomListener = new TouchZoomListener(this);

        ScaleDetectorBase detector;
        // Platforms before Froyo get the legacy detector, and a gesture detector built without the
        // multitouch-ignoring flag.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            detector = new LegacyScaleDetector(getContext());
        } else {
            detector = new ModernScaleDetector(getContext());
        }

        // The detector reports pinch changes to the same zoom listener on either platform branch.
        detector.listener = zoomListener;
        scaleDetector = detector;
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        } else {
            gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

        }
        lastScale = 1;
        zoomDirection = 1;
    }

    @Override
    protected final void onScaleChanged(final float scale) {
        super.onScaleChanged(scale);

        // Scales reached mid-pinch are not recorded, so lastScale holds the last settled scale.
        if (!scaleDetector.isInProgress()) {
            lastScale = scale;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // Skipping the gesture detector during a pinch keeps two-finger motion from also firing
        // scrolls or taps.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                scrolling = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Zooming out below 1 snaps back quickly, while overshooting the maximum eases
                // back more slowly.
                if (getScale() < 1f) {
                    zoomTo(1f, 50f);
                }

                if (getScale() > getMaxZoom()) {
                    zoomTo(getMaxZoom(), 500f);
                }
                break;

            default:
                break;
        }

        return true;
    }
}
