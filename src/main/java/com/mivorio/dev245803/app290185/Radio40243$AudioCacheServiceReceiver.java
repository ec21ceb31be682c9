package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the owning activity; unlike the other receivers, onStart never registers it.
 */
public class Radio40243$AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio40243 activity;

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts cause no change in this list.
    }
}
