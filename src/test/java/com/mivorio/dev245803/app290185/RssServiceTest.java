/*
 * Tests RssService end to end against a local HTTP server. Each test serves a feed string from
 * memory and calls the service's onHandleIntent directly with a channel id, URL and feature flags.
 * It then reads the stored rows back through the RSSFeedProvider content provider. The checks
 * cover titles, links, summaries, UTC dates, thumbnails, broadcasts and error toasts across RSS
 * 2.0, Atom with xml:base, RDF, a media-group feed and a gzip response. A last test calls
 * FeedDates and DateFormatCache directly.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * The first item has a CDATA description with markup and an entity, plus a dated pubDate and a
     * thumbnail. The second item has only content:encoded and no date, which covers has_date 0.
     */
    static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
            + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Radio news</title>"
            + "<item><title>First</title><link>http://127.0.0.1/first</link><description><![CDATA[<p>First &amp; best</p>]]></description>"
            + "<pubDate>Tue, 02 Jan 2024 03:04:05 GMT</pubDate><media:thumbnail url=\"THUMB\"/></item>"
            + "<item><title>Second</title><link>http://127.0.0.1/second</link><content:encoded>Only encoded</content:encoded></item>"
            + "</channel></rss>";
    /**
     * The first entry sits under two xml:base values, one on the feed and one on the entry, and
     * has two alternate links, one relative and one absolute. The second entry has only an updated
     * time.
     */
    static final String ATOM = "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\" xml:base=\"http://x/blog/index.html\">"
            + "<title>Blog</title><entry xml:base=\"posts/\"><title>A1</title><link rel=\"alternate\" type=\"text/html\" href=\"a1.html\"/>"
            + "<link rel=\"alternate\" href=\"https://y/abs.html\"/><summary>Sum</summary><published>2024-01-02T04:04:05+01:00</published></entry>"
            + "<entry><title>A2</title><link href=\"http://x/a2\"/><updated>2024-02-03T10:00:00Z</updated></entry></feed>";
    static final String RDF = "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
            + " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>R</title></channel>"
            + "<item><title>R1</title><link>http://r/1</link><description>D1</description><dc:date>2024-03-04T05:06:07Z</dc:date></item></rdf:RDF>";
    /**
     * Inside media:group, two media:content elements differ by yt:format, so the test can see
     * which one the service stores.
     */
    static final String YOUTUBE = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"><channel><item><title>Video</title><link>http://v/1</link>"
            + "<media:group><media:thumbnail url=\"THUMB\"/><media:content url=\"http://v/1.3gp\" yt:format=\"1\"/>"
            + "<media:content url=\"http://v/1.swf\" yt:format=\"5\"/><media:description>About it</media:description>"
            + "<yt:uploaded>2024-05-06T07:08:09.000Z</yt:uploaded></media:group></item></channel></rss>";

    private Application app;
    private HttpServer server;
    private String base;
    /**
     * Maps a request path to its response body; any path not in the map is answered with 404.
     * setUp and serve fill it, and the server's handler reads it.
     */
    private final Map<String, byte[]> served = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority so that the service's inserts and the queries
        // in entries both reach it inside Robolectric.
        Robolectric.setupContentProvider(RSSFeedProvider.class, "com.mivorio.dev245803.app290185.provider.RSSFeed");
        // Port 0 lets the system choose a free port; base then records the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = served.get(path);
            // Paths ending in .gz get a gzip Content-Encoding header, which matches serve
            // compressing the bodies it stores under such paths.
            if (path.endsWith(".gz")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "application/octet-stream" : "text/xml");
            // A length of -1 tells HttpServer to send no body, so a path that is not served ends
            // as an empty 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One 300 by 200 PNG is served as the thumbnail for every feed.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        served.put("/thumb.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Replaces each THUMB token with this server's thumbnail URL, whose port is known only once
     * the server runs. For paths ending in .gz it also gzips the bytes. For example, serve with
     * the path feed.gz and RSS stores the compressed RSS with its thumbnail URLs filled in.
     */
    private void serve(String path, String feed) throws Exception {
        byte[] bytes = feed.replace("THUMB", base + "/thumb.png").getBytes(StandardCharsets.UTF_8);
        if (path.endsWith(".gz")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            // The try block closes the gzip stream before zipped is read, because closing writes
            // the gzip trailer.
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
        }
        served.put(path, bytes);
    }

    /**
     * Runs onHandleIntent on the calling thread instead of starting the service, so fetching and
     * storing finish before fetch returns. Idling the main looper then delivers anything the
     * service posted to it, such as the error toasts checked below.
     */
    static void fetch(String url, long channel, boolean media, boolean flickr, boolean youTube) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class).putExtra("CHANNEL_ID", channel).putExtra("URL", url)
                .putExtra("MEDIA_SUPPORT", media).putExtra("FLICKR_ACTIVITY", flickr).putExtra("YOU_TUBE_FEED", youTube);
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each entry of the channel as "column=value" for the asked columns, oldest row first. */
    private List<Map<String, String>> entries(long channel) {
        List<Map<String, String>> rows = new ArrayList<>();
        // A null projection returns every column, and rows come back sorted by _id.
        try (Cursor c = app.getContentResolver().query(RSSEntryColumns.ENTRIES_URI, null, "channel_id=?", new String[] {String.valueOf(channel)}, "_id")) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every value is read with getString, so numeric columns such as has_date
                    // compare as the text 1 or 0.
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void rss20FeedIsStoredWithItsThumbnailAndBroadcasts() throws Exception {
        serve("/rss.xml", RSS);
        fetch(base + "/rss.xml", 1, true, false, false);

        List<Map<String, String>> rows = entries(1);
        assertEquals(2, rows.size());
        assertEquals("First", rows.get(0).get("title"));
        // The CDATA summary is stored as plain text, with the paragraph tags dropped and the
        // entity decoded to an ampersand.
        assertEquals("First & best", rows.get(0).get("summary"));
        // pubdate is stored in UTC as year-month-day hour:minute:second. A GMT time keeps its
        // clock time.
        assertEquals("2024-01-02 03:04:05", rows.get(0).get("pubdate"));
        assertEquals("1", rows.get(0).get("has_date"));
        // An item with only content:encoded has it stored as description, and with no date it gets
        // has_date 0.
        assertEquals("Only encoded", rows.get(1).get("description"));
        assertEquals("0", rows.get(1).get("has_date"));

        ContentResolver resolver = app.getContentResolver();
        // Opening the entry's own URI as a stream gives the thumbnail stored for it; reading one
        // byte shows the stream is not empty.
        try (InputStream thumb = resolver.openInputStream(android.content.ContentUris.withAppendedId(RSSEntryColumns.ENTRIES_URI,
                Long.parseLong(rows.get(0).get("_id"))))) {
            assertTrue(thumb.read() != -1);
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The first broadcast marks the start and the last one the end, and the last one carries
        // the fetched feed URL.
        assertEquals("com.mivorio.dev245803.app290185.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals("com.mivorio.dev245803.app290185.intent.action.FEED_PROCESSED", sent.get(sent.size() - 1).getAction());
        assertEquals(base + "/rss.xml", sent.get(sent.size() - 1).getStringExtra("URL"));
    }

    @Test
    public void atomEntriesFollowXmlBaseAndRdfItemsTheirDates() throws Exception {
        serve("/atom.xml", ATOM);
        fetch(base + "/atom.xml", 2, false, false, false);
        List<Map<String, String>> rows = entries(2);
        assertEquals(2, rows.size());
        // Of the two alternate links, the stored link is the absolute second one, not the relative
        // first.
        assertEquals("https://y/abs.html", rows.get(0).get("link"));
        // The published time carries a +01:00 offset, so the stored UTC time is one hour earlier.
        assertEquals("2024-01-02 03:04:05", rows.get(0).get("pubdate"));
        assertEquals("Sum", rows.get(0).get("summary"));
        // An entry with no published time stores its updated time as pubdate.
        assertEquals("2024-02-03 10:00:00", rows.get(1).get("pubdate"));

        // Without the absolute link, only the relative a1.html remains. It resolves first against
        // the entry's base posts/ and then against the feed's base, whose last segment index.html
        // is dropped. The result is blog/posts/a1.html on the feed's host.
        String relative = ATOM.replace("<link rel=\"alternate\" href=\"https://y/abs.html\"/>", "");
        serve("/relative.xml", relative);
        fetch(base + "/relative.xml", 3, false, false, false);
        assertEquals("http://x/blog/posts/a1.html", entries(3).get(0).get("link"));

        serve("/rdf.xml", RDF);
        fetch(base + "/rdf.xml", 4, false, false, false);
        rows = entries(4);
        assertEquals(1, rows.size());
        assertEquals("http://r/1", rows.get(0).get("link"));
        // An RDF item takes its date from dc:date, stored in the same UTC form.
        assertEquals("2024-03-04 05:06:07", rows.get(0).get("pubdate"));
    }

    @Test
    public void youTubeFlickrAndGzipFeeds() throws Exception {
        serve("/yt.xml", YOUTUBE);
        fetch(base + "/yt.xml", 5, true, false, true);
        Map<String, String> video = entries(5).get(0);
        // Of the two media:content entries, the one with yt:format 5 is stored as media_link, even
        // though the other comes first.
        assertEquals("http://v/1.swf", video.get("media_link"));
        assertEquals(base + "/thumb.png", video.get("thumb"));
        // The upload time has milliseconds and a Z; it is stored as updated, in UTC with the
        // fraction dropped.
        assertEquals("2024-05-06 07:08:09", video.get("updated"));
        assertEquals("About it", video.get("description"));

        serve("/flickr.xml", RSS);
        // With only FLICKR_ACTIVITY set, the plain RSS feed still yields both items, and the first
        // item's thumbnail URL goes into thumb.
        fetch(base + "/flickr.xml", 6, false, true, false);
        assertEquals(2, entries(6).size());
        assertEquals(base + "/thumb.png", entries(6).get(0).get("thumb"));

        serve("/feed.gz", RSS);
        // The gzip-encoded body is decoded before parsing, so the second item's title is stored.
        fetch(base + "/feed.gz", 7, false, false, false);
        assertEquals("Second", entries(7).get(1).get("title"));
    }

    @Test
    public void unreachableFeedAndBrokenXmlShowAnErrorAndStoreNothing() throws Exception {
        // Nothing listens on port 1 here, so the connection is refused; the toast carries that
        // exception's message and no rows are stored.
        fetch("http://127.0.0.1:1/feed.xml", 8, false, false, false);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertEquals(0, entries(8).size());

        // The truncated document fails to parse, and nothing from it is stored, not even the title
        // read before the cut.
        serve("/broken.xml", "<rss><channel><item><title>Cut");
        fetch(base + "/broken.xml", 9, false, false, false);
        assertEquals("Error parsing XML", ShadowToast.getTextOfLatestToast());
        assertEquals(0, entries(9).size());
    }

    @Test
    public void feedDatesAreStoredInUtc() {
        // Offsets are applied when converting: +0000 keeps the time, +0100 subtracts one hour, and
        // +03:00 subtracts three and drops the fraction. A date alone becomes midnight,
        // surrounding spaces and a one-digit day are accepted, and trimmed text that is not a date
        // is stored unchanged.
        assertEquals("2024-01-02 03:04:05", FeedDates.toStored("Tue, 02 Jan 2024 03:04:05 +0000"));
        assertEquals("2024-01-02 02:04:05", FeedDates.toStored(" 2 Jan 2024 03:04:05 +0100 "));
        assertEquals("2024-01-02 01:04:05", FeedDates.toStored("2024-01-02T04:04:05.250+03:00"));
        assertEquals("2024-01-02 00:00:00", FeedDates.toStored("2024-01-02"));
        assertEquals("soon", FeedDates.toStored(" soon "));
        // now() must return the same stored pattern, so entries stamped at fetch time sort with
        // parsed dates.
        assertTrue(FeedDates.now().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A format in the device's language is cached apart from the fixed US one.
        Locale device = Locale.getDefault();
        // The boolean chooses the cached format: true uses the current default locale, so epoch
        // zero formats with the German month name, while false keeps US English. The default
        // locale is JVM-wide, so it is restored afterwards.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("Januar", DateFormatCache.getFormat("MMMM", true).format(new Date(0)));
        assertEquals("January", DateFormatCache.getFormat("MMMM", false).format(new Date(0)));
        Locale.setDefault(device);
    }
}
