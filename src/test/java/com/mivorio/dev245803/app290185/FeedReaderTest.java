package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeedReaderTest {
    private ScreenHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new ScreenHarness();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    @Test
    public void dashboardRowOpensTheReaderWhichPagesThroughTheFetchedFeed() {
        harness.server.setTitles("Morning Tune", "Evening Tune");
        RSSClassicContentActivity reader = harness.openFromDashboard(3, RSSClassicContentActivity.class);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.rss_pager);
        RSSContentPagerAdapter pages = (RSSContentPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());

        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            RSSContentFragment page = (RSSContentFragment) pages.getItem(i);
            titles.add(page.getArguments().getString("title"));
            assertEquals(harness.app.getString(R.string.feed_url), page.getArguments().getString("feedTitle"));
            assertTrue(page.getArguments().getString("date").endsWith("ago"));
        }
        assertEquals(Set.of("Morning Tune", "Evening Tune"), titles);

        View shown = pager.getChildAt(0);
        assertTrue(titles.contains(((TextView) shown.findViewById(R.id.rss_title)).getText().toString()));
        WebView web = (WebView) shown.findViewById(R.id.rss_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/news/"));
    }

    @Test
    public void reopeningKeepsOneRowPerItemAndShowsTheNewestItemFirst() {
        harness.server.setTitles("Morning Tune", "Evening Tune");
        harness.openFromDashboard(3, RSSClassicContentActivity.class);
        harness.server.setTitles("Morning Tune", "Evening Tune", "Late News");
        RSSClassicContentActivity reader = harness.openFromDashboard(3, RSSClassicContentActivity.class);

        Cursor rows = reader.getContentResolver().query(RSSEntryColumns.ENTRIES_URI, null, null, null, null);
        assertEquals(3, rows.getCount());
        rows.close();
        ViewPager pager = (ViewPager) reader.findViewById(R.id.rss_pager);
        RSSContentPagerAdapter pages = (RSSContentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                shown.add(((TextView) page.findViewById(R.id.rss_title)).getText().toString());
            }
        }
        assertEquals(Set.of("Late News"), shown);
    }

    @Test
    public void phoneMailAndTappedLinksLeaveTheWebView() {
        RSSClassicContentActivity reader = harness.openFromDashboard(3, RSSClassicContentActivity.class);
        View page = ((ViewPager) reader.findViewById(R.id.rss_pager)).getChildAt(0);
        WebView web = (WebView) page.findViewById(R.id.rss_web);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(reader).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:radio@mivorio.example"));
        assertEquals("mailto:radio@mivorio.example", shadowOf(reader).getNextStartedActivity().getDataString());

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://127.0.0.1/x"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/x"));
        Intent opened = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/x", opened.getDataString());
    }

    @Test
    public void entryRowShowsTitleSummaryRelativeDateAndThumbnail() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "summary", "link", "content", "pubdate", "thumb", "media_link"});
        String now = DateFormatCache.getFormat(FeedDates.STORED, false).format(new Date(System.currentTimeMillis() - 5 * 60 * 1000));
        cursor.addRow(new Object[] {1, "News <b>flash</b>", "More to read", "l", "c", now, "", ""});
        cursor.addRow(new Object[] {2, "Same", "Same", "l", "c", "2024-01-03 03:04:00", "", ""});
        ListView list = new ListView(activity);
        RSSEntryCursorAdapter adapter = new RSSEntryCursorAdapter(activity, cursor, list, R.layout.rss_entry_row, (byte) 0);

        View first = adapter.getView(0, null, list);
        assertEquals("News flash", ((TextView) first.findViewById(R.id.entry_title)).getText().toString());
        assertEquals("More to read", ((TextView) first.findViewById(R.id.entry_description)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) first.findViewById(R.id.entry_date)).getText().toString());
        assertTrue(((ImageView) first.findViewById(R.id.thumbnail)).getDrawable() != null);

        View second = adapter.getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(R.id.entry_description).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.entry_date)).getText().toString().startsWith("Jan 3, 2024"));
    }

    @Test
    public void pullToRefreshHeaderGoesFromPullToReleaseToRefreshing() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PullToRefreshHeader header = new PullToRefreshHeader(activity, 1, "Release", "Pull", "Refreshing");
        TextView text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        header.showPull();
        assertEquals("Pull", text.getText().toString());
        header.showRelease();
        assertEquals("Release", text.getText().toString());
        header.showRefreshing();
        assertEquals("Refreshing", text.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.pull_to_refresh_progress).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.pull_to_refresh_image).getVisibility());
        header.resetToPull();
        assertEquals("Pull", text.getText().toString());
    }
}
