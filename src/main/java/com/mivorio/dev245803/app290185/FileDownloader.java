package com.mivorio.dev245803.app290185;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FileDownloader extends IntentService {

    public static final String ACTION_CANCEL = "com.mivorio.dev245803.app290185.FileDownloader.action.CANCEL";
    public static final String BROADCAST_CANCELLED = "com.mivorio.dev245803.app290185.FileDownloader.broadcast.CANCELLED";
    public static final String BROADCAST_DOWNLOADED = "com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADED";
    public static final String BROADCAST_DOWNLOADING = "com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADING";
    public static final String BROADCAST_ERROR = "com.mivorio.dev245803.app290185.FileDownloader.broadcast.ERROR";
    public static final String BROADCAST_PROGRESS = "com.mivorio.dev245803.app290185.FileDownloader.broadcast.PROGRESS";

    public static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev245803.app290185.extra.ACCEPT_HEADER";
    public static final String EXTRA_AUTOPLAY = "com.mivorio.dev245803.app290185.extra.AUTOPLAY";
    public static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev245803.app290185.extra.ERROR_MESSAGE";
    public static final String EXTRA_FROM_URI = "com.mivorio.dev245803.app290185.extra.FROM_URI";
    public static final String EXTRA_OVERWRITE = "com.mivorio.dev245803.app290185.extra.OVERWRITE";
    public static final String EXTRA_PROGRESS_BYTES = "com.mivorio.dev245803.app290185.extra.PROGRESS_BYTES";
    public static final String EXTRA_TO_PATH = "com.mivorio.dev245803.app290185.extra.TO_PATH";
    public static final String EXTRA_TOTAL_BYTES = "com.mivorio.dev245803.app290185.extra.TOTAL_BYTES";
    public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev245803.app290185.extra.UNACCEPTABLE_MIME_TYPES";

    /**
     * Written from onStartCommand and onDestroy, but read on the worker thread during a download.
     */
    private volatile boolean cancelled;
    /**
     * Kept in a field so onStartCommand and onDestroy can set its cancel flag while the worker
     * thread is saving.
     */
    DownloadTask task;
    /** URI of the file currently being downloaded */
    private volatile String currentUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Downloads the specified file
     *
     * @param URI                   The source URI to download from
     * @param destination           The destination directory or file path
     * @param accept                The HTTP "Accept" request header to use
     * @param unacceptableMimeTypes A collection containing strings representing MIME types considered unacceptable
     *                              to the caller of this method, causing a FileNotFoundException to be thrown when
     *                              a server indicates the resource is this unacceptable MIME type
     * @return The downloaded file; <code>null</code> if the file failed to download
     */
    private File downloadFile(String URI, String destination, String accept, Collection unacceptableMimeTypes,
                              boolean overwrite) {

        if (URI == null || destination == null) {
            return null;
        }

        File saveTo = new File(destination);
        // A directory destination gets a file name guessed from the URI. An existing file path is
        // used as it is.
        if (saveTo.isDirectory()) {
            String fileName = URLUtil.guessFileName(URI, null, null);
            if (fileName == null) {
                throw new IllegalArgumentException("Could not determine filename.");
            }
            saveTo = new File(saveTo, fileName);
        }
        // With overwrite off and the file already present, nothing is fetched and no DOWNLOADING
        // broadcast is sent. The existing file is returned as if it had been downloaded.
        if (overwrite || !saveTo.exists()) {
            // Keep wifi awake during the download
            WifiManager.WifiLock lockWifi = ((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock(
                    WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
            try {
                if (lockWifi != null) {
                    // Not reference-counted, so the single release in the finally block frees the
                    // lock however often acquire ran.
                    lockWifi.setReferenceCounted(false);
                    try {
                        // A failed acquire is only logged, and the download still goes ahead.
                        lockWifi.acquire();
                    } catch (UnsupportedOperationException uox) {
                        uox.printStackTrace();
                    }
                }

                String saveToPath = saveTo.getAbsolutePath();
                Intent i = new Intent();
                i.setAction(BROADCAST_DOWNLOADING);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(EXTRA_FROM_URI, URI);
                i.putExtra(EXTRA_TO_PATH, saveToPath);
                sendBroadcast(i);

                // Created before the connection opens, so a cancel arriving from this point on
                // reaches the transfer.
                task = new DownloadTask(this, URI);
                if (URI == null) {
                    throw new IllegalArgumentException("spec cannot be null");
                }

                HttpURLConnection urlConnection = DownloadUtil.openConnection(URI, accept, null, 30000, 60000);
                if (urlConnection != null) {
                    if (unacceptableMimeTypes != null
                            && DownloadUtil.hasUnacceptableContentType(urlConnection, unacceptableMimeTypes)) {
                        // An IOException is thrown so the catch below handles it. That broadcasts
                        // an error and returns null instead of the file.
                        urlConnection.disconnect();
                        throw new FileNotFoundException("Unacceptable content-type.");
                    }

                    DownloadUtil.saveToFile(urlConnection, saveTo, task);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                broadcastError(URI, ex.getMessage());
                return null;
            } finally {
                // Runs on every exit from the try, including the error return.
                if (lockWifi != null && lockWifi.isHeld()) {
                    lockWifi.release();
                }
            }
        }
        return saveTo;
    }

    /**
     * Broadcasts that the file download was cancelled
     */
    private void broadcastCancelled(String URI) {
        Intent i = new Intent();
        i.setAction(FileDownloader.BROADCAST_CANCELLED);
        i.putExtra(FileDownloader.EXTRA_FROM_URI, URI);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(i);
    }

    /**
     * Broadcasts that an error occurred during download
     */
    private void broadcastError(String URI, String errorMessage) {
        Intent i = new Intent();
        i.setAction(FileDownloader.BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FROM_URI, URI);
        i.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        sendBroadcast(i);
    }

    /**
     * Broadcasts progress during download
     */
    final void broadcastProgress(String URI, long progress, long total) {
        Intent i = new Intent();
        i.setAction(FileDownloader.BROADCAST_PROGRESS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FROM_URI, URI);
        i.putExtra(EXTRA_PROGRESS_BYTES, progress);
        i.putExtra(EXTRA_TOTAL_BYTES, total);
        sendBroadcast(i);
    }

    @Override
    public void onDestroy() {
        // Cancels any download in progress so the worker thread can stop once the service is torn
        // down.
        cancelled = true;
        if (task != null) {
            task.cancelled = true;
        }
        super.onDestroy();
    }

    /**
     * This method is invoked on the worker thread with a request to process. Only one Intent is processed at a time,
     * but the processing happens on a worker thread that runs independently from other application logic. So, if this
     * code takes a long time, it will hold up other requests to the same IntentService, but it will not hold up
     * anything else. When all requests have been handled, the IntentService stops itself, so you should not call {@link
     * #stopSelf()}.
     *
     * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A cancel was handled in onStartCommand; it is no download.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        // Stored in a field so a cancel request arriving through onStartCommand can be matched
        // against the running download.
        currentUri = intent.getStringExtra(EXTRA_FROM_URI);
        String saveTo = intent.getStringExtra(EXTRA_TO_PATH);
        String accept = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
        // When the extra is absent, existing files are overwritten.
        boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, true);
        if (currentUri != null && saveTo != null) {
            cancelled = false;
            File savedTo = downloadFile(currentUri, saveTo, accept, unacceptableMimeTypes, overwrite);
            // A cancellation wins over the result. No DOWNLOADED broadcast is sent even if the
            // file was saved.
            if (cancelled) {
                broadcastCancelled(currentUri);
            } else {
                if (savedTo != null) {
                    boolean autoplay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
                    String path = savedTo.getAbsolutePath();
                    Intent i = new Intent();
                    i.setAction(BROADCAST_DOWNLOADED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra(EXTRA_FROM_URI, currentUri);
                    i.putExtra(EXTRA_TO_PATH, path);
                    i.putExtra(EXTRA_AUTOPLAY, autoplay);
                    sendBroadcast(i);
                }
            }
        } else {
            // currentUri may be null here, so receivers can get an error with no source URI.
            broadcastError(currentUri, "Invalid Parameters");
        }
    }

    /**
     * Looks for a cancellation notice, performs cancellation if necessary, then passes the Intent to super.onStartCommand().
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a cancel takes effect while the
        // worker is still busy. A null intent comes from a system restart.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(FileDownloader.ACTION_CANCEL)) {
                String targetURI = intent.getStringExtra(FileDownloader.EXTRA_FROM_URI);
                // A null target cancels whatever is running. An empty target matches nothing, and
                // any other target must equal the URI currently downloading.
                if (targetURI == null || (targetURI.length() > 0 && targetURI.equals(currentUri))) {
                    cancelled = true;
                    if (task != null) {
                        task.cancelled = true;
                    }
                    broadcastCancelled(currentUri);
                    stopSelf();
                }
            }
        }
        // Every intent, cancel requests included, is still handed on and queued for
        // onHandleIntent, which skips the cancels.
        return super.onStartCommand(intent, flags, startId);
    }
}
