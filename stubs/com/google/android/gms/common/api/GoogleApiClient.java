// Stand-in for Google Play services (a sign-in and games service is not rebuilt here): the games
// session, signed in or not, kept for the whole process.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	/**
	 * Shared by all clients, unlike the library.
	 */
	private static boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}
