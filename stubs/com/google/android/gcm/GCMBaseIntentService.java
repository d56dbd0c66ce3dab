// Stand-in for the GCM client library (a push service is not rebuilt here): dispatches the push
// service's intents to the app's service.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			// Every error goes to onError in this stub; the library first passes
			// SERVICE_NOT_AVAILABLE to onRecoverableError and retries registration.
			if (intent.getStringExtra("error") != null) {
				onError(context, intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, GCMRegistrar.getRegistrationId(context));
				GCMRegistrar.setRegistrationId(context, "");
			} else {
				GCMRegistrar.setRegistrationId(context, id);
				onRegistered(context, id);
			}
		} else if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
