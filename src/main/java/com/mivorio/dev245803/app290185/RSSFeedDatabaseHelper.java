/*
 * Owns the SQLite file rssfeed.db, schema version 2, with one channel table and one entry table.
 * The constructor opens the database for writing at once, which runs onCreate or onUpgrade if
 * needed, then trims each channel that has more than 200 entries down to its 100 newest, deleting
 * the image files named in the removed rows' _data. Upgrading from version 1 adds the media_link
 * column. Any other upgrade drops both tables, empties the app's external cache directory and
 * recreates the schema.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class RSSFeedDatabaseHelper extends SQLiteOpenHelper {
  static final String DATABASE_NAME = "rssfeed.db";
  static final int DATABASE_VERSION = 2;

  @SuppressWarnings("all")
  RSSFeedDatabaseHelper(final Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    // trimOldEntries calls getWritableDatabase, so constructing the helper does the database
    // opening, any creation or upgrade, and the trimming on the calling thread.
    trimOldEntries();
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    // title and link are both UNIQUE, so inserting a second channel with the same title or the
    // same link violates a constraint.
    String sql = "CREATE TABLE rssfeed_channel ("+
    RSSChannelColumns._ID       + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    RSSChannelColumns.TITLE     + " TEXT UNIQUE,"+
    RSSChannelColumns.LINK     + " TEXT UNIQUE,"+
    RSSChannelColumns.LAST_UPDATE     + " TEXT"+ ");";
    
    db.execSQL(sql);

    // _id is the first column, which trimOldEntries relies on when it reads channel ids by index 0
    // from the channel table built above. The two "boolean" columns get SQLite's numeric affinity.
    sql = "CREATE TABLE rssfeed_entry ("+
    RSSEntryColumns._ID           + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
    RSSEntryColumns.CHANNEL_ID    + " INTEGER,"+
    RSSEntryColumns.TITLE         + " TEXT,"+
    RSSEntryColumns.DESCRIPTION   + " TEXT,"+
    RSSEntryColumns.SUMMARY       + " TEXT,"+
    RSSEntryColumns.CONTENT       + " TEXT,"+
    RSSEntryColumns.LINK          + " TEXT,"+
    RSSEntryColumns.PUBDATE       + " TEXT,"+
    RSSEntryColumns.UPDATED       + " TEXT,"+
    "author"                      + " TEXT,"+
    RSSEntryColumns.THUMB         + " TEXT,"+
    RSSEntryColumns.HAS_BEEN_READ + " boolean,"+
    RSSEntryColumns.MEDIA_LINK    + " TEXT,"+
    "has_date"                    + " boolean,"+
    RSSEntryColumns._DATA         + " TEXT"+ ");";
    
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // The assert is evaluated only when assertions are enabled.
    assert newVersion == DATABASE_VERSION;
    if(oldVersion == 1 && newVersion == 2) {
      try {
        // If the ALTER fails, for example because the column already exists, the SQLException is
        // ignored and the existing tables and data are kept.
        db.execSQL("ALTER TABLE " + "rssfeed_entry" + " ADD COLUMN " + RSSEntryColumns.MEDIA_LINK + " TEXT");
      } catch (final SQLException e) {
      }
    } else {
      // Every upgrade path other than 1 to 2 discards all channels and entries.
      db.execSQL("DROP TABLE IF EXISTS " + "rssfeed_channel");
      db.execSQL("DROP TABLE IF EXISTS " + "rssfeed_entry");
      clearCacheDirectory();
      onCreate(db);
    }
  }

  private static void clearCacheDirectory() {
    // Only the files listed directly in this directory are deleted. It lives on external storage,
    // not in the database.
    final File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev245803.app290185/cache");
    if (cacheDir.isDirectory()) {
      String[] files = cacheDir.list();
      for(int i = 0; i < files.length; i++) {
        new File(cacheDir, files[i]).delete();
      }
    }
  }

  private void trimOldEntries() {
    final SQLiteDatabase db = getWritableDatabase();
    Cursor channelCursor = db.rawQuery("SELECT * FROM rssfeed_channel", null);
    Cursor entriesCursor = null;

    if(channelCursor != null && channelCursor.moveToFirst()) {
      do {
        // Index 0 is _id because SELECT * returns columns in table order.
        final long id = channelCursor.getLong(0);

        final SQLiteStatement state = db.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + id);
        final long rowCount = state.simpleQueryForLong();
        state.close();
        // Trimming starts only above 200 entries and keeps 100. A channel with 250 entries loses
        // its 150 oldest, while a channel with 180 is left alone.
        if(rowCount > 200) {
          // delete cached images; the cursor of an earlier channel is closed first
          if(entriesCursor != null) {
            entriesCursor.close();
          }
          // LIMIT -1 OFFSET 100 selects every row after the 100 newest by pubdate. The DELETE
          // below uses the same subquery, so the same rows whose image files are removed here are
          // the rows deleted there.
          entriesCursor = db.rawQuery("SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)", null);
          if(entriesCursor.moveToFirst()) {
            do {
              final int cacheImageCol = entriesCursor.getColumnIndex(RSSEntryColumns._DATA);
              // An entry with no cached image has a null _data.
              if(cacheImageCol != -1 && !entriesCursor.isNull(cacheImageCol)) {
                final String fileName = entriesCursor.getString(cacheImageCol);
                final File cacheImage = new File(fileName);
                if(cacheImage.exists()) {
                  cacheImage.delete();
                }
              }
            } while(entriesCursor.moveToNext());
          }
          // Runs after the file cleanup so the _data paths can still be read before the rows
          // disappear.
          db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
        }
      } while (channelCursor.moveToNext());
    }
    if(channelCursor != null) {
      channelCursor.close();
    }
    // Only the cursor of the last trimmed channel is still open here, because earlier ones were
    // closed before each new query.
    if(entriesCursor != null) {
      entriesCursor.close();
    }
  }
}
