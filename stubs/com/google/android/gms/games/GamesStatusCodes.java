// Stand-in for Google Play Games (a sign-in and games service is not rebuilt here).
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;

	private GamesStatusCodes() {
	}
}
