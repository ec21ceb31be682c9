/*
 * Holds one list item's child views and the id of the entry bound to it. The view's tag carries it
 * from newView to bindView.
 */
package com.mivorio.dev245803.app290185;

import android.widget.ImageView;
import android.widget.TextView;

public final class RSSEntryViewHolder {
  TextView titleView = null;
  TextView descriptionView = null;
  TextView dateView = null;
  ImageView thumbnailView = null;
  /**
   * Set by bindView and read by onContentChanged to find the entry at the top of the list.
   */
  int entryId = 0;

  protected RSSEntryViewHolder() {
  }
}
