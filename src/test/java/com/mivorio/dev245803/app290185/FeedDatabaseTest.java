package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedDatabaseTest {

    @Test
    public void channelOver200EntriesIsTrimmedToItsNewest100WithTheirFiles() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new RSSFeedDatabaseHelper(context).getWritableDatabase();
        ContentValues channel = new ContentValues();
        channel.put(RSSChannelColumns.TITLE, "Feed");
        channel.put(RSSChannelColumns.LINK, "http://127.0.0.1/feed");
        long channelId = db.insertOrThrow("rssfeed_channel", null, channel);
        File dir = context.getCacheDir();
        for (int i = 0; i < 210; i++) {
            File thumb = new File(dir, "thumb" + i);
            assertTrue(thumb.createNewFile());
            ContentValues entry = new ContentValues();
            entry.put(RSSEntryColumns.CHANNEL_ID, channelId);
            entry.put(RSSEntryColumns.PUBDATE, String.format("2026-01-01 00:%03d", i));
            entry.put(RSSEntryColumns._DATA, thumb.getPath());
            db.insertOrThrow("rssfeed_entry", null, entry);
        }

        db = new RSSFeedDatabaseHelper(context).getWritableDatabase();

        Cursor c = db.rawQuery("SELECT MIN(pubdate), COUNT(*) FROM rssfeed_entry", null);
        c.moveToFirst();
        assertEquals(100, c.getInt(1));
        assertEquals("2026-01-01 00:110", c.getString(0));
        c.close();
        assertFalse(new File(dir, "thumb109").exists());
        assertTrue(new File(dir, "thumb110").exists());
    }
}
