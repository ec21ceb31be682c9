package com.mivorio.dev245803.app290185;

import android.content.DialogInterface;

/**
 * Cancels infoTask when the dialog is cancelled. With no task, nothing happens, and the progress
 * dialog is not removed.
 */
final class AltCancelTaskListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Radio40244 radio;

    AltCancelTaskListener(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(radio.infoTask != null)
        {
            // cancel(true) allows the running thread to be interrupted.
            radio.infoTask.cancel(true);
            radio.trackInfoItem = null;
            radio.infoTask = null;
            radio.removeDialog(Radio40244.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
