/*
 * Feeds a list view from a Playlist: row count and items come from it, and getView binds each row.
 * A null playlist shows an empty list, and setPlaylist swaps the source and redraws.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a radio screen's list: each track's title and description in the screen's row
 * layout (android:id/text1 and text2), the current track in bold.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // Makes the list view ask for the count and rows again; without it the old rows stay on
        // screen.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the track list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given one; both texts and the typeface are set below, so
        // nothing from its previous track remains.
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = getItem(position);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        title.setText(item.getTitle());
        // NORMAL on the other rows matters because a recycled row may still be bold from the
        // current track.
        title.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
        return row;
    }
}
