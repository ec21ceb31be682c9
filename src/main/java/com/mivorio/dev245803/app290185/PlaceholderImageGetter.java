/*
 * Answers every image request from Html.fromHtml with the one shared transparent ColorDrawable
 * held by RSSEntryCursorAdapter, whatever the source string.
 */
package com.mivorio.dev245803.app290185;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class PlaceholderImageGetter implements Html.ImageGetter {

  /* (non-Javadoc)
   * @see android.text.Html.ImageGetter#getDrawable(java.lang.String)
   */
  @Override
  public Drawable getDrawable(final String source) {
    // The source is ignored, so every img tag in parsed HTML gets the same transparent drawable.
    return RSSEntryCursorAdapter.placeholderDrawable;
  }

}
