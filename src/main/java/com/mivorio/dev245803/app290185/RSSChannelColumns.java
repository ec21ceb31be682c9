package com.mivorio.dev245803.app290185;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns for the RSS Channel database table used with Channel URIs.
 * 
 */
public final class RSSChannelColumns implements BaseColumns {

  /**
   * The content:// style URL for this table.
   */
  public static final Uri CHANNELS_URI = Uri.parse("content://com.mivorio.dev245803.app290185.provider.RSSFeed/channels");

  /**
   * The case-sensitive RSS channel title for this feed.
   * <p>Type: TEXT</p>
   */
  public static final String TITLE = "title";

  /**
   * The case-sensitive RSS channel link for this feed.
   * <p>Type: TEXT</p>
   */
  public static final String LINK = "link";

  /**
   * The String containing the last update date for this feed.
   * <p>Type: TEXT</p>
   */
  public static final String LAST_UPDATE = "last_update";
}
