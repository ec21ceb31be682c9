/*
 * Reads a media file's metadata on a background thread and passes the resulting Station to a
 * listener. doInBackground hands its arguments to retrieve, which uses only the first string as
 * the data source. retrieve builds a Station from the title, artist, album, year, duration and
 * genre tags; a caught failure or an empty path gives Station.empty(). onPostExecute delivers the
 * result unless the task was cancelled, in which case onCancelled has already dropped the
 * listener.
 */
package com.mivorio.dev245803.app290185;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class FileLoadTask extends AsyncTask
        implements CancelableJob {

    private StationListener listener;

    public FileLoadTask(final StationListener listener) {
        this.listener = listener;
    }

    private static Station retrieve(final String... uris) {

        try {

            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // Only the first argument is read. A null or empty one skips straight to releasing the
            // retriever, and an empty argument array throws, which the outer catch passes on.
            if (uris[0] != null && uris[0].length() > 0) {

                try {
                    retriever.setDataSource(uris[0]);

                    // Artist falls back to the album artist tag when the artist tag is missing;
                    // StationBuilder turns any tag still null into an empty string.
                    return (new StationBuilder())
                            .setTitle(retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_TITLE))
                            .setArtist((retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) ?
                                    retriever.extractMetadata(
                                            MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                                    retriever.extractMetadata(
                                            MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                            .setAlbum(retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_ALBUM))
                            .setYear(retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_YEAR))
                            .setDuration(retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION))
                            .setGenre(retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_GENRE))
                            .build();

                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the retriever whether the Station was built or an exception was
                    // caught and printed.
                    retriever.release();
                }
            } else {
                retriever.release();
            }

            return Station.empty();

        } catch (final Throwable t) {
            // release() may declare a checked exception; pass anything thrown on unchanged
            throw FileLoadTask.<RuntimeException>sneakyThrow(t);
        }

    }

    @Override
    protected final Object doInBackground(final Object[] uris) {
        return retrieve((String[]) uris);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final Object station) {
        if (!isCancelled() && listener != null) {
            listener.onStationLoaded((Station) station);
        }
    }

    /**
     * The cast to the type parameter is unchecked, so any throwable, checked or not, is thrown as
     * it is without being declared; the RuntimeException return type only lets callers write
     * throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }


}
