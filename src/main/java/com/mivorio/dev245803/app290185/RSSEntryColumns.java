package com.mivorio.dev245803.app290185;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the RSS Entry database table.
 * 
 */
public final class RSSEntryColumns implements BaseColumns {

  /**
   * The content:// style URL for this table.
   */
  public static final Uri ENTRIES_URI = Uri.parse("content://com.mivorio.dev245803.app290185.provider.RSSFeed/entries");

  /**
   * The content:// style URL for the entries list.
   */
  public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.mivorio.dev245803.app290185.provider.RSSFeed/entrieslist");

  /**
   * The row id reference for the parent channel ID.
   * <p>Type: INTEGER</p>
   */
  public static final String CHANNEL_ID = "channel_id";

  /**
   * The case-sensitive RSS title for this article.
   * <p>Type: TEXT</p>
   */
  public static final String TITLE = "title";

  /**
   * The case-sensitive RSS description for this article.
   * <p>Type: TEXT</p>
   */
  public static final String DESCRIPTION = "description";

  /**
   * The case-sensitive RSS summary for this article.
   * <p>Type: TEXT</p>
   */
  public static final String SUMMARY = "summary";

  /**
   * The case-sensitive RSS link for this article.
   * <p>Type: TEXT</p>
   */
  public static final String LINK = "link";

  /**
   * The case-sensitive RSS content for this article.
   * <p>Type: TEXT</p>
   */
  public static final String CONTENT = "content";

  /**
   * The String containing the date when this entry was posted.
   * <p>Type: TEXT</p>
   */
  public static final String PUBDATE = "pubdate";
  
  /**
   * TEXT column filled from the parser's "updated" path when one exists.
   */
  public static final String UPDATED = "updated";

  /**
   * The thumb URL for this entry.
   * <p>Type: TEXT</p>
   */
  public static final String THUMB = "thumb";

  /**
   * Added by the version 1 to 2 upgrade; thumbnails use it first only when preferMediaLink is set.
   */
  public static final String MEDIA_LINK = "media_link";

  /**
   * Declared with type boolean, which SQLite stores with numeric affinity.
   */
  public static final String HAS_BEEN_READ = "has_been_read";

  /**
   * Path of a cached image file; trimOldEntries deletes that file before it removes the row.
   */
  public static final String _DATA = "_data";
}
