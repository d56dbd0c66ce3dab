// Stand-in for the BaseGameUtils helper of Google Play Games (a sign-in service is not rebuilt here):
// signing in always succeeds on the stand-in's games session.
package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {

	private final GoogleApiClient client = new GoogleApiClient();

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		client.connect();
		// Runs within this call; the library reports success only after the connection completes.
		onSignInSucceeded();
	}

	public void signOut() {
		client.disconnect();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
