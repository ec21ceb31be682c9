/*
 * Runs a bound Android service that keeps an in-memory audio cache map and serves the CacheApi
 * calls on it, returning empty defaults whenever no map is present. Downloading, saving the map to
 * a file and loading it back are each handed to a separate service by intent. Three receivers
 * registered in onCreate take those services' result broadcasts, update item status or swap the
 * map, and re-broadcast this service's own actions. The fields savingFile, loadingFile,
 * pendingLoadFile and cacheFileName are shared with the receivers: they block a repeated save or
 * load of the same file and sequence a cache switch, which saves the current file first and loads
 * the next one once that save ends in success, cancellation or error. onStartCommand turns action
 * intents into these calls, and onDestroy unregisters the receivers, starts one last save and
 * drops the map.
 */
package com.mivorio.dev245803.app290185;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheApi {
    /**
     * The three receivers are created and registered in onCreate and unregistered and nulled in
     * onDestroy.
     */
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Holds the file the current map was loaded from; it is set only when a LOADED broadcast
     * matches loadingFile, and while it is empty switchCache loads directly without saving first.
     */
    String cacheFileName = "";
    /**
     * Holds the file of the save in progress; the saver receiver acts only on results whose file
     * name equals it, then resets it to empty.
     */
    String savingFile;
    boolean saving;
    /**
     * Holds the file of the load in progress; the loader receiver matches results against it the
     * same way savingFile is matched.
     */
    String loadingFile;
    /**
     * Holds the file to load after the current save finishes; empty means nothing is waiting.
     */
    String pendingLoadFile = "";
    boolean loading;

    /**
     * Returns without effect for an empty name or a null map; otherwise it records the file as
     * being saved and then starts the saver service.
     */
    private void startSave(String fileName) {
        if (fileName == null || fileName.length() <= 0 || cache == null)
            return;
        // A second request for the file already being saved is dropped. A different name starts
        // another save and replaces savingFile, so results reported for the earlier name no longer
        // match in the saver receiver.
        if (fileName.equals(savingFile)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheSaver.class);

        // The cast needs the live map to be an AudioCacheMap at runtime, and the whole map travels
        // to the saver as a parcelable extra.
        intent.putExtra("com.mivorio.dev245803.app290185.extra.AUDIO_CACHE", (AudioCacheMap) cache);
        intent.putExtra(EXTRA_FILENAME, fileName);
        saving = true;
        savingFile = fileName;
        this.startService(intent);
    }

    private final Handler handler = new Handler();
    CacheCallback listener;

    /**
     * RECEIVER_NOT_EXPORTED can only be passed on API 33 (TIRAMISU) and later; it limits the
     * receiver to broadcasts from this app, and older versions use the overload without flags.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each CacheApi query below forwards to the map when one exists; with a null map (for example
     * after onDestroy) they return NONE, an empty string or false instead of throwing.
     */
    @Override
    public final CacheSource getStatus(String fromUri) {
        CacheSource result = CacheSource.NONE;
        if (cache != null)
            result = cache.getStatus(fromUri);
        return result;
    }

    @Override
    public final String getFilePath(String fromUri) {
        String result = "";
        if (cache != null)
            result = cache.getFilePath(fromUri);
        return result;
    }

    @Override
    public final String getTempPath(String fromUri) {
        String result = "";
        if (cache != null)
            result = cache.getTempPath(fromUri);
        return result;
    }

    @Override
    public final CacheItem getItem(String fromUri) {
        // With no map, CacheItem.empty() is returned instead of null, so callers need not check
        // for null.
        CacheItem item;

        if (cache != null) {
            item = cache.getItem(fromUri);
        } else {
            item = CacheItem.empty();
        }
        return item;
    }

    @Override
    public final String getCacheDirPath() {
        String result = "";
        if (cache != null)
            result = cache.getCacheDirPath();
        return result;
    }

    @Override
    public final boolean isCached(String fromUri) {
        boolean result = false;
        if (cache != null)
            result = cache.isCached(fromUri);
        return result;
    }

    @Override
    public final boolean hasItem(String fromUri) {
        boolean result = false;
        if (cache != null)
            result = cache.hasItem(fromUri);
        return result;
    }

    @Override
    public final String createFilePath(String fromUri) {
        String result = "";
        if (cache != null)
            result = cache.createFilePath(fromUri);
        return result;
    }

    /**
     * The listener is kept on the service and is not passed on to the map; the map's own listener
     * is the ServiceCacheCallback installed in onCreate and after each load.
     */
    @Override
    public final void setListener(CacheCallback listener) {
        this.listener = listener;
    }

    /**
     * Each setter below is a silent no-op while the map is null.
     */
    @Override
    public final void setProgress(String fromUri, int progress) {
        if (cache != null)
            cache.setProgress(fromUri, progress);
    }

    @Override
    public final void setPath(String fromUri, String filePath) {
        if (cache != null)
            cache.setPath(fromUri, filePath);
    }

    @Override
    public final void setAvailable(String fromUri, boolean available) {
        if (cache != null)
            cache.setAvailable(fromUri, available);
    }

    @Override
    public final void setItem(String fromUri, int progress, CacheSource status) {
        if (cache != null)
            cache.setItem(fromUri, progress, status);
    }

    @Override
    public final void setStatus(String fromUri, CacheSource status) {
        if (cache != null)
            cache.setStatus(fromUri, status);
    }

    /**
     * Only an item whose status is DOWNLOADING gets a cancel request, so a QUEUED item is left
     * alone. Its status becomes CANCELLED later, when the downloader's CANCELLED broadcast reaches
     * FileDownloaderReceiver.
     */
    public final void cancelDownload(final String fromUri) {
        if (cache != null) {
            if (fromUri != null && fromUri.length() > 0) {
                CacheSource status = cache.getStatus(fromUri);
                if (status == CacheSource.DOWNLOADING) {
                    final Intent intent = new Intent(FileDownloader.ACTION_CANCEL, null, this, FileDownloader.class);
                    intent.putExtra(EXTRA_FROM_URI, fromUri);
                    startService(intent);
                }
            }
        }
    }

    /**
     * Returns true when a download was queued or the file is already on disk, and false for a null
     * map, an empty URI or unavailable storage. For example, with overwrite false and an item
     * marked cached whose file exists, it sets READY, broadcasts ALREADY_IN_CACHE and starts no
     * download. If that item's file has been deleted from disk, it downloads again.
     */
    public final boolean download(final String fromUri, boolean overwrite, boolean autoPlay) {
        boolean result;
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            boolean requiresDownload;
            if (overwrite)
                requiresDownload = true;
            else if (!cache.isCached(fromUri))
                requiresDownload = true;
            else {
                // isCached only reflects what the map records, so the file itself is checked as
                // well.
                String filePath = cache.getFilePath(fromUri);
                if (new File(filePath).exists()) {
                    requiresDownload = false;
                    cache.setStatus(fromUri, CacheSource.READY);
                    Intent intent = new Intent(AudioCacheService.BROADCAST_ALREADY_IN_CACHE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
                    intent.putExtra(AudioCacheService.EXTRA_TO_PATH, filePath);
                    intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoPlay);
                    sendBroadcast(intent);
                    result = true;
                } else {
                    requiresDownload = true;
                }
            }
            if (requiresDownload) {
                // Storage is checked before any directory or path is touched, so with no storage
                // the item keeps its earlier status.
                if (CacheSettings.isStorageAvailable()) {
                    // The item stays QUEUED until the downloader broadcasts DOWNLOADING for it.
                    cache.setStatus(fromUri, CacheSource.QUEUED);

                    File dir = new File(cache.getCacheDirPath());
                    // mkdirs returns false if the directory already exists; its result is ignored,
                    // and creating the path below depends on the directory being present.
                    dir.mkdirs();
                    // The new path is stored in the map before the intent is built, and the extra
                    // below reads it back with getFilePath, so the downloader writes to exactly
                    // the path the map records.
                    String toPath = cache.createFilePath(fromUri);
                    cache.setPath(fromUri, toPath);

                    final Intent intent = new Intent(this, FileDownloader.class);
                    intent.putExtra(EXTRA_FROM_URI, fromUri);
                    intent.putExtra(EXTRA_TO_PATH, cache.getFilePath(fromUri));
                    intent.putExtra("com.mivorio.dev245803.app290185.extra.ACCEPT_HEADER", "audio/*");
                    intent.putExtra(EXTRA_AUTOPLAY, autoPlay);
                    intent.putExtra(EXTRA_OVERWRITE, false);

                    // putStringArrayListExtra takes only an ArrayList, hence the one-element list.
                    ArrayList<String> list = new ArrayList<>();
                    list.add("text/html");
                    intent.putStringArrayListExtra("com.mivorio.dev245803.app290185.extra.UNACCEPTABLE_MIME_TYPES", list);

                    this.startService(intent);
                    result = true;
                } else
                    result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Switches the live map to another cache file. If nothing has been loaded yet, the file is
     * loaded at once. For example, with cacheFileName "a.dat", switchCache("b.dat") sets
     * pendingLoadFile to "b.dat" and saves "a.dat"; the saver receiver then loads "b.dat" whether
     * the save ends SAVED, CANCELLED or ERROR. Asking for the current file clears any pending load
     * instead.
     */
    public final void switchCache(String cache) {
        if (cache == null || cache.length() <= 0)
            return;
        if (cacheFileName == null || cacheFileName.length() == 0) {
            startLoad(cache);
            return;
        }
        // Save the current cache first; the pending file is loaded once saving finishes
        if (!cache.equals(cacheFileName)) {
            pendingLoadFile = cache;
            startSave(cacheFileName);
        } else
            pendingLoadFile = "";
    }

    final void broadcastDownloaded(final String fromUri, final String toPath, boolean autoPlay) {
        // Each broadcast adds CATEGORY_DEFAULT so that receivers whose filters list that category
        // match it.
        Intent intent = new Intent(AudioCacheService.BROADCAST_DOWNLOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, autoPlay);
        sendBroadcast(intent);
    }

    /**
     * Here the error text goes into EXTRA_FILE rather than EXTRA_ERROR_MESSAGE.
     */
    final void broadcastErrorFile(final String errorMessage) {
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILE, errorMessage);
        sendBroadcast(intent);
    }

    /**
     * Sends an error with an empty EXTRA_FILE. It is used for saver and loader errors and for
     * downloader errors that carry no message.
     */
    final void broadcastError() {
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILE, "");
        sendBroadcast(intent);
    }

    final void broadcastErrorMessage(final String fromUri, final String errorMessage) {
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        intent.putExtra(EXTRA_FILE, fromUri);
        sendBroadcast(intent);
    }

    /**
     * Used for cancelled saves and loads alike, with the cache file name in EXTRA_FILENAME.
     */
    final void broadcastCancelled(final String file) {
        Intent intent = new Intent(BROADCAST_CANCELLED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, file);
        sendBroadcast(intent);
    }

    final void broadcastSaved(final String file) {
        Intent intent = new Intent(BROADCAST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, file);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(final String file) {
        Intent intent = new Intent(BROADCAST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, file);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(final String fromUri, final String toPath) {
        Intent intent = new Intent(AudioCacheService.BROADCAST_DOWNLOADING);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
    }

    final void broadcastDeleted(final String fromUri, final String toPath) {
        Intent intent = new Intent(AudioCacheService.BROADCAST_DELETED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.EXTRA_FROM_URI, fromUri);
        intent.putExtra(AudioCacheService.EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(final String fromUri, final CacheSource status) {
        Intent intent = new Intent(AudioCacheService.BROADCAST_STATUS_CHANGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is sent as its enum constant name, which a receiver can turn back into the
        // enum with CacheSource.valueOf.
        intent.putExtra(AudioCacheService.EXTRA_STATUS, status.name());
        intent.putExtra(AudioCacheService.EXTRA_FILE, fromUri);
        sendBroadcast(intent);
    }

    /**
     * The map is built when the service is constructed, rebuilt in onCreate if it is null or the
     * EMPTY instance, replaced by each loaded map, and set to null in onDestroy.
     */
    CacheApi cache = new AudioCacheMap();

    /**
     * Returns true whenever the URI is marked cached, even though the deletion itself runs later
     * on a background task; a cached item with an empty path also returns true and changes
     * nothing. If the file is missing from disk, the item is marked unavailable and READY right
     * away.
     */
    public final boolean deleteItem(final String fromUri) {
        boolean ok = false;
        if (cache != null) {
            if (fromUri != null && fromUri.length() > 0) {
                if (CacheSettings.isStorageAvailable()) {
                    if (cache.isCached(fromUri)) {
                        ok = true;
                        String filePath = cache.getFilePath(fromUri);
                        if (filePath != null && filePath.length() > 0) {
                            boolean exists = new File(filePath).exists();
                            if (exists) {

                                // FileCheckCallback receives the service, URI and path, so it can
                                // update the item once the background delete finishes.
                                DeleteFileTask task = new DeleteFileTask(new FileCheckCallback(AudioCacheService.this, fromUri, filePath));

                                task.execute(new String[] { filePath });
                            } else {
                                cache.setAvailable(fromUri, false);
                                cache.setStatus(fromUri, CacheSource.READY);
                            }
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Uses the same empty-name, null-map and duplicate guards as startSave. It starts the loader
     * service with only the file name, and the loaded map comes back in the LOADED broadcast.
     */
    final void startLoad(String fileName) {
        if (fileName == null || fileName.length() <= 0 || cache == null)
            return;
        if (fileName.equals(loadingFile)) {
            return;
        }
        Intent intent = new Intent(this, AudioCacheLoader.class);

        intent.putExtra(EXTRA_FILENAME, fileName);
        loading = true;
        loadingFile = fileName;
        this.startService(intent);
        // Clearing the pending entry here means a later save result will not start this same load
        // a second time.
        if (fileName.equals(pendingLoadFile))
            pendingLoadFile = "";
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets its own WeakBinder wrapping this service.
        return new WeakBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning true makes Android call onRebind, not onBind, when clients bind again after
        // all have unbound.
        return true;
    }

    @Override
    public void onCreate()
    {
        // The cache directory is the external app cache when one is mounted, or else internal
        // cache storage; the static setting is filled in before the map is used.
        File dir = getExternalCacheDir();
        CacheSettings.cacheDir = (dir != null ? dir : getCacheDir()).getPath();
        // The EMPTY check is a reference comparison against that shared instance.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }
        // The callback lets the map report item changes back through this service.
        cache.setListener(new ServiceCacheCallback(this));
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADED");

            filter.addAction("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev245803.app290185.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app290185.FileDownloader.broadcast.ERROR");
            // The filter requires CATEGORY_DEFAULT, which the downloader's broadcasts must carry
            // to be received.
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
                registerAppReceiver(downloaderReceiver, filter);
        }
        if (saverReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, filter);
                // Save and load state start out clear each time a receiver is registered, so the
                // duplicate guards block nothing from an earlier instance.
                this.saving = false;
                this.savingFile = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, filter);
                this.loading = false;
                this.loadingFile = "";
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The receivers are unregistered before the final save, so that save's result broadcast is
        // not handled here, and savingFile is reset first so the duplicate guard in startSave
        // cannot block it.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            this.saving = false;
            this.savingFile = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            this.loading = false;
            this.loadingFile = "";
        }
        // Save the cache in a fire-and-forget fashion.
        startSave(cacheFileName);
        if (cache != null) {
            cache.setListener(null);
        }
        cache = null;
    }

    /**
     * Actions accepted by onStartCommand.
     */
    public static final String ACTION_START =
            "com.mivorio.dev245803.app290185.AudioCache.action.START";
    public static final String ACTION_DOWNLOAD =
            "com.mivorio.dev245803.app290185.AudioCache.action.DOWNLOAD";
    public static final String ACTION_SAVE_CACHE =
            "com.mivorio.dev245803.app290185.AudioCache.action.SAVE_CACHE";
    public static final String ACTION_LOAD_CACHE =
            "com.mivorio.dev245803.app290185.AudioCache.action.LOAD_CACHE";
    public static final String ACTION_SET_ITEM =
            "com.mivorio.dev245803.app290185.AudioCache.action.SET_ITEM";
    public static final String ACTION_DELETE =
            "com.mivorio.dev245803.app290185.AudioCache.action.DELETE";

    /**
     * Actions this service broadcasts to report cache events.
     */
    public static final String BROADCAST_STATUS_CHANGE =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.STATUS_CHANGE";
    public static final String BROADCAST_DOWNLOADED =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.DOWNLOADED";
    public static final String BROADCAST_DOWNLOADING =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.DOWNLOADING";
    public static final String BROADCAST_DELETED =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.DELETED";
    public static final String BROADCAST_ALREADY_IN_CACHE =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.ALREADY_IN_CACHE";
    public static final String BROADCAST_ERROR =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.ERROR";
    public static final String BROADCAST_LOADED =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.LOADED";
    public static final String BROADCAST_SAVED =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.SAVED";
    public static final String BROADCAST_CANCELLED =
            "com.mivorio.dev245803.app290185.AudioCache.broadcast.CANCELLED";

    /**
     * Intent extra keys shared by this service, its receivers and the worker services.
     */
    public static final String EXTRA_ERROR_MESSAGE =
            "com.mivorio.dev245803.app290185.extra.ERROR_MESSAGE";
    public static final String EXTRA_FILE = "com.mivorio.dev245803.app290185.extra.FILE";
    public static final String EXTRA_FILENAME = "com.mivorio.dev245803.app290185.extra.FILENAME";
    public static final String EXTRA_FROM_URI = "com.mivorio.dev245803.app290185.extra.FROM_URI";
    public static final String EXTRA_TO_PATH = "com.mivorio.dev245803.app290185.extra.TO_PATH";
    public static final String EXTRA_OVERWRITE = "com.mivorio.dev245803.app290185.extra.OVERWRITE";
    public static final String EXTRA_STATUS = "com.mivorio.dev245803.app290185.extra.STATUS";
    public static final String EXTRA_AUTOPLAY = "com.mivorio.dev245803.app290185.extra.AUTOPLAY";

    /**
     * Always returns START_NOT_STICKY, so Android does not recreate the service after killing it.
     * ACTION_START only makes sure the service is running, ACTION_SET_ITEM does nothing, and
     * unknown actions are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int result = START_NOT_STICKY;

        String action = intent.getAction();
        if (!action.equals(ACTION_START)) {
	        if (action.equals(ACTION_SAVE_CACHE)) {
		        String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
		        // Save and load fall back to the same default file name when the intent names
		        // none.
		        if (file == null || file.length() == 0)
			        file = "com.mivorio.dev245803.app290185_cache.dat";
		        startSave(file);
	        } else if (action.equals(ACTION_LOAD_CACHE)) {
		        String file = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
		        if (file == null || file.length() == 0)
			        file = "com.mivorio.dev245803.app290185_cache.dat";
		        startLoad(file);
	        } else if (action.equals(ACTION_SET_ITEM)) {
        	} else {
		        if (action.equals(ACTION_DOWNLOAD)) {
			        final String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
					// Both flags default to false when the intent omits them.
					boolean overwrite = intent.getBooleanExtra(AudioCacheService.EXTRA_OVERWRITE, false);
					boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);

					download(fromUri, overwrite, autoplay);
		        } else if (action.equals(ACTION_DELETE)) {
			        final String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);

			        deleteItem(fromUri);
		        }
	        }
        }
        return result;
    }

    /**
     * Turns FileDownloader results into item status changes and service broadcasts. A result is
     * dropped when the URI is empty or the current map has no item for it, as happens when a
     * download finishes after the cache was switched.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        private final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService outer)
        {
            service = outer;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADING".equals(action))
            {
    	        String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
    	        if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
    	        {
    		        String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                    service.cache.setStatus(fromUri, CacheSource.DOWNLOADING);
                    service.broadcastDownloading(fromUri, toPath);
    	        }
            }
            // This test is a plain if rather than else if, but an action can only equal one of the
            // strings, so at most one branch runs.
            if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.DOWNLOADED".equals(action))
            {
                String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
                {
                    String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                    // The item is marked available before its status becomes DOWNLOADED.
                    service.cache.setAvailable(fromUri, true);
                    service.cache.setStatus(fromUri, CacheSource.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false);
                    service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            }
            else if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.CANCELLED".equals(action))
            {
    	        String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
    	        if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
    	        {
    		        // A cancelled download only updates the item's status; this receiver sends no
    		        // broadcast of its own for it.
    		        service.cache.setStatus(fromUri, CacheSource.CANCELLED);
    	        }
            }
            else if ("com.mivorio.dev245803.app290185.FileDownloader.broadcast.ERROR".equals(action))
            {
                String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasItem(fromUri))
                {
                    service.cache.setStatus(fromUri, CacheSource.ERROR);
                    String errorMessage = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
                    // A non-empty message from the downloader is passed on with the URI; otherwise a
                    // generic error with an empty file is sent.
                    if (errorMessage != null && errorMessage.length() > 0)
                    {
                        service.broadcastErrorMessage(fromUri, errorMessage);
                    } else
                        service.broadcastError();
                }
            }
        }
    }

    /**
     * Acts only on results for the file in savingFile. Success, cancellation and error each clear
     * the save state and then start any pending load, so a failed save still lets a cache switch
     * finish.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        private final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService outer)
        {
            service = outer;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // After a save attempt finishes, load any cache file that was waiting for it
            if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.SAVED".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastSaved(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
    					service.startLoad(service.pendingLoadFile);
                        // Cleared here too because startLoad can return early without clearing it,
                        // for example when the same file is already loading.
                        service.pendingLoadFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastCancelled(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.startLoad(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            }
            else if ("com.mivorio.dev245803.app290185.AudioCacheSaver.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.startLoad(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            }
        }
    }

    /**
     * Acts only on results for the file in loadingFile. On LOADED the map from the intent replaces
     * the live map along with its item state, cacheFileName is updated, and the service callback
     * is attached to the new map.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        private final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService outer)
        {
            service = outer;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.LOADED".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.cacheFileName = fileName;
                    // The loaded map arrives as a parcelable extra, cast to AudioCacheMap.
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev245803.app290185.extra.AUDIO_CACHE");
                    if (fileName.equals(service.pendingLoadFile)) {
                        service.pendingLoadFile = "";
                    }
                    // The new map has no listener yet, so the service callback is attached before
                    // LOADED is broadcast.
                    service.cache.setListener(new ServiceCacheCallback(service));
                    service.broadcastLoaded(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                // A cancelled or failed load keeps the previous map and cacheFileName, and only
                // clears the load state.
                if (fileName != null && fileName.equals(service.loadingFile)) {
                    service.broadcastCancelled(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.mivorio.dev245803.app290185.AudioCacheLoader.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
                if (fileName != null && fileName.equals(service.loadingFile)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }
}
