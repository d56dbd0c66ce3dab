// Stand-in for Google Play Games (a sign-in and games service is not rebuilt here).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

	private final long rawScore;

	public LeaderboardScore(long rawScore) {
		this.rawScore = rawScore;
	}

	public long getRawScore() {
		return rawScore;
	}
}
