/*
 * Serves channel and entry rows from an SQLite database through content URIs: UriMatcher codes
 * pick the table, and single-row URIs add an _id condition. Inserting an entry skips duplicates,
 * records a cache file path for its thumbnail in _data and notifies entrieslist observers;
 * openFile opens the file named in that column. Query cursors watch their URI, so the notifyChange
 * calls here make them reload.
 */
package com.mivorio.dev245803.app290185;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The feed store: channels, their entries, and each entry's thumbnail as a file (its _data path).
 * entrieslist is the entries with their channel's title as feed_title.
 */
public class RSSFeedProvider extends ContentProvider {
    private static final String AUTHORITY = "com.mivorio.dev245803.app290185.provider.RSSFeed";
    private static final int ENTRIES = 1;
    private static final int ENTRY = 2;
    private static final int ENTRIES_LIST = 3;
    private static final int CHANNELS = 4;
    private static final int CHANNEL = 5;
    /**
     * A derived table as the entrieslist source; the LEFT JOIN keeps entries whose channel row is
     * missing, with a null feed_title.
     */
    private static final String ENTRIES_WITH_FEED_TITLE = "(SELECT rssfeed_entry.*, rssfeed_channel.title AS feed_title"
            + " FROM rssfeed_entry LEFT JOIN rssfeed_channel ON rssfeed_entry.channel_id = rssfeed_channel._id)";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY);
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL);
    }

    private RSSFeedDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // Only the helper is made here; the database opens on first use.
        helper = new RSSFeedDatabaseHelper(getContext());
        return true;
    }

    private static String table(int match) {
        switch (match) {
            case ENTRIES:
            case ENTRY:
                return "rssfeed_entry";
            case ENTRIES_LIST:
                return ENTRIES_WITH_FEED_TITLE;
            case CHANNELS:
            case CHANNEL:
                return "rssfeed_channel";
            default:
                // Also reached for URIs matching no pattern, so any operation on an unknown URI
                // throws.
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    private static String where(int match, String selection) {
        // For entries/# and channels/# the id condition is ANDed with any caller selection, e.g.
        // "title=?" becomes "(title=?) AND (_id=?)".
        return match == ENTRY || match == CHANNEL ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        // The last path segment goes after the caller's args to fill the added "?", e.g.
        // channels/7 with args ["News"] gives ["News", "7"].
        return match == ENTRY || match == CHANNEL
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(match));
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, where(match, selection),
                whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        // Lets the cursor's observers reload when this URI or one below it is notified.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        String kind = match == CHANNELS || match == CHANNEL ? "channel" : "entry";
        // E.g. channels/7 gives the item type ending in "channel", and entrieslist gives the dir
        // type ending in "entry".
        return (match == ENTRY || match == CHANNEL ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
                + "vnd.mivorio.rssfeed." + kind;
    }

    /**
     * An entry gets its thumbnail's file path in _data as it is stored. An entry that its channel
     * already holds, by title and link, is not stored again: its row's URI is the answer.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match == ENTRIES) {
            // An entry with the same channel_id, title and link is looked up first; if found, its
            // URI is returned without writing or notifying.
            Cursor existing = db.query("rssfeed_entry", new String[] {RSSEntryColumns._ID}, "channel_id=? AND title=? AND link=?",
                    new String[] {values.getAsString("channel_id"), values.getAsString("title"), values.getAsString("link")},
                    null, null, null);
            try {
                if (existing.moveToFirst()) {
                    return ContentUris.withAppendedId(RSSEntryColumns.ENTRIES_URI, existing.getLong(0));
                }
            } finally {
                existing.close();
            }
        }
        long id = db.insert(table(match), null, values);
        if (id == -1) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(match == CHANNELS ? RSSChannelColumns.CHANNELS_URI : RSSEntryColumns.ENTRIES_URI, id);
        if (match == ENTRIES) {
            // External cache is preferred; getExternalCacheDir returns null when that storage is
            // unavailable, and the internal cache is used then.
            File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
            dir.mkdirs();
            ContentValues data = new ContentValues();
            // The path needs the new row id, so it is written by a second update after the insert,
            // e.g. row 42 gets "42.jpg" in the cache folder.
            data.put(RSSEntryColumns._DATA, new File(dir, id + ".jpg").getPath());
            db.update("rssfeed_entry", data, "_id=?", new String[] {String.valueOf(id)});
            // entrieslist readers watch a different URI than the insert, so they need their own
            // notification.
            getContext().getContentResolver().notifyChange(RSSEntryColumns.ENTRIES_LIST_URI, null);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = helper.getWritableDatabase().update(table(match), values, where(match, selection), whereArgs(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = helper.getWritableDatabase().delete(table(match), where(match, selection), whereArgs(match, uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper reads the _data column of the single row for this URI and opens that
        // file, so entries/42 opens the path set in insert; it throws FileNotFoundException when
        // there is no such row or path.
        return openFileHelper(uri, mode);
    }
}
