/*
 * Fetches /7.html from the stream URL's host off the main thread and maps the outcome to a
 * ServerStatus. The result goes to the callback on the main thread. Cancelling clears the
 * callback, and onPostExecute checks both isCancelled() and the callback, so a result that arrives
 * after cancelling is dropped.
 */
package com.mivorio.dev245803.app290185;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a stream's server for its status: the 7.html page at the stream's host. A server that
 * answers without such a page is online; one that can't be reached gives ServerStatus.empty().
 */
final class ServerStatusTask extends AsyncTask<String, Void, ServerStatus> implements CancelableJob {
    private static final int TIMEOUT_MILLIS = 10000;

    private StatusCallback callback;

    ServerStatusTask(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ServerStatus doInBackground(String... uris) {
        try {
            URL stream = new URL(uris[0]);
            HttpURLConnection connection = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // SHOUTcast servers only hand the page to browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try {
                // Any non-200 reply still shows that the server answers, so it counts as online
                // rather than unreachable.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return ServerStatus.online();
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reading stops once 64 KiB are buffered. Because the size is checked before each
                // read of up to 4096 bytes, the page can end up to 4095 bytes over that limit.
                while (page.size() < 65536 && (n = in.read(buffer)) != -1) {
                    page.write(buffer, 0, n);
                }
                // A body that ServerStatus.parse rejects with null is treated like a missing page,
                // so the status is online.
                ServerStatus status = ServerStatus.parse(page.toString("UTF-8"));
                return status != null ? status : ServerStatus.online();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            // Malformed URLs, connection failures and timeouts all end here with the shared empty
            // status, whose online field is zero.
            return ServerStatus.empty();
        }
    }

    @Override
    protected void onCancelled() {
        callback = null;
    }

    @Override
    protected void onPostExecute(ServerStatus status) {
        if (!isCancelled() && callback != null) {
            callback.onStatus(status);
        }
    }
}
