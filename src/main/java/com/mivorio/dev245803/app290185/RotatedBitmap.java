/*
 * Holds a bitmap, a rotation in degrees, and the bitmap's size before and after rotation.
 * setBitmap records the size and recomputes the rotated bounds; a null bitmap keeps the old sizes.
 */
package com.mivorio.dev245803.app290185;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

final public class RotatedBitmap {
	int rotation;
	Bitmap bitmap;
	int height;
	int rotatedHeight;
	int rotatedWidth;
	int width;

	public RotatedBitmap() {
		rotation = 0;
		this.setBitmap(null);
	}

	// computes the bounds of the bitmap after rotation
	final void recalculateSize() {
		final Matrix matrix = new Matrix();
		final int radius = width / 2;
		matrix.preTranslate(-radius, -(height / 2));
		matrix.postRotate(this.rotation);
		matrix.postTranslate(radius, radius);

		final RectF rect = new RectF(0, 0, this.width, this.height);
		// mapRect yields the axis-aligned bounds of the rotated rectangle, and translation does
		// not change its size. For example, 100x50 at 90 degrees gives 50x100, and at 45 degrees
		// about 106x106.
		matrix.mapRect(rect);
		this.rotatedWidth = (int) rect.width();
		this.rotatedHeight = (int) rect.height();
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			recalculateSize();
		}
	}
}
