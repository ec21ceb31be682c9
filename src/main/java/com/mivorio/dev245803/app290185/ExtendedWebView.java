package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Extends WebView to easily detect if the view can scroll horizontally.
 */
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param dx Direction to check
     * @return True if view can scroll in the specified direction
     */
    public final boolean canScrollInDirection(int dx) {
        boolean bScroll = false;
        // nEnd is the furthest horizontal offset; zero means the content fits the view, so neither
        // direction can scroll.
        int nCurrent = computeHorizontalScrollOffset();
        int nEnd = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (nEnd != 0) {
            if (dx < 0) {
                bScroll = nCurrent > 0;
            } else {
                // One pixel short of the end counts as the end. With range 1000 and extent 400,
                // nEnd is 600, so scrolling right is allowed only while the offset is below 599.
                bScroll = nCurrent < nEnd - 1;
            }
        }
        return bScroll;
    }

}
