// Stand-in for Google Play Games (a sign-in and games service is not rebuilt here): scores kept in
// memory by leaderboard id; the leaderboard screen belongs to the games host, which is not here.
package com.google.android.gms.games.leaderboard;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Leaderboards {

	/** The last score submitted to each leaderboard. */
	public final Map<String, Long> scores = new HashMap<String, Long>();

	public interface LoadPlayerScoreResult extends Result {
		LeaderboardScore getScore();
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		// A worse score still replaces the stored one here; the games service keeps the player's
		// best.
		scores.put(leaderboardId, score);
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		// Span and collection are ignored.
		final Long score = scores.get(leaderboardId);
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			public LeaderboardScore getScore() {
				return score == null ? null : new LeaderboardScore(score);
			}
		});
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}
}
