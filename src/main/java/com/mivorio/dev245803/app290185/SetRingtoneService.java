/*
 * Handles each intent on the IntentService worker thread. It reads the track, its asset folder and
 * the sound type from the extras, inserts a media-store row flagged for that type, and copies the
 * track's bytes into the row. It then makes the row the default sound for that type. Any
 * IOException or runtime exception leaves the result at ERROR; otherwise RINGTONE_SET is broadcast
 * after the default is set.
 */
package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Makes a track the phone's ringtone, notification or alarm sound: copies it into the media
 * store, flagged for that use, and sets it as the default; broadcasts RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Prefix shared by every extra name and broadcast action, so each one carries the class's full
     * name.
     */
    private static final String P = "com.mivorio.dev245803.app290185.SetRingtoneService.";
    static final String EXTRA_AUDIO_ITEM = P + "AUDIO_ITEM";
    static final String EXTRA_AUDIO_FOLDER = P + "AUDIO_FOLDER";
    static final String EXTRA_RINGTONE_TYPE = P + "RINGTONE_TYPE";
    static final String BROADCAST_RINGTONE_SET = P + "RINGTONE_SET";
    static final String BROADCAST_ERROR = P + "ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        // When the intent has no type extra, the sound becomes the ringtone.
        int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Stays ERROR unless every step up to setting the default finishes, so an exception
        // anywhere in the try leads to the error broadcast.
        String result = BROADCAST_ERROR;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            // The display name is the URI's last path segment: ".../tones/song.mp3" gives
            // "song.mp3".
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(item.getUri()).getLastPathSegment());
            String mimeType = URLConnection.guessContentTypeFromName(item.getUri());
            // When the file name's extension yields no MIME type, audio/mpeg is assumed.
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
            // Exactly one of the three flags is true when type is one of the three RingtoneManager
            // constants compared here; any other value sets none of them.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            Uri sound = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // Assets open relative to the asset root, prefixed with the folder when one is given:
            // folder "tones" and URI "a.mp3" open "tones/a.mp3". Other items are fetched from
            // their URL.
            InputStream in = item.isAsset()
                    ? getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri())
                    : new URL(item.getUri()).openStream();
            try {
                OutputStream out = getContentResolver().openOutputStream(sound);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // The default is set only after both streams have closed without an exception, so a
            // failed copy never reaches this step.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
            result = BROADCAST_RINGTONE_SET;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Sent with the default category added, so a receiver has to match both this action and
        // that category.
        sendBroadcast(new Intent(result).addCategory(Intent.CATEGORY_DEFAULT));
    }
}
