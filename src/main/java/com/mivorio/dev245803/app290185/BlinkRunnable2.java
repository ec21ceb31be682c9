package com.mivorio.dev245803.app290185;

import android.view.View;

/**
 * Each run toggles currentTimeView between visible and invisible and flips blinkVisible. Nothing
 * happens while the view is null.
 */
final class BlinkRunnable2
    implements Runnable
{

    final Radio40244 radio;

    BlinkRunnable2(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        if(radio.currentTimeView != null)
        {
            if(radio.blinkVisible)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            radio.blinkVisible = !radio.blinkVisible;
        }
    }
}
