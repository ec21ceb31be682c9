package streamserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SHOUTcast-style stream server that the stations point at (tests and runs start
 * it on 127.0.0.1). Every path is a stream mount except /7.html, the status page
 * ("listeners,status,peak,max,unique,bitrate,song"), /NAME.m3u, a playlist of two of its mounts,
 * /files/NAME.wav, a short silent WAV file, and /news.rss, an RSS feed with an item for each title
 * it plays, each a minute newer than the one before. A stream sends silence and, when asked with
 * Icy-MetaData: 1, an ICY StreamTitle block after every ICY_METAINT bytes. The status comes from
 * what it serves: its listener counts, and offline while it has no titles to play.
 */
public final class StreamServer {
    public static final int PORT = 8765;
    public static final int ICY_METAINT = 8192;
    private static final int BITRATE = 128;
    private static final int MAX_LISTENERS = 32;
    private static final long TITLE_MILLIS = 10000;
    private static final long STREAM_LIMIT_MILLIS = 30000;

    private final HttpServer http;
    private final AtomicInteger listeners = new AtomicInteger();
    private final AtomicInteger peakListeners = new AtomicInteger();
    private final Set<String> uniqueListeners = new HashSet<>();
    private final long startMillis = System.currentTimeMillis();
    private volatile List<String> titles = Arrays.asList("Morning Tune - Mivorio Band", "Evening Tune - Mivorio Band");

    public StreamServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new StreamServer(PORT).start();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** What the server plays, in turn; none takes its streams offline. */
    public void setTitles(String... titles) {
        this.titles = Arrays.asList(titles);
    }

    public String currentTitle() {
        List<String> playing = titles;
        return playing.isEmpty() ? "" : playing.get((int) ((System.currentTimeMillis() - startMillis) / TITLE_MILLIS % playing.size()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/7.html")) {
                int online = titles.isEmpty() ? 0 : 1;
                int unique;
                synchronized (uniqueListeners) {
                    unique = uniqueListeners.size();
                }
                reply(exchange, "text/html", "<html><body>" + listeners.get() + "," + online + "," + peakListeners.get() + ","
                        + MAX_LISTENERS + "," + unique + "," + BITRATE + "," + currentTitle() + "</body></html>");
            } else if (path.endsWith(".m3u")) {
                String base = "http://127.0.0.1:" + http.getAddress().getPort();
                reply(exchange, "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,Mivorio Night\n" + base + "/night\n"
                        + "#EXTINF:-1,Mivorio Day\n" + base + "/day\n");
            } else if (path.equals("/news.rss")) {
                reply(exchange, "application/rss+xml", newsFeed());
            } else if (path.startsWith("/files/")) {
                byte[] wav = silentWav();
                exchange.getResponseHeaders().add("Content-Type", "audio/wav");
                exchange.sendResponseHeaders(200, wav.length);
                exchange.getResponseBody().write(wav);
            } else if (titles.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                stream(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private String newsFeed() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US);
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Mivorio News</title>");
        for (int i = 0; i < titles.size(); i++) {
            String date = format.format(new java.util.Date(startMillis - 3600000 + i * 60000L));
            feed.append("<item><title>").append(titles.get(i)).append("</title><link>http://127.0.0.1:")
                    .append(http.getAddress().getPort()).append("/news/").append(i).append("</link><description>On air: ")
                    .append(titles.get(i)).append("</description><pubDate>").append(date).append("</pubDate></item>");
        }
        return feed.append("</channel></rss>").toString();
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private void stream(HttpExchange exchange) throws IOException {
        boolean metadata = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().add("icy-br", String.valueOf(BITRATE));
        if (metadata) {
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(ICY_METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        synchronized (uniqueListeners) {
            uniqueListeners.add(exchange.getRemoteAddress().getAddress().getHostAddress() + ":" + exchange.getRequestHeaders().getFirst("User-Agent"));
        }
        peakListeners.accumulateAndGet(listeners.incrementAndGet(), Math::max);
        OutputStream out = exchange.getResponseBody();
        // Each stream here ends after 30 s. A real stream server keeps sending for as long as the
        // listener stays connected.
        long end = System.currentTimeMillis() + STREAM_LIMIT_MILLIS;
        try {
            while (System.currentTimeMillis() < end) {
                // The audio is blocks of zero bytes labelled audio/mpeg, not the encoded frames a
                // real stream server relays from its source.
                out.write(new byte[ICY_METAINT]);
                if (metadata) {
                    out.write(metadataBlock("StreamTitle='" + currentTitle() + "';"));
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away
        } finally {
            listeners.decrementAndGet();
        }
    }

    /** A length byte counting 16-byte units, then the text padded with zeros. */
    static byte[] metadataBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    /** One second of 8 kHz 8-bit mono silence. */
    static byte[] silentWav() {
        int samples = 8000;
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        Arrays.fill(wav, 44, wav.length, (byte) 128);
        return wav;
    }
}
