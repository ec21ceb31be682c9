/*
 * Applies pinch scaling to an ImageViewTouch: lastScale times the factor, clamped to 0.9 through
 * getMaxZoom, zoomed about the focus point; with lastScale 2 and factor 1.1 the scale becomes 2.2.
 * It also sets scrolling.
 */
package com.mivorio.dev245803.app290185;

final class TouchZoomListener implements ScaleListener
{

    final ImageViewTouch touchView;

    TouchZoomListener(ImageViewTouch touch)
    {
        touchView = touch;
    }

    @Override
    public final boolean onScale(float scaleFactor, float focusX, float focusY)
    {
        touchView.scrolling = true;
        float scale = touchView.lastScale * scaleFactor;
        scale = Math.min(touchView.getMaxZoom(), Math.max(scale, 0.9F));
        touchView.zoomTo(scale, focusX, focusY);
        touchView.lastScale = Math.min(touchView.getMaxZoom(), Math.max(scale, 0.9F));
        touchView.zoomDirection = 1;
        touchView.invalidate();
        return true;
    }
}
