/*
 * Takes a feed URL from its intent, finds or creates the channel row for it, shows that channel's
 * stored entries in a ViewPager at once, and starts RssService to fetch the feed. Each
 * FEED_PROCESSED broadcast rebuilds the pager from a fresh query for as long as the activity
 * lives.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * The feed reader: pages through the entries of the feed at the URL it is started with. The feed
 * is fetched again on every start, and the pages follow when it has been processed.
 */
public class RSSClassicContentActivity extends FragmentActivity {
    static final String EXTRA_URL = "com.mivorio.dev245803.app290185.extra.FEED_URL";
    private static final String FEED_PROCESSED = "com.mivorio.dev245803.app290185.intent.action.FEED_PROCESSED";

    long feedId;
    private ViewPager pager;
    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showEntries();
        }
    };

    /** The title of the entry's channel, from the entrieslist rows. */
    static String getFeedTitle(Cursor c) {
        // Throws when the cursor lacks a feed_title column, which the provider adds only for
        // entrieslist.
        return c.getString(c.getColumnIndexOrThrow("feed_title"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_content);
        pager = (ViewPager) findViewById(R.id.rss_pager);
        String url = getIntent().getStringExtra(EXTRA_URL);
        feedId = findOrAddChannel(url);
        IntentFilter filter = new IntentFilter(FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered before the service starts so a broadcast sent as soon as the feed is
        // processed is not missed; the receiver does not check which channel it is for.
        registerReceiver(feedReceiver, filter);
        // Shows what is already stored while the fetch runs.
        showEntries();
        startService(new Intent(this, RssService.class).putExtra("CHANNEL_ID", feedId).putExtra("URL", url)
                .putExtra("MEDIA_SUPPORT", true));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(feedReceiver);
        super.onDestroy();
    }

    private long findOrAddChannel(String url) {
        Cursor channel = getContentResolver().query(RSSChannelColumns.CHANNELS_URI, new String[] {RSSChannelColumns._ID},
                RSSChannelColumns.LINK + "=?", new String[] {url}, null);
        try {
            if (channel.moveToFirst()) {
                return channel.getLong(0);
            }
        } finally {
            channel.close();
        }
        ContentValues values = new ContentValues();
        // A new channel gets its URL as both title and link.
        values.put(RSSChannelColumns.TITLE, url);
        values.put(RSSChannelColumns.LINK, url);
        return ContentUris.parseId(getContentResolver().insert(RSSChannelColumns.CHANNELS_URI, values));
    }

    private void showEntries() {
        // Newest entries first, from entrieslist so each row carries its feed_title.
        Cursor entries = getContentResolver().query(RSSEntryColumns.ENTRIES_LIST_URI, null, RSSEntryColumns.CHANNEL_ID + "=?",
                new String[] {String.valueOf(feedId)}, RSSEntryColumns.PUBDATE + " DESC");
        // A new adapter on each call, so the pager shows the rows of the fresh query.
        pager.setAdapter(new RSSContentPagerAdapter(this, this, getSupportFragmentManager(), entries));
    }
}
