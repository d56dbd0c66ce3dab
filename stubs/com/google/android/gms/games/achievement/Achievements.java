// Stand-in for Google Play Games (a sign-in and games service is not rebuilt here): unlocked
// achievements kept in memory; their screen belongs to the games host, which is not here.
package com.google.android.gms.games.achievement;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {

	/** Ids of the achievements unlocked, in order. */
	public final Set<String> unlocked = new LinkedHashSet<String>();

	public void unlock(GoogleApiClient client, String id) {
		unlocked.add(id);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
