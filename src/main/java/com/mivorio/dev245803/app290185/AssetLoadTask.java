/*
 * Takes one asset file descriptor and reads its title, artist, album and year tags with
 * MediaMetadataRetriever on a worker thread. It then hands the resulting Station to the listener
 * on the main thread. The task owns the descriptor and closes it after reading, whether reading
 * worked or not, and cancelling drops the listener so no result is delivered.
 */
package com.mivorio.dev245803.app290185;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/** Reads the tags of an asset track off the main thread and hands them on as a Station. */
final class AssetLoadTask extends AsyncTask<AssetFileDescriptor, Void, Station> implements CancelableJob {
    private StationListener listener;

    AssetLoadTask(StationListener listener) {
        this.listener = listener;
    }

    @Override
    protected Station doInBackground(AssetFileDescriptor... descriptors) {
        // Only the first descriptor is used, so execute must be given at least one.
        AssetFileDescriptor descriptor = descriptors[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            return new StationBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .build();
        } catch (RuntimeException e) {
            // A source the retriever cannot read yields an empty station instead of failing the
            // task.
            return Station.empty();
        } finally {
            try {
                retriever.release();
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute once the task is cancelled, and
        // clearing the listener also blocks any later delivery.
        listener = null;
    }

    @Override
    protected void onPostExecute(Station station) {
        if (!isCancelled() && listener != null) {
            listener.onStationLoaded(station);
        }
    }
}
