package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedDatabaseTest {
    private static final String AUTHORITY = "com.mivorio.dev245803.app290185.provider.RSSFeed";

    @Test
    public void channelOver200EntriesIsTrimmedToItsNewest100WithTheirFiles() throws Exception {
        Robolectric.setupContentProvider(RSSFeedProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues channel = new ContentValues();
        channel.put(RSSChannelColumns.TITLE, "Feed");
        channel.put(RSSChannelColumns.LINK, "http://127.0.0.1/feed");
        long channelId = ContentUris.parseId(resolver.insert(RSSChannelColumns.CHANNELS_URI, channel));
        String[] thumbs = new String[210];
        for (int i = 0; i < 210; i++) {
            ContentValues entry = new ContentValues();
            entry.put(RSSEntryColumns.CHANNEL_ID, channelId);
            entry.put(RSSEntryColumns.TITLE, "Entry " + i);
            entry.put(RSSEntryColumns.LINK, "http://127.0.0.1/feed/" + i);
            entry.put(RSSEntryColumns.PUBDATE, String.format("2026-01-01 00:%03d", i));
            Uri row = resolver.insert(RSSEntryColumns.ENTRIES_URI, entry);
            try (Cursor c = resolver.query(row, new String[] {RSSEntryColumns._DATA}, null, null, null)) {
                c.moveToFirst();
                thumbs[i] = c.getString(0);
            }
            assertTrue(new File(thumbs[i]).createNewFile());
        }

        // An entry with no cached image is trimmed too.
        ContentValues noImage = new ContentValues();
        noImage.putNull(RSSEntryColumns._DATA);
        resolver.update(RSSEntryColumns.ENTRIES_URI, noImage, RSSEntryColumns.TITLE + "=?", new String[] {"Entry 0"});
        Robolectric.setupContentProvider(RSSFeedProvider.class, AUTHORITY);

        try (Cursor c = resolver.query(RSSEntryColumns.ENTRIES_URI, new String[] {"MIN(pubdate)", "COUNT(*)"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(100, c.getInt(1));
            assertEquals("2026-01-01 00:110", c.getString(0));
        }
        assertFalse(new File(thumbs[109]).exists());
        assertTrue(new File(thumbs[110]).exists());
    }
}
