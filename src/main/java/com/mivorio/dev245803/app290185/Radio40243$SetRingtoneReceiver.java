/*
 * Receives SetRingtoneService result broadcasts (RINGTONE_SET and ERROR) for Radio40243 while the
 * activity is started; both actions are matched, but neither changes the screen.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40243$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio40243 activity;

    public Radio40243$SetRingtoneReceiver(Radio40243 radio40243) {
        this.activity = radio40243;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
