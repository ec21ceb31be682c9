/*
 * Loads one entry's image off the main thread. The image is read through the ContentResolver from
 * the entry's content URI and decoded into a Bitmap. The result goes into the adapter's shared
 * soft-reference bitmapCache, then onto the ImageView only if that view's tag is still this task.
 * A null result shows the default image instead. The view is held weakly, so a pending task does
 * not keep a discarded view alive.
 */
package com.mivorio.dev245803.app290185;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask<Uri, Void, Bitmap> {
  private final WeakReference<ImageView> imageViewRef;
  private Uri uri;
  final RSSEntryCursorAdapter adapter;

  /**
   * Constructor
   */
  public ThumbnailLoadTask(final RSSEntryCursorAdapter adapter, final ImageView imageView) {
    this.adapter = adapter;
    this.imageViewRef = new WeakReference<ImageView>(imageView);
  }

  /**
   * Loads the image in the background
   */
  @Override
  protected Bitmap doInBackground(final Uri... params) {
    return loadBitmap(params);
  }

  /**
   * Reads the bitmap from the content URI.
   */
  private Bitmap loadBitmap(final Uri... params) {
    Bitmap bmImg = null;
    // Stored in a field because onPostExecute needs it as the cache key.
    uri = params[0];

    try {
      final InputStream in = adapter.context.getContentResolver().openInputStream(uri);
      final BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 4096);
      // decodeStream returns null for data it cannot decode, and any exception in this block also
      // gives null, which onPostExecute treats as no image.
      bmImg = BitmapFactory.decodeStream(bufferedInputStream);
      bufferedInputStream.close();
      in.close();
    } catch(final Exception e) {
    }
    return bmImg;
  }

  /**
   * Once the image is loaded, associates it to the imageView
   */
  @Override
  protected void onPostExecute(final Bitmap bitmap) {
    if(bitmap != null) {
      // The bitmap is cached even when the view is gone or reused, so a later bindView for the
      // same entry finds it.
      adapter.bitmapCache.put(uri.toString(), new SoftReference<Bitmap>(bitmap));
    }
    if(imageViewRef != null) {
      final ImageView imageView = imageViewRef.get();
      if(imageView != null) {
        final ThumbnailLoadTask bitmapDownloaderTask = (ThumbnailLoadTask) imageView.getTag();
        // Change bitmap only if this process is still associated with it
        if(this == bitmapDownloaderTask) {
          if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
          } else {
            imageView.setImageResource(R.drawable.rss_feed_default);
          }
          // Clearing the tag marks that no load is pending for this view.
          imageView.setTag(null);
        }
      }
    }
  }

}
