package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manages communication from the set-ringtone service to the activity.
 */
public class Radio40245$SetRingtoneReceiver
extends BroadcastReceiver
{
    final Radio40245 activity;

    public Radio40245$SetRingtoneReceiver(final Radio40245 activity) {
        super();
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context,
                          final Intent intent) {
        final String action = intent.getAction();

        // Results of the set-ringtone service are not shown to the user
        if("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
