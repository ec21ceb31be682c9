/*
 * Sets the activity's showingTrackInfo to false when any dialog button is clicked; which button it
 * was does not matter.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class ClickFlagListener
    implements android.content.DialogInterface.OnClickListener
{

    final Radio40243 radio;

    ClickFlagListener(Radio40243 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }
}
