/*
 * Caches a row's child views, stored as the row's tag, so that recycled rows skip findViewById.
 */
package com.mivorio.dev245803.app290185;

import android.widget.ImageView;
import android.widget.TextView;

final class DashboardViewHolder {
    ImageView thumbnailView = null;
    TextView titleView = null;
    int position = 0;
    TextView subtitleView = null;

    DashboardViewHolder() {
    }
}
