/*
 * Binds rows of an RSS entry cursor to list item views. The constructors look up each column index
 * once, and newView keeps the item's child views in an RSSEntryViewHolder set as the view's tag.
 * bindView reads that holder back to fill the title, summary, relative date and, in the thumbnail
 * variant, an image. A thumbnail comes first from a static soft-reference cache keyed by the
 * entry's content URI, and otherwise from a ThumbnailLoadTask that applies its result only while
 * the ImageView's tag still points to it. onContentChanged uses the entry ids stored in the
 * holders to keep the same entry at the top of the ListView after a requery.
 */
package com.mivorio.dev245803.app290185;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A CursorAdapter that handles creating views for RSS entries in a cursor.
 * 
 */
public final class RSSEntryCursorAdapter extends CursorAdapter {
  /**
   * Static and shared with PlaceholderImageGetter, so every adapter and every inline HTML image
   * uses this same transparent drawable.
   */
  protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
  protected Context context;
  protected int idColumn;
  protected int titleColumn;
  protected int summaryColumn;
  protected int linkColumn;
  protected int contentColumn;
  protected int pubDateColumn;
  protected int itemLayout;
  protected int thumbColumn;
  protected int mediaLinkColumn;
  /**
   * When true, bindView checks the media_link column before the thumb column to decide whether a
   * thumbnail can be loaded.
   */
  protected boolean preferMediaLink = false;
  protected int titleViewId;
  protected int descriptionViewId;
  protected int dateViewId;
  protected int thumbViewId;
  protected final LayoutInflater inflater;
  protected boolean showThumbnails = false;
  /**
   * Only when both thumbWidth and thumbHeight are nonzero does newView resize the thumbnail and
   * its selector view. With the default 0 the layout's own sizes stay.
   */
  protected int thumbWidth = 0;
  protected int thumbHeight = 0;
  protected int thumbGravity = Gravity.CENTER;
  /**
   * When true, onContentChanged subtracts one from the first visible position, so that a header
   * row is not taken for an entry.
   */
  protected boolean hasHeader;
  protected ListView listView;
  /**
   * Static, so it is shared by all adapters and outlives any one of them. Keys are entry content
   * URI strings and values are SoftReference<Bitmap>, so the garbage collector may clear a bitmap
   * while its key remains.
   */
  protected static final ConcurrentHashMap bitmapCache = new ConcurrentHashMap(15);
  /**
   * Passed to Html.fromHtml for titles, so img tags in a title never produce a visible image.
   */
  static Html.ImageGetter imageGetter = new PlaceholderImageGetter();
  
  public RSSEntryCursorAdapter(final Context context, final Cursor c, final ListView listView, final int itemLayout) {
    // autoRequery is true, so CursorAdapter requeries the cursor when its content changes, which
    // is what onContentChanged relies on.
    super(context, c, true);
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.itemLayout = itemLayout;

    // Each lookup throws IllegalArgumentException if the cursor lacks that column, so the
    // projection must include all eight.
    idColumn = c.getColumnIndexOrThrow(RSSEntryColumns._ID);
    titleColumn = c.getColumnIndexOrThrow(RSSEntryColumns.TITLE);
    summaryColumn = c.getColumnIndexOrThrow(RSSEntryColumns.SUMMARY);
    linkColumn = c.getColumnIndexOrThrow(RSSEntryColumns.LINK);
    contentColumn = c.getColumnIndexOrThrow(RSSEntryColumns.CONTENT);
    pubDateColumn = c.getColumnIndexOrThrow(RSSEntryColumns.PUBDATE);
    thumbColumn = c.getColumnIndexOrThrow(RSSEntryColumns.THUMB);
    mediaLinkColumn = c.getColumnIndexOrThrow(RSSEntryColumns.MEDIA_LINK);

    titleViewId = R.id.entry_title;
    descriptionViewId = R.id.entry_description;
    dateViewId = R.id.entry_date;

    // The ListView reference is used only by onContentChanged to restore the scroll position.
    this.listView = listView;
    this.hasHeader = false;
  }

  /**
   * Variant that also shows thumbnails.
   */
  public RSSEntryCursorAdapter(final Context context, final Cursor c, final ListView listView, final int itemLayout, final byte thumbnailsFlag) {
    // Only the presence of thumbnailsFlag matters: its value is never read. This variant differs
    // from the first only in setting thumbViewId and showThumbnails.
    super(context, c, true);
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.itemLayout = itemLayout;

    idColumn = c.getColumnIndexOrThrow(RSSEntryColumns._ID);
    titleColumn = c.getColumnIndexOrThrow(RSSEntryColumns.TITLE);
    summaryColumn = c.getColumnIndexOrThrow(RSSEntryColumns.SUMMARY);
    linkColumn = c.getColumnIndexOrThrow(RSSEntryColumns.LINK);
    contentColumn = c.getColumnIndexOrThrow(RSSEntryColumns.CONTENT);
    pubDateColumn = c.getColumnIndexOrThrow(RSSEntryColumns.PUBDATE);
    thumbColumn = c.getColumnIndexOrThrow(RSSEntryColumns.THUMB);
    mediaLinkColumn = c.getColumnIndexOrThrow(RSSEntryColumns.MEDIA_LINK);

    titleViewId = R.id.entry_title;
    descriptionViewId = R.id.entry_description;
    dateViewId = R.id.entry_date;
    thumbViewId = R.id.thumbnail;
    showThumbnails = true;

    this.listView = listView;
    this.hasHeader = false;
  }

  /* (non-Javadoc)
   * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
   */
  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    // A null view or cursor leaves the row untouched.
    if(view == null || cursor == null) {
      return;
    }
    // The holder exists only on views built by newView. A view without one is left as it was.
    final RSSEntryViewHolder holder = (RSSEntryViewHolder) view.getTag();
    if(holder != null) {
      // Stored so that onContentChanged can tell which entry sits in the first visible row.
      holder.entryId = cursor.getInt(idColumn);
      if(showThumbnails && holder.thumbnailView != null) {
        final ImageView iv = holder.thumbnailView;
        if(iv != null && cursor != null) {
          // Clearing the tag first means a still-running task started for this recycled view's
          // earlier row will fail its tag check and not overwrite this row's image.
          iv.setTag(null);
          try {
            // For entry id 42 this is ENTRIES_URI with "/42" appended. The same URI serves as the
            // cache key here and as the address ThumbnailLoadTask reads the image from.
            final Uri uri = ContentUris.withAppendedId(RSSEntryColumns.ENTRIES_URI, cursor.getInt(idColumn));
            if(uri != null) {
              // Try the bitmap cache first
              Bitmap cachedBitmap = null;
              final String uriString = uri.toString();
              final SoftReference<Bitmap> temp = (SoftReference<Bitmap>) bitmapCache.get(uriString);
              if(temp != null) {
                cachedBitmap = temp.get();
                // A SoftReference that was cleared by the garbage collector returns null, so its
                // key is dropped and the image is loaded again below.
                if(cachedBitmap == null) {
                  // Already garbage collected
                  bitmapCache.remove(uriString);
                }
              }
              if(cachedBitmap != null) {
                iv.setImageBitmap(cachedBitmap);
                iv.setTag(null);
              } else {
                // Use the media link if preferred and present, else the thumb
                String thumbUrl = null;
                // The chosen URL is only tested for emptiness. The image itself is always read
                // from the entry URI above, not from this URL.
                if (preferMediaLink) {
                    thumbUrl = cursor.getString(mediaLinkColumn);
                }
                if(thumbUrl == null || thumbUrl.equals("")) {
                    thumbUrl = cursor.getString(thumbColumn);
                }
                // When both columns are null or empty, no task is started and the bundled default
                // image is shown.
                if(thumbUrl == null || thumbUrl.equals("")) {
                  // We can't load a thumb, so use the default image
                  iv.setImageResource(R.drawable.rss_feed_default);
                } else {
                  // Clears the previous row's bitmap so a recycled view shows nothing while its
                  // own image loads.
                  iv.setImageBitmap(null);
                  // Note: the ThumbnailLoadTask only sets its result if the ImageView's tag
                  // still points to the task, so the tag must be set to the scheduled task.
                  final ThumbnailLoadTask newTask = new ThumbnailLoadTask(this, iv);
                  iv.setTag(newTask);
                  newTask.execute(uri);
                }
              }
            }
          } catch(final Exception e) {
          }
        }
      }
      if(holder.titleView != null) {
        final String title = cursor.getString(titleColumn);
        if(title != null) {
          // The title is treated as HTML, so entities and tags are rendered rather than shown as
          // text.
          holder.titleView.setText(Html.fromHtml(title, imageGetter, null));
        } else {
          holder.titleView.setText("");
        }
      }
      if(holder.descriptionView != null) {
        // The description view shows the summary column, not the description column.
        String description = cursor.getString(summaryColumn);
        if(description != null) {
          // The summary is hidden when it is empty or exactly equals the title, to avoid showing
          // the same text twice.
          if(description.equals(cursor.getString(titleColumn)) || description.equals("")) {
            holder.descriptionView.setVisibility(View.GONE);
          } else {
            // Strip leading whitespace
            description = description.replaceAll("^\\s+", "");
            holder.descriptionView.setText(description);
            // Visibility is restored here because a recycled view may have been hidden for an
            // earlier row.
            if(holder.descriptionView.getVisibility() != View.VISIBLE) {
              holder.descriptionView.setVisibility(View.VISIBLE);
            }
          }
        } else {
          holder.descriptionView.setVisibility(View.GONE);
        }
      }
      if(holder.dateView != null) {
        final String articleDate = cursor.getString(pubDateColumn);
        if(articleDate != null && !articleDate.equals("")) {
          // DateFormatUtils.parse returning null, or an empty pubdate, leaves the date view blank.
          final Date d = DateFormatUtils.parse(articleDate);
          final Date currTime = new Date();
          if(d != null) {
            holder.dateView.setText(formatRelativeDateWithContext(d, currTime));
          } else {
            holder.dateView.setText("");
          }
        } else {
          holder.dateView.setText("");
        }
      }
    }
  }

  /**
   * Formats a Date based on how far it is away from the given Date. The result will be "X days ago",
   * "x hours ago", etc., or the date and time.
   */
  private String formatRelativeDateWithContext(final Date t, final Date c) {
    // diff is the age in milliseconds. A negative diff, meaning a date in the future, or a null
    // context skips every relative branch and falls through to the absolute date at the end.
    final long diff = c.getTime() - t.getTime();
    if(diff >= 0) {
      if(context != null) {
        // Under one minute, seconds are truncated: a diff of 45,500 ms gives 45 for the
        // seconds_ago plural.
        if(diff < (60 * 1000)) {
          final long seconds = diff / 1000;
          return context.getResources().getQuantityString(R.plurals.seconds_ago, (int) seconds, seconds);
        } else if(diff < (60 * 60 * 1000)) {
          // For example, 90,000 ms gives 1 and 3,599,999 ms gives 59.
          final long minutes = diff / (60 * 1000);
          if(minutes >= 0) {
            return context.getResources().getQuantityString(R.plurals.minutes_ago, (int) minutes, minutes);
          }
        } else if(diff < (24 * 60 * 60 * 1000)) {
          final long hours = diff / (60 * 60 * 1000);
          if(hours >= 0) {
            return context.getResources().getQuantityString(R.plurals.hours_ago, (int) hours, hours);
          }
        } else if(diff < (3 * 24 * 60 * 60 * 1000)) {
          final long days = diff / (24 * 60 * 60 * 1000);
          if(days >= 0) {
            return context.getResources().getQuantityString(R.plurals.days_ago, (int) days, days) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(t);
          }
        }
      }
    }
    // Used for ages of three days or more, for future dates and when context is null: a medium
    // date, " - ", then a short time, each in the default locale.
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(t) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(t);
  }

  /* (non-Javadoc)
   * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
   */
  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
    // attachToRoot is false because the list adds the returned view itself.
    final View view = inflater.inflate(itemLayout, parent, false);
    if(view != null) {
      final RSSEntryViewHolder holder = new RSSEntryViewHolder();
      holder.titleView = (TextView) view.findViewById(titleViewId);
      holder.descriptionView = (TextView) view.findViewById(descriptionViewId);
      holder.dateView = (TextView) view.findViewById(dateViewId);
      // Without thumbnails the holder's thumbnailView stays null, which makes bindView skip the
      // thumbnail code.
      if(showThumbnails) {
        holder.thumbnailView = (ImageView) view.findViewById(thumbViewId);
      } else {
        holder.thumbnailView = null;
      }
      // The thumbnail and the optional thumbnail_selector view get the same fixed size, centered.
      if(thumbWidth != 0 && thumbHeight != 0 && holder.thumbnailView != null) {
        holder.thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
        final ImageView thumbSelectorView = (ImageView) view.findViewById(R.id.thumbnail_selector);
        if(thumbSelectorView != null) {
          thumbSelectorView.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER));
        }
      }
      // The holder rides on the view's tag so bindView can skip findViewById on every bind.
      view.setTag(holder);
    }

    return view;
  }

  /*
   * Remembers the entry id at the first visible position before the cursor is
   * requeried by super.onContentChanged(), and afterwards scrolls the ListView
   * so that this entry stays at the same place.
   *
   * (non-Javadoc)
   * @see android.widget.CursorAdapter#onContentChanged()
   */
  @Override
  protected void onContentChanged() {
    // -1 means no entry was found to keep in place, and no scrolling follows.
    int entryId = -1;
    int firstPos = 0;
    // Get entry id of the entry at the first visible position
    if(listView != null) {
      firstPos = listView.getFirstVisiblePosition();
      // getFirstVisiblePosition counts the header row, so one is subtracted to get a cursor
      // position.
      if(hasHeader) {
        firstPos -= 1;
      }
      // A negative value means the header itself is the first visible row, so nothing is restored.
      if(firstPos >= 0) {
        // Child 0 is the first visible row, so its holder gives the entry currently at the top.
        final View firstChild = listView.getChildAt(0);
        if(firstChild != null) {
          final RSSEntryViewHolder holder = (RSSEntryViewHolder) firstChild.getTag();
          if(holder != null) {
            entryId = holder.entryId;
          }
        }
      }
    }

    // The entry id must be captured before this call, because super requeries the cursor and the
    // positions change.
    super.onContentChanged();

    // Scroll back to the old visible item based the entry id at the first visible position
    if(entryId != -1 && listView != null) {
      final Cursor cursor = this.getCursor();
      // The scan moves the cursor and takes time linear in the number of rows until the remembered
      // entry is found.
      if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
        int position = 0;
        do {
          final int currId = cursor.getInt(idColumn);
          if(currId == entryId) {
            // If the entry is still at the same position, the list is left as it is.
            if(position != firstPos) {
              // Shift the current first visible position by how far the entry has moved,
              // keeping the top offset of the first child
              int offset = position - firstPos;
              offset += listView.getFirstVisiblePosition();

              // If there is no child view, use a top of 0
              int currTop = 0;
              final View firstView = listView.getChildAt(0);
              if(firstView != null) {
                currTop = firstView.getTop();
              }

              // Passing the old child's top keeps the entry at the same pixel offset, not just the
              // same row.
              listView.setSelectionFromTop(offset, currTop);
            }
            break;
          }
          position++;
        } while (cursor.moveToNext());
      }
    }
  }
}
