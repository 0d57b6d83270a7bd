/*
 * Stand-in for the Google Play games score submission data: getScoreResult(timeSpan) gives the
 * result for the week or for all time, or null when there is none.
 */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {

	/** The submitted score, and whether it is a new best for the time span. */
	public static class Result {
		public final long rawScore;
		public final boolean newBest;

		Result(long rawScore, boolean newBest) {
			this.rawScore = rawScore;
			this.newBest = newBest;
		}
	}

	private final Result weekly;
	private final Result allTime;

	ScoreSubmissionData(Result weekly, Result allTime) {
		this.weekly = weekly;
		this.allTime = allTime;
	}

	public Result getScoreResult(int timeSpan) {
		if (timeSpan == LeaderboardVariant.TIME_SPAN_WEEKLY)
			return weekly;
		if (timeSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME)
			return allTime;
		// Daily and other spans give null here; the real data also holds a daily result.
		return null;
	}
}
