/*
 * Self-reposting runnable that zooms an ImageViewTouchBase linearly from startZoom at zoomRate per
 * millisecond about a fixed point, posting itself to the view's handler until the duration
 * elapses.
 */
package com.mivorio.dev245803.app290185;

final class ZoomAnimation implements Runnable
{

    final float centerX;
    final float centerY;
    final float duration;
    final long startTime;
    final float startZoom;
    final float zoomRate;
    final ImageViewTouchBase view;

    ZoomAnimation(ImageViewTouchBase imageviewtouchbase, float durationMs, long start, float initialZoom, float rate, float x, float y)
    {
        view = imageviewtouchbase;
        duration = durationMs;
        startTime = start;
        startZoom = initialZoom;
        zoomRate = rate;
        centerX = x;
        centerY = y;
    }

    @Override
    public final void run()
    {
        long nowMs = System.currentTimeMillis();
        // Clamping makes the final frame land on startZoom plus zoomRate times duration, such as 1
        // + 0.005 × 200 = 2.
        float elapsedMs = Math.min(duration, nowMs - startTime);
        float newScale = startZoom + zoomRate * elapsedMs;
        view.zoomTo(newScale, centerX, centerY);
        if (elapsedMs < duration)
        {
            view.handler.post(this);
        }
    }
}
