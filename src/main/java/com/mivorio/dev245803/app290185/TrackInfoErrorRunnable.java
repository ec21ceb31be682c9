package com.mivorio.dev245803.app290185;

import android.widget.Toast;

/**
 * Closes the progress dialog and reports the failure in a long toast.
 */
final class TrackInfoErrorRunnable
    implements Runnable
{

    final Radio40243 radio;

    TrackInfoErrorRunnable(Radio40243 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(Radio40243.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
