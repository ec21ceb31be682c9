/*
 * Takes the map from the AUDIO_CACHE extra, flattens it with writeToParcel and writes
 * Parcel.marshall's bytes to the app-private file named by EXTRA_FILENAME, replacing any older
 * content. AudioCacheLoader reverses the process. The reply always carries the file name.
 */
package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.IOException;
import java.io.OutputStream;

/** Writes an AudioCacheMap, marshalled from a Parcel, to an app file; broadcasts SAVED or ERROR. */
public class AudioCacheSaver extends IntentService {
    static final String BROADCAST_SAVED = "com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.SAVED";
    static final String BROADCAST_ERROR = "com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.ERROR";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev245803.app290185.extra.AUDIO_CACHE");
        // Stays ERROR unless the write finishes, so a missing map or an IOException keeps it.
        String result = BROADCAST_ERROR;
        if (cache != null) {
            Parcel parcel = Parcel.obtain();
            try {
                cache.writeToParcel(parcel, 0);
                OutputStream out = openFileOutput(fileName, MODE_PRIVATE);
                try {
                    out.write(parcel.marshall());
                    result = BROADCAST_SAVED;
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The parcel is recycled on every path, after the stream has been closed.
                parcel.recycle();
            }
        }
        sendBroadcast(new Intent(result).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(AudioCacheService.EXTRA_FILENAME, fileName));
    }
}
