package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

/**
 * Cancels backgroundTask when the dialog is cancelled. With no task, nothing happens, and the
 * progress dialog is not removed.
 */
final class CancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio40243 radio;

    CancelTaskListener(Radio40243 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(radio.backgroundTask != null)
        {
            // cancel(true) allows the running thread to be interrupted.
            radio.backgroundTask.cancel(true);
            radio.trackInfoItem = null;
            radio.backgroundTask = null;
            radio.removeDialog(Radio40243.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
