/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, reading that offset when the
 * runnable runs, not when it is created.
 */
package com.mivorio.dev245803.app290185;

import android.widget.ScrollView;

final class AltScrollToPositionRunnable
    implements Runnable
{

    final Radio40244 radio;
    final ScrollView scrollView;

    AltScrollToPositionRunnable(Radio40244 radio, ScrollView scrollview)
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
