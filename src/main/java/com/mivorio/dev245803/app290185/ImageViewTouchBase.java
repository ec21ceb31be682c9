package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap fitted to the view and lets it be zoomed and panned: a base
 * matrix fits the bitmap, a second matrix holds the zoom and pan, and the image is kept centred
 * or against the view's edges.
 */
public abstract class ImageViewTouchBase extends ImageView {
    /** The largest zoom is this many times the bitmap's own size over the view's. */
    private static final float MAX_ZOOM_FACTOR = 4f;

    final Handler handler = new Handler();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RotatedBitmap bitmapDisplayed = new RotatedBitmap();
    private float maxZoom = 1f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    protected void initialize() {
        setScaleType(ScaleType.MATRIX);
    }

    /** Called after every zoom and every fit with the new scale. */
    protected void onScaleChanged(float scale) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapDisplayed.setBitmap(bitmap);
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fit();
        }
    }

    /** Fits the bitmap into the view at scale 1, and works out the largest zoom. */
    private void fit() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (bitmapDisplayed.bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float width = bitmapDisplayed.width;
        float height = bitmapDisplayed.height;
        float scale = Math.min(viewWidth / width, viewHeight / height);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        suppMatrix.reset();
        maxZoom = Math.max(1f, Math.max(width / viewWidth, height / viewHeight) * MAX_ZOOM_FACTOR);
        setImageMatrix(getImageViewMatrix());
        onScaleChanged(getScale());
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    float getMaxZoom() {
        return maxZoom;
    }

    /** Zooms at once about the point, within the largest zoom, and keeps the image in view. */
    void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, maxZoom);
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
        onScaleChanged(getScale());
    }

    /** Zooms about the view's centre over the duration. */
    void zoomTo(float scale, float durationMs) {
        animateZoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
        float current = getScale();
        handler.post(new ZoomAnimation(this, durationMs, System.currentTimeMillis(), current, (scale - current) / durationMs, centerX, centerY));
    }

    void flingBy(float distanceX, float distanceY) {
        handler.post(new FlingAnimation(this, System.currentTimeMillis(), distanceX, distanceY));
    }

    void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    void scrollBy(float dx, float dy) {
        panBy(dx, dy);
        center();
    }

    private void center() {
        RectF offset = getCenter();
        if (offset.left != 0 || offset.top != 0) {
            panBy(offset.left, offset.top);
        }
    }

    /**
     * The move (in left and top) that centres an image smaller than the view, or brings a larger
     * one back against the edges it has left.
     */
    RectF getCenter() {
        RectF offset = new RectF();
        if (bitmapDisplayed.bitmap == null) {
            return offset;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.width, bitmapDisplayed.height);
        getImageViewMatrix().mapRect(rect);
        offset.left = axisOffset(rect.left, rect.right, getWidth());
        offset.top = axisOffset(rect.top, rect.bottom, getHeight());
        return offset;
    }

    private static float axisOffset(float start, float end, float size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
