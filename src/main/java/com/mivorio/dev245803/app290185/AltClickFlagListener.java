/*
 * Clears the activity's showingTrackInfo flag when any button of the attached dialog is clicked;
 * the button index is ignored.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class AltClickFlagListener
    implements android.content.DialogInterface.OnClickListener
{

    final Radio40244 radio;

    AltClickFlagListener(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        radio.showingTrackInfo = false;
    }
}
