/*
 * Tests the audio cache service end to end against a local HttpServer: downloads, cancellation,
 * failing URLs, deletion and the saved index. Services are built with Robolectric, and the intents
 * they start are taken from the shadow application and run by hand through onHandleIntent. The
 * main looper is then idled so broadcasts land before the assertions. The server offers a full
 * 40000-byte file, a slow one that pauses halfway until released, and an HTML page.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Filled in setUp with the low byte of each index, so a truncated or reordered copy fails the
     * byte comparison.
     */
    private static final byte[] AUDIO = new byte[40000];

    private Application app;
    private HttpServer server;
    private String base;
    /**
     * slowStarted opens once the slow handler has flushed its first half. slowRelease lets it send
     * the rest, which holds the download in DOWNLOADING until the test releases it.
     */
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < AUDIO.length; i++) {
            AUDIO[i] = (byte) i;
        }
        app = RuntimeEnvironment.getApplication();
        // The storage state is reported as mounted before any service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.createContext("/slow.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, AUDIO.length);
            // Declares the full length but sends only 20000 bytes. It flushes them, signals, then
            // waits up to 10 seconds before writing the other 20000.
            exchange.getResponseBody().write(AUDIO, 0, 20000);
            exchange.getResponseBody().flush();
            slowStarted.countDown();
            try {
                slowRelease.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(AUDIO, 20000, 20000);
            } catch (Exception e) {
                // the client went away
            }
            exchange.close();
        });
        // An HTML reply served at a URL the cache is asked to download; the failure test expects
        // it to be rejected for its content type.
        server.createContext("/page", exchange -> {
            byte[] body = "<html></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Lists broadcast actions that start with prefix, with the prefix stripped and ":" plus the
     * status extra appended when present, for example "STATUS_CHANGE:QUEUED".
     */
    private List<String> broadcasts(String prefix) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith(prefix)) {
                String status = intent.getStringExtra(AudioCacheService.EXTRA_STATUS);
                actions.add(intent.getAction().substring(prefix.length()) + (status != null ? ":" + status : ""));
            }
        }
        return actions;
    }

    /** Runs the downloader on the intent the cache service started. */
    private FileDownloader runDownloader() {
        // The next started service must be the FileDownloader, and its intent is run synchronously
        // on the test thread.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), download.getComponent().getClassName());
        FileDownloader downloader = Robolectric.buildService(FileDownloader.class, download).create().get();
        downloader.onHandleIntent(download);
        // Idling the main looper delivers whatever the download posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return downloader;
    }

    /**
     * Runs the next started service as the cache saver when its class matches, and as the cache
     * loader for any other class.
     */
    private static void runStarted(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent.getComponent().getClassName().equals(AudioCacheSaver.class.getName())) {
            Robolectric.buildService(AudioCacheSaver.class, intent).create().get().onHandleIntent(intent);
        } else {
            Robolectric.buildService(AudioCacheLoader.class, intent).create().get().onHandleIntent(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIntentPutsTheFileInTheCacheWithStateAndProgressBroadcasts() throws Exception {
        String url = base + "/t.mp3";
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class,
                new Intent(AudioCacheService.ACTION_DOWNLOAD).putExtra(AudioCacheService.EXTRA_FROM_URI, url)).create();
        AudioCacheService service = controller.get();
        // Delivers the download intent, after which the URL must already be QUEUED before any
        // download runs.
        controller.startCommand(0, 1);
        assertEquals(CacheSource.QUEUED, service.getStatus(url));

        runDownloader();

        assertTrue(service.isCached(url));
        assertEquals(CacheSource.DOWNLOADED, service.getStatus(url));
        File file = new File(service.getFilePath(url));
        assertEquals(new File(CacheSettings.cacheDir), file.getParentFile());
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
        // The status-change broadcasts and the event broadcasts must interleave in exactly this
        // order.
        assertEquals(List.of("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING", "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"),
                broadcasts("com.mivorio.dev245803.app290185.AudioCache.broadcast."));
        // The last progress broadcast must report all 40000 of 40000 bytes.
        Intent progress = ScreenHarness.lastBroadcast(FileDownloader.BROADCAST_PROGRESS);
        assertEquals(AUDIO.length, progress.getLongExtra(FileDownloader.EXTRA_PROGRESS_BYTES, 0));
        assertEquals(AUDIO.length, progress.getLongExtra(FileDownloader.EXTRA_TOTAL_BYTES, 0));

        // Asking again for a cached URL must start no service and broadcast ALREADY_IN_CACHE
        // carrying the autoplay flag that was passed.
        assertTrue(service.download(url, false, true));
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ScreenHarness.lastBroadcast(AudioCacheService.BROADCAST_ALREADY_IN_CACHE).getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false));
    }

    @Test
    public void cancelStopsARunningDownloadAndLeavesAQueuedOne() throws Exception {
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        String url = base + "/slow.mp3";
        service.download(url, false, false);
        Intent download = shadowOf(app).getNextStartedService();
        ServiceController<FileDownloader> controller = Robolectric.buildService(FileDownloader.class, download).create();
        FileDownloader downloader = controller.get();
        // The download runs on its own thread so the test can cancel it while the slow handler
        // blocks.
        Thread worker = new Thread(() -> downloader.onHandleIntent(download));
        worker.start();
        // Waiting for the first half ensures the download is under way, and idling then lets the
        // DOWNLOADING status arrive.
        assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CacheSource.DOWNLOADING, service.getStatus(url));

        service.cancelDownload(url);
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.ACTION_CANCEL, cancel.getAction());
        // The cancel intent is delivered through startCommand while the worker is still blocked on
        // the slow reply, and only then is the server released.
        controller.withIntent(cancel).startCommand(0, 2);
        slowRelease.countDown();
        worker.join(10000);
        // The cancel intent itself is handled after the worker has ended or the 10-second join has
        // timed out.
        downloader.onHandleIntent(cancel);
        shadowOf(Looper.getMainLooper()).idle();

        // After cancelling, neither the final file nor the temp file may exist, and no error
        // broadcast may have been sent.
        assertEquals(CacheSource.CANCELLED, service.getStatus(url));
        assertFalse(service.isCached(url));
        assertFalse(new File(service.getFilePath(url)).exists());
        assertFalse(new File(service.getTempPath(url)).exists());
        assertNull(ScreenHarness.lastBroadcast(FileDownloader.BROADCAST_ERROR));

        // The same downloader fetches the next file once more.
        String next = base + "/t.mp3";
        service.download(next, false, false);
        Intent nextDownload = shadowOf(app).getNextStartedService();
        downloader.onHandleIntent(nextDownload);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isCached(next));

        // A queued item is left to its download.
        service.setStatus(url, CacheSource.QUEUED);
        service.cancelDownload(url);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failingDownloadsEndInErrorWithTheirMessage() {
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        // Three failing cases: a path the server does not serve, an HTML page, and a local port 1
        // where no server of this test listens.
        String[] urls = {base + "/missing.mp3", base + "/page", "http://127.0.0.1:1/t.mp3"};
        for (String url : urls) {
            service.download(url, false, false);
            runDownloader();
            // The URL serves as the assertion message, naming which case failed.
            assertEquals(url, CacheSource.ERROR, service.getStatus(url));
            assertFalse(service.isCached(url));
            Intent error = ScreenHarness.lastBroadcast(AudioCacheService.BROADCAST_ERROR);
            assertEquals(url, error.getStringExtra(AudioCacheService.EXTRA_FILE));
            assertNotNull(error.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE));
        }
        // Only the HTML case's message is pinned; the other cases need only some message.
        assertEquals("Unacceptable content-type.", errorMessageFor(urls[1]));
    }

    /**
     * Returns the message of the first ERROR broadcast for url, or null when there is none.
     */
    private String errorMessageFor(String url) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(AudioCacheService.BROADCAST_ERROR) && url.equals(intent.getStringExtra(AudioCacheService.EXTRA_FILE))) {
                return intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
            }
        }
        return null;
    }

    @Test
    public void deleteRemovesTheFileAndMarksTheItem() {
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        String url = base + "/t.mp3";
        service.download(url, false, false);
        runDownloader();
        String path = service.getFilePath(url);

        // Runs AsyncTask work on the calling thread, so the deletion has finished before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertTrue(service.deleteItem(url));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(path).exists());
        assertFalse(service.isCached(url));
        // A deleted item stays known to the service but goes back to READY.
        assertEquals(CacheSource.READY, service.getStatus(url));
        assertEquals(path, ScreenHarness.lastBroadcast(AudioCacheService.BROADCAST_DELETED).getStringExtra(AudioCacheService.EXTRA_TO_PATH));
    }

    @Test
    public void indexIsSavedAndLoadedByANewServiceWithThePlaybackPosition() {
        ServiceController<AudioCacheService> first = Robolectric.buildService(AudioCacheService.class).create();
        AudioCacheService service = first.get();
        // switchCache starts a service for the named index file, which runStarted then runs.
        service.switchCache("Radio40243_cache.dat");
        runStarted(app);
        assertEquals("Radio40243_cache.dat", service.cacheFileName);

        String url = base + "/t.mp3";
        service.download(url, false, false);
        runDownloader();
        // A playback position of 4200 is stored so its survival through the saved index can be
        // checked.
        service.setProgress(url, 4200);
        // Destroying the service starts another service; running it must leave the index file in
        // the app's files directory.
        first.destroy();
        runStarted(app);
        assertTrue(app.getFileStreamPath("Radio40243_cache.dat").exists());

        AudioCacheService again = Robolectric.buildService(AudioCacheService.class).create().get();
        // A new service knows nothing of the URL until it loads the index with switchCache.
        assertFalse(again.isCached(url));
        again.switchCache("Radio40243_cache.dat");
        runStarted(app);
        assertTrue(again.isCached(url));
        assertEquals(4200, again.getItem(url).progress);
        assertEquals(CacheSource.DOWNLOADED, again.getStatus(url));
        assertTrue(new File(again.getFilePath(url)).exists());
    }
}
