// Stand-in for the GCM client library (a push service is not rebuilt here): registration hands back a
// generated id as the push service would, through the REGISTRATION broadcast to the app's receiver.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ID = "registration_id";

	private GCMRegistrar() {
	}

	/** Nothing to check on the stand-in. */
	public static void checkDevice(Context context) {
	}

	/** Nothing to check on the stand-in. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, "" before the first registration. */
	public static String getRegistrationId(Context context) {
		return preferencias(context).getString(ID, "");
	}

	/** Makes a registration id and sends it to the app's receiver as the REGISTRATION broadcast. */
	public static void register(Context context, String... senderIds) {
		// This stub ignores the sender ids and answers at once with a random id; the library asks
		// Google's service with a REGISTER intent.
		Intent intent = new Intent(REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String id) {
		preferencias(context).edit().putString(ID, id).commit();
	}

	private static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}
}
