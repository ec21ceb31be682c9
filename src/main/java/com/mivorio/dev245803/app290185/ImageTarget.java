package com.mivorio.dev245803.app290185;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** A row's thumbnail view waiting for the image of its position; a recycled row no longer waits. */
final class ImageTarget {
    private final WeakReference<ImageView> view;
    private final int position;

    ImageTarget(ImageView view, int position) {
        this.view = new WeakReference<ImageView>(view);
        this.position = position;
    }

    void setImage(Drawable drawable) {
        ImageView imageView = view.get();
        if (imageView != null && Integer.valueOf(position).equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
