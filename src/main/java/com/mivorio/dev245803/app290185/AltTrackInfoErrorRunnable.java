package com.mivorio.dev245803.app290185;

import android.widget.Toast;

/**
 * Closes the progress dialog and reports the failed lookup in a long toast.
 */
final class AltTrackInfoErrorRunnable
    implements Runnable
{

    final Radio40244 radio;

    AltTrackInfoErrorRunnable(Radio40244 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(Radio40244.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
