/*
 * Accepts the ringtone service's success and error broadcasts for the list screen, which registers
 * it in onStart and unregisters it in onStop; onReceive makes no change to the screen for either
 * action.
 */
package com.mivorio.dev245803.app290185;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio40244$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio40244 activity;
	
	public Radio40244$SetRingtoneReceiver(Radio40244 activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both results are received but need no handling here.
		if ("com.mivorio.dev245803.app290185.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.mivorio.dev245803.app290185.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
