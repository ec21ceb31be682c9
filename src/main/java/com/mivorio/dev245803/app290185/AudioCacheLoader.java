/*
 * Runs on the IntentService worker thread. It reads the whole file named by EXTRA_FILENAME from
 * app-private storage in 8 KB chunks, unmarshals the bytes into a Parcel and rebuilds an
 * AudioCacheMap through its CREATOR. The reply always carries the file name, and its action
 * becomes LOADED, with the map attached, only when a map was produced. The bytes must have the
 * layout that AudioCacheSaver writes with writeToParcel.
 */
package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an AudioCacheMap saved by AudioCacheSaver; broadcasts LOADED with it (an empty map when
 * the file doesn't exist yet) or ERROR.
 */
public class AudioCacheLoader extends IntentService {
    static final String BROADCAST_LOADED = "com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.LOADED";
    static final String BROADCAST_ERROR = "com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.ERROR";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        // Starts as the ERROR reply; only a non-null map switches its action to LOADED below.
        Intent result = new Intent(BROADCAST_ERROR).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(AudioCacheService.EXTRA_FILENAME, fileName);
        AudioCacheMap cache = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = openFileInput(fileName);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            Parcel parcel = Parcel.obtain();
            try {
                byte[] data = bytes.toByteArray();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it is rewound
                // before the map is read.
                parcel.setDataPosition(0);
                cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
        } catch (FileNotFoundException e) {
            cache = new AudioCacheMap();
        } catch (IOException | RuntimeException e) {
            // Read errors and malformed parcel data leave cache null, so ERROR is sent.
            e.printStackTrace();
        }
        if (cache != null) {
            // This extra key has to match the one AudioCacheSaver reads the map from.
            result.setAction(BROADCAST_LOADED).putExtra("com.mivorio.dev245803.app290185.extra.AUDIO_CACHE", cache);
        }
        sendBroadcast(result);
    }
}
