/*
 * Builds one RSSContentFragment per cursor row for a pager. createFragment reads the row the
 * cursor is on: title, link, the feed title through RSSClassicContentActivity.getFeedTitle, and
 * the publication date turned into text relative to the current time. The owning activity's feedId
 * is read each time a fragment is made.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * Pager adapter that pulls data from a Cursor and creates paged RSSContentFragments. 
 * 
 */
public final class RSSContentPagerAdapter extends CursorPagerAdapter {
  /**
   * Kept so that createFragment can read feedId at the time each page is built, rather than at
   * construction.
   */
  final RSSClassicContentActivity activity;
  
  public RSSContentPagerAdapter(final RSSClassicContentActivity activity, final Context context, final FragmentManager fm, final Cursor c) {
    super(context, fm, c);
    this.activity = activity;
  }

  /* (non-Javadoc)
   * @see com.mivorio.dev245803.app290185.CursorPagerAdapter#createFragment(android.content.Context, android.database.Cursor)
   */
  @Override
  public final Fragment createFragment(final Context context, final Cursor c) {
    // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column.
    final String title = c.getString(c.getColumnIndexOrThrow(RSSEntryColumns.TITLE));
    final String link = c.getString(c.getColumnIndexOrThrow(RSSEntryColumns.LINK));
    final String feedTitle = RSSClassicContentActivity.getFeedTitle(c);
    // Stays empty when the pubdate is null, empty or fails to parse, so the fragment gets ""
    // instead of a date.
    String dateString = "";
    final String articleDate = c.getString(c.getColumnIndexOrThrow(RSSEntryColumns.PUBDATE));
    if(articleDate != null && !articleDate.equals("")) {
      final Date d = DateFormatUtils.parse(articleDate);
      // The date is measured against the moment the page is created, so it is not refreshed later.
      final Date currTime = new Date();
      if(d != null) {
        dateString = DateFormatUtils.formatRelative(context, d, currTime);
      }
    }
    return RSSContentFragment.newInstance(title, link, feedTitle, dateString, activity.feedId);
  }
}
