package com.mivorio.dev245803.app290185;

import android.view.View;

/**
 * Each run toggles currentTimeView between visible and invisible and flips loadingFlag. Nothing
 * happens while the view is null.
 */
final class BlinkRunnable2
    implements Runnable
{

    final Radio40244 radio;

    BlinkRunnable2(Radio40244 radio1)
    {
        radio = radio1;
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        if(radio.currentTimeView != null)
        {
            if(radio.loadingFlag)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            if(!radio.loadingFlag)
                flag = true;
            radio.loadingFlag = flag;
        }
    }
}
