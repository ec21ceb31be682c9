package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manages communication from the audio cache service to the activity.
 */
public class Radio40245$AudioCacheServiceReceiver
extends BroadcastReceiver
{
    Radio40245 activity;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context,
                          Intent intent) {
    }
}
