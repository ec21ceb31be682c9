/*
 * Self-reposting runnable that pans an ImageViewTouchBase by a fixed total distance over 500 ms
 * along an ease-out cubic curve, posting itself to the view's handler each frame; when time is up
 * it scrolls by the left and top of the view's getCenter rectangle if either is non-zero.
 */
package com.mivorio.dev245803.app290185;

import android.graphics.RectF;

final class FlingAnimation implements Runnable
{

    final float duration;
    final long startTime;
    final float targetX;
    final float targetY;
    final ImageViewTouchBase view;
    float currentX;
    float currentY;

    FlingAnimation(ImageViewTouchBase imageviewtouchbase, long start, float distanceX, float distanceY)
    {
        view = imageviewtouchbase;
        duration = 500F;
        startTime = start;
        targetX = distanceX;
        targetY = distanceY;
        currentX = 0.0F;
        currentY = 0.0F;
    }

    @Override
    public final void run()
    {
        long nowMs = System.currentTimeMillis();
        // Clamping to the duration makes the last frame land exactly on the target and ends the
        // loop.
        float elapsedMs = Math.min(duration, nowMs - startTime);
        float dx = Easing.easeOutCubic(elapsedMs, targetX, duration);
        float dy = Easing.easeOutCubic(elapsedMs, targetY, duration);
        // Only the change since the previous frame is panned, so the total movement equals the
        // eased offset.
        view.panBy(dx - currentX, dy - currentY);
        currentX = dx;
        currentY = dy;
        if (elapsedMs < duration)
        {
            view.handler.post(this);
        }
        else
        {
            RectF centerRect = view.getCenter();
            if (centerRect.left != 0.0F || centerRect.top != 0.0F)
            {
                view.scrollBy(centerRect.left, centerRect.top);
            }
        }
    }
}
