/*
 * Requests go into pendingRequests, and the worker thread polls that queue with a one-second
 * timeout. For each request it looks up the position's resource id in the thumbnails array,
 * decodes the image, stores it in the DiskImageCache and posts it to the request's ImageTarget on
 * the main looper. release() sets the flag, clears the queue and interrupts the worker.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Loads the dashboard's row thumbnails (the activity_thumbnails array) off the UI thread. The
 * worker takes queued requests, caches each image and hands it to its row on the UI thread; it
 * ends once the queue stays empty.
 */
final class ImageLoader {
    final DiskImageCache cache;
    final LinkedBlockingQueue<ImageRequest> pendingRequests = new LinkedBlockingQueue<ImageRequest>();
    final Runnable worker = new Runnable() {
        @Override
        public void run() {
            try {
                ImageRequest request;
                // poll returns null after a second with nothing queued, which ends the loop and
                // the thread; the released flag stops the loop before the next request.
                while (!released && (request = pendingRequests.poll(1, TimeUnit.SECONDS)) != null) {
                    load(request);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt status, which the exception cleared, before the worker
                // returns.
                Thread.currentThread().interrupt();
            }
        }
    };
    Thread workerThread = new Thread(worker);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Resources resources;
    private volatile boolean released;

    ImageLoader(DiskImageCache cache, Context context) {
        this.cache = cache;
        this.resources = context.getResources();
    }

    void setResources(Resources resources) {
        this.resources = resources;
    }

    void release() {
        released = true;
        pendingRequests.clear();
        workerThread.interrupt();
    }

    private void load(final ImageRequest request) {
        TypedArray thumbnails = resources.obtainTypedArray(R.array.activity_thumbnails);
        // A position with no resource in the array gives id 0, and that request is dropped without
        // a callback.
        int id = thumbnails.getResourceId(request.position, 0);
        thumbnails.recycle();
        if (id == 0) {
            return;
        }
        final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, id));
        cache.put(request.position, drawable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.target.setImage(drawable);
            }
        });
    }
}
