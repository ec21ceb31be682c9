/*
 * Keeps thumbnails by row position in a SparseArray and writes each one to a PNG named after its
 * position. get() falls back to decoding that file and then keeps the result in memory. Every
 * method is synchronized, so calls from the loader's worker thread and the UI thread run one at a
 * time.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Dashboard thumbnails by row position: kept in memory and as PNG files in the app's cache folder. */
final class DiskImageCache {
    private final File dir;
    private final Resources resources;
    private final SparseArray<Drawable> memory = new SparseArray<Drawable>();

    DiskImageCache(Context context) {
        // Files go in a "thumbnails" subfolder of the app's cache directory; for example, position
        // 3 is thumbnails/3.png.
        dir = new File(context.getCacheDir(), "thumbnails");
        resources = context.getResources();
    }

    private File file(int position) {
        return new File(dir, position + ".png");
    }

    synchronized boolean contains(int position) {
        return memory.get(position) != null || file(position).exists();
    }

    synchronized Drawable get(int position) {
        Drawable drawable = memory.get(position);
        if (drawable == null) {
            // decodeFile returns null for a missing or undecodable file, and then null is returned
            // and nothing is kept in memory.
            Bitmap bitmap = BitmapFactory.decodeFile(file(position).getPath());
            if (bitmap != null) {
                drawable = new BitmapDrawable(resources, bitmap);
                memory.put(position, drawable);
            }
        }
        return drawable;
    }

    synchronized void put(int position, BitmapDrawable drawable) {
        memory.put(position, drawable);
        // The folder is created on the first write; mkdirs does nothing if it already exists.
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file(position));
            try {
                drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
