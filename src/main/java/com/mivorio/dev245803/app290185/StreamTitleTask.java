/*
 * Opens the stream with ICY metadata requested and skips icy-metaint audio bytes. It then reads
 * the length byte and the metadata block, and scans the block for StreamTitle and StreamNext
 * values. Index 0 of the result holds the title and index 1 the next title. Entries stay null when
 * the header is absent or zero, the stream ends early, or a marker is missing.
 */
package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the first ICY metadata block of a stream and hands on the StreamTitle (and StreamNext,
 * when the server sends one): both null when the stream has no metadata.
 */
final class StreamTitleTask extends AsyncTask<String, Void, String[]> implements CancelableJob {
    private static final int TIMEOUT_MILLIS = 10000;
    /**
     * The array order fixes the result indexes: 0 for the title and 1 for the next title.
     */
    private static final String[] MARKERS = {"StreamTitle='", "StreamNext='"};

    private PairCallback callback;

    StreamTitleTask(PairCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(String... uris) {
        String[] titles = new String[2];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uris[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // This header asks the server to interleave metadata blocks with the audio.
            connection.setRequestProperty("Icy-MetaData", "1");
            try {
                // A missing or non-numeric header both yield 0, and then nothing is read from the
                // body.
                int metaInterval = connection.getHeaderFieldInt("icy-metaint", 0);
                if (metaInterval > 0) {
                    InputStream in = connection.getInputStream();
                    // Audio bytes are skipped one read() at a time; if the stream ends first, the
                    // still-empty titles are returned.
                    for (long skipped = 0; skipped < metaInterval; skipped++) {
                        if (in.read() == -1) {
                            return titles;
                        }
                    }
                    // The length byte counts 16-byte units, so a byte of 3 gives a 48-byte block.
                    // An end of stream (-1) is clamped to an empty block.
                    byte[] block = new byte[Math.max(0, in.read()) * 16];
                    int read = 0;
                    int n;
                    // Loops because a read may return fewer bytes than asked for. If the stream
                    // ends early, only the bytes actually read are decoded.
                    while (read < block.length && (n = in.read(block, read, block.length - read)) != -1) {
                        read += n;
                    }
                    scan(new String(block, 0, read, "UTF-8"), titles);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return titles;
    }

    /** Finds each marker in the block with a sliding window and takes its value up to the closing quote. */
    private static void scan(String block, String[] titles) {
        CharRingBuffer window = new CharRingBuffer(16);
        for (int i = 0; i < block.length(); i++) {
            window.addLast(block.charAt(i));
            for (int m = 0; m < MARKERS.length; m++) {
                // Only the first match of each marker is used, because a set entry is no longer
                // checked.
                if (titles[m] == null && window.startsWith(MARKERS[m])) {
                    // The value runs from the character after position i up to the next "';", or
                    // to the end of the block when none follows.
                    int end = block.indexOf("';", i + 1);
                    titles[m] = block.substring(i + 1, end >= 0 ? end : block.length());
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Clearing the callback here, together with the isCancelled() check below, keeps a
        // cancelled task from delivering its titles.
        callback = null;
    }

    @Override
    protected void onPostExecute(String[] titles) {
        if (!isCancelled() && callback != null) {
            callback.onPair(titles[0], titles[1]);
        }
    }
}
