// Stand-in for Google Play services (games): com.google.android.gms.games.LeaderboardsClient.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Leaderboards kept in memory: the best score submitted to each, seen by every client. */
public class LeaderboardsClient {
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();

	LeaderboardsClient() {
	}

	/** Keeps the score if it beats the leaderboard's best so far. */
	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		// A higher score always wins here; Play leaderboards can rank lower scores first.
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	/** The best score submitted to the leaderboard, or null if none was. */
	public Long getScore(String leaderboardId) {
		return bestScores.get(leaderboardId);
	}

	/** The intent for the leaderboard's screen, naming the leaderboard in an extra. */
	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
	}
}
