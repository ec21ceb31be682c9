/*
 * Opens an HTTP connection with timeouts and optional headers, rejects error statuses, checks the
 * content type against a list of prefixes, and streams a response body into a ".part" file that is
 * renamed once complete. saveToFile disconnects on every path and checks the task's cancel flag
 * between buffer reads.
 */
package com.mivorio.dev245803.app290185;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

/** HTTP helpers of FileDownloader. */
final class DownloadUtil {
    /** A download is written beside its file under this suffix and renamed once complete. */
    static final String PARTIAL_SUFFIX = ".part";

    private DownloadUtil() {
    }

    /** Connects; a failed connection or an HTTP error status throws. */
    static HttpURLConnection openConnection(String uri, String accept, String userAgent, int connectTimeoutMs, int readTimeoutMs)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        if (accept != null) {
            connection.setRequestProperty("Accept", accept);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        // getResponseCode sends the request, so connection failures surface here as IOException; a
        // 404, for example, disconnects and throws FileNotFoundException("HTTP 404: " + uri).
        int status = connection.getResponseCode();
        if (status >= 400) {
            connection.disconnect();
            throw new FileNotFoundException("HTTP " + status + ": " + uri);
        }
        return connection;
    }

    static boolean hasUnacceptableContentType(HttpURLConnection connection, Collection unacceptableTypes) {
        String type = connection.getContentType();
        if (type != null) {
            for (Object unacceptable : unacceptableTypes) {
                // This is a prefix match, so "text/html" also catches "text/html; charset=UTF-8".
                if (type.startsWith((String) unacceptable)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the body into the file, reporting progress. A cancelled or failed copy leaves no
     * file behind; a cancel returns normally.
     */
    static void saveToFile(HttpURLConnection connection, File file, DownloadTask task) throws IOException {
        File partial = new File(file.getPath() + PARTIAL_SUFFIX);
        // getContentLength is -1 when the server sends no length, so progress reports then carry a
        // total of -1.
        long total = connection.getContentLength();
        long bytes = 0;
        boolean complete = false;
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[16384];
                int n;
                // The cancel flag is checked before each read of up to 16 KB, so a cancel takes
                // effect after the current chunk is written.
                while (!task.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    bytes += n;
                    task.onProgress(bytes, total);
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancel after the last read still counts as incomplete; a failed rename leaves the
            // target untouched, and the partial file is deleted below.
            complete = !task.cancelled && partial.renameTo(file);
        } finally {
            connection.disconnect();
            if (!complete) {
                partial.delete();
            }
        }
    }
}
