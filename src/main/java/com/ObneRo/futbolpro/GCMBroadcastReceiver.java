/*
 * Redirects each received broadcast to GCMIntentService by setting the intent's component, so its
 * action and extras reach the service unchanged while the wakeful start keeps the device awake.
 */
package com.ObneRo.futbolpro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push service's broadcasts (RECEIVE and REGISTRATION) and hands them to
 * GCMIntentService, holding a wake lock until the service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setComponent(new ComponentName(context, GCMIntentService.class)));
	}
}
