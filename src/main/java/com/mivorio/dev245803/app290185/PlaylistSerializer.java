/*
 * Writes a Playlist to a private app file as a JSON object of header id, save timestamp and
 * playlist body, and reads such a file back into a new Playlist. save needs the constructor that
 * takes a playlist; deserialize fills playlistId, timestamp and the playlist for the caller to
 * check. The pending and running flags and cancelReason are volatile so another thread can watch
 * progress or cancel a load.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a Playlist as JSON in the app's files, and loads it back in two steps: deserialize reads the
 * file with its header (id and save time), so that a stale copy can be rejected before
 * getPlaylist hands it out. A file that doesn't parse is a failed load.
 */
final class PlaylistSerializer {
    /**
     * Set from another thread to stop a load; isCancelled counts only CANCELLED.
     */
    volatile CancelReason cancelReason = CancelReason.NONE;
    /**
     * Header id: taken from the playlist for saving and from the file when loading.
     */
    String playlistId;
    long timestamp;

    private Playlist playlist;
    private volatile boolean pending = true;
    private volatile boolean running;
    private boolean failed;

    PlaylistSerializer() {
    }

    PlaylistSerializer(Playlist playlist) {
        this.playlist = playlist;
        this.playlistId = playlist.getId();
    }

    void deserialize(Context context, String filename) throws IOException {
        pending = false;
        running = true;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A missing file throws FileNotFoundException out of this method instead of setting
            // failed.
            InputStream in = context.openFileInput(filename);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Cancellation is checked before each 8 KB chunk, so a load stops within one chunk
                // of the request.
                while (!isCancelled() && (n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // A cancelled load parses nothing and leaves failed false; callers tell it apart
            // through isCancelled.
            if (isCancelled()) {
                return;
            }
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            playlistId = root.getString("id");
            timestamp = root.getLong("timestamp");
            JSONObject body = root.getJSONObject("playlist");
            JSONArray tracks = body.getJSONArray("tracks");
            List<AudioItem> items = new ArrayList<AudioItem>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                items.add(new AudioItem(track.getString("uri"), track.getString("title"),
                        track.getString("description"), TrackType.valueOf(track.getString("type"))));
            }
            // Title and description may be absent because JSONObject.put drops a key whose value
            // is null, and optString then gives null. The player state is not stored, so a loaded
            // playlist starts as Stopped.
            playlist = new Playlist(body.getString("id"), body.getString("activityClassName"),
                    body.getString("folder"), body.optString("title", null), body.optString("description", null),
                    ExpansionMode.valueOf(body.getString("expansionMode")),
                    PlaybackOrder.valueOf(body.getString("order")), RepeatMode.valueOf(body.getString("repeat")), items);
            // Set after construction because the constructor takes no index; it is not checked
            // against the track count.
            playlist.setCurrentIndex(body.getInt("currentIndex"));
        } catch (JSONException | IllegalArgumentException e) {
            failed = true;
        } finally {
            running = false;
        }
    }

    /** The loaded playlist. */
    Playlist getPlaylist(Context context) {
        // The context is unused; this returns whatever deserialize or the constructor stored.
        return playlist;
    }

    void save(Context context, String filename) throws IOException {
        pending = false;
        running = true;
        try {
            JSONArray tracks = new JSONArray();
            for (AudioItem item : playlist.getItems()) {
                tracks.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
                        .put("description", item.getDescription()).put("type", item.getTrackType().name()));
            }
            JSONObject body = new JSONObject().put("id", playlist.getId())
                    .put("activityClassName", playlist.getActivityClassName()).put("folder", playlist.getFolder())
                    .put("title", playlist.getTitle()).put("description", playlist.getDescription())
                    .put("expansionMode", playlist.getExpansionMode().name()).put("order", playlist.getPlaybackOrder().name())
                    .put("repeat", playlist.getRepeatMode().name()).put("currentIndex", playlist.getCurrentIndex())
                    .put("tracks", tracks);
            // Taken before the file is written and left in the field for the caller.
            timestamp = System.currentTimeMillis();
            String json = new JSONObject().put("id", playlistId).put("timestamp", timestamp).put("playlist", body).toString();
            // MODE_PRIVATE replaces any earlier file of that name.
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException e) {
            // JSON errors reach the caller as IOException, like file errors; save does not set
            // failed.
            throw new IOException(e);
        } finally {
            running = false;
        }
    }

    boolean isCancelled() {
        return cancelReason == CancelReason.CANCELLED;
    }

    boolean hasError() {
        return failed;
    }

    boolean isPending() {
        return pending;
    }

    boolean isRunning() {
        return running;
    }
}
