/*
 * Collects settings through chained setters and tracks through either setTracks, copied as they
 * are, or addTracks, which expands M3U entries over HTTP; build then makes a Playlist from a copy
 * of the tracks. The pending, running and cancelled flags are volatile so another thread can watch
 * progress and call cancel while addTracks runs. Cancellation is checked between entries and
 * between M3U lines, and a failed or cancelled run makes build return null.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from the four track arrays. A screen builds it straight from its resources;
 * the PlaylistManager expands it, fetching each PLAYLIST entry (an M3U file at a URL) and putting
 * the streams it lists in its place. The expansion can be cancelled from another thread.
 */
final class PlaylistBuilder {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private String id;
    private String activityClassName = "";
    private String folder = "";
    private String title;
    private String description;
    private ExpansionMode expansionMode = ExpansionMode.AUTOMATIC;
    private PlaybackOrder playbackOrder = PlaybackOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private final List<AudioItem> items = new ArrayList<AudioItem>();
    /**
     * True until addTracks starts; setTracks does not clear it.
     */
    private volatile boolean pending = true;
    private volatile boolean running;
    private volatile boolean cancelled;
    private boolean failed;

    /** A screen's builder; the id follows from the activity class and folder set on it. */
    PlaylistBuilder(Context context) {
    }

    /**
     * With an explicit id, getId returns it as given instead of deriving one.
     */
    PlaylistBuilder(String id, String activityClassName) {
        this.id = id;
        this.activityClassName = activityClassName;
    }

    PlaylistBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    PlaylistBuilder setOwnerClass(String activityClassName) {
        this.activityClassName = activityClassName;
        return this;
    }

    PlaylistBuilder setExpansionMode(ExpansionMode expansionMode) {
        this.expansionMode = expansionMode;
        return this;
    }

    PlaylistBuilder setPlaybackOrder(PlaybackOrder playbackOrder) {
        this.playbackOrder = playbackOrder;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    PlaylistBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /** Takes the tracks from the resource arrays as they are. */
    PlaylistBuilder setTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
        Resources resources = context.getResources();
        String[] files = resources.getStringArray(filesRes);
        String[] titles = resources.getStringArray(titlesRes);
        String[] descriptions = resources.getStringArray(descriptionsRes);
        String[] types = resources.getStringArray(typesRes);
        // Titles, descriptions and types must each have at least as many entries as files; extra
        // entries are ignored.
        for (int i = 0; i < files.length; i++) {
            items.add(new AudioItem(files[i], titles[i], descriptions[i], TrackType.parse(types[i])));
        }
        return this;
    }

    /** Expands the tracks: each PLAYLIST entry is fetched and replaced by the streams it lists. */
    PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        pending = false;
        running = true;
        try {
            // The cancelled check stops before the next entry; an entry being fetched stops at its
            // next line.
            for (int i = 0; i < files.length && !cancelled; i++) {
                TrackType type = TrackType.parse(types[i]);
                if (type == TrackType.PLAYLIST) {
                    readM3u(files[i], titles[i], descriptions[i]);
                } else {
                    items.add(new AudioItem(files[i], titles[i], descriptions[i], type));
                }
            }
        } catch (IOException e) {
            // One unreachable or unreadable PLAYLIST URL fails the whole expansion, even after
            // earlier entries were added, so build returns null.
            failed = true;
        } finally {
            running = false;
        }
        return this;
    }

    private void readM3u(String url, String defaultTitle, String description) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            // An HTTP error status makes getInputStream throw an IOException; the body is read as
            // UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String entryTitle = defaultTitle;
            String line;
            while (!cancelled && (line = reader.readLine()) != null) {
                line = line.trim();
                // An #EXTINF line names the next stream by the text after its first comma, e.g.
                // "#EXTINF:-1,Morning Show" gives "Morning Show"; without a comma the entry's own
                // title is used.
                if (line.startsWith("#EXTINF:")) {
                    int comma = line.indexOf(',');
                    entryTitle = comma >= 0 ? line.substring(comma + 1).trim() : defaultTitle;
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    // Other "#" lines and blank lines are skipped and keep a pending title; each
                    // remaining line is a stream URI, and the title resets after it, so one
                    // #EXTINF names one stream.
                    items.add(new AudioItem(line, entryTitle, description, TrackType.STREAM));
                    entryTitle = defaultTitle;
                }
            }
        } finally {
            // Runs even when reading throws, so the connection is dropped on failure and on
            // cancel.
            connection.disconnect();
        }
    }

    /** The playlist, or null when the expansion failed or was cancelled. */
    Playlist build() {
        if (failed || cancelled) {
            return null;
        }
        // The items are copied, so later changes to this builder do not reach the built playlist.
        return new Playlist(getId(), activityClassName, folder, title, description,
                expansionMode, playbackOrder, repeatMode, new ArrayList<AudioItem>(items));
    }

    String getId() {
        // Without an id, owner "RadioActivity" and folder "jazz" give "RadioActivity:jazz"; with
        // the default empty folder it is "RadioActivity:".
        return id != null ? id : activityClassName + ":" + folder;
    }

    void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isPending() {
        return pending;
    }

    boolean isRunning() {
        return running;
    }
}
