/*
 * Sets the activity's showingTrackInfo to false when the attached dialog is cancelled; nothing
 * else is touched.
 */
package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

final class DismissFlagListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio40243 radio;

    DismissFlagListener(Radio40243 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        radio.showingTrackInfo = false;
    }
}
