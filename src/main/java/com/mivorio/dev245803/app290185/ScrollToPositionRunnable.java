/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, taking the value at the moment
 * it runs rather than when it is built.
 */
package com.mivorio.dev245803.app290185;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
    implements Runnable
{

    final Radio40243 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Radio40243 radio, ScrollView scrollview)
    {
        this.radio = radio;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
