/*
 * Clears the activity's showingTrackInfo flag when the attached dialog is cancelled, leaving every
 * other field unchanged.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class AltDismissFlagListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio40244 radio;

    AltDismissFlagListener(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        radio.showingTrackInfo = false;
    }
}
