/*
 * Stand-in for the Google Play games leaderboards, kept in memory: getLeaderboardIntent(client, id)
 * gives the Intent that shows a leaderboard, submitScoreImmediate(client, id, score) submits a
 * score and tells whether it is a new best of the week or of all time. Higher scores are better.
 */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Leaderboards {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	/** The result of a score submission: its status and the new-best data. */
	public static class SubmitScoreResult {
		private final Status status;
		private final ScoreSubmissionData data;

		SubmitScoreResult(Status status, ScoreSubmissionData data) {
			this.status = status;
			this.data = data;
		}

		public Status getStatus() {
			return status;
		}

		public ScoreSubmissionData getScoreData() {
			return data;
		}
	}

	// Per leaderboard id, each submitted score as {time in ms, score}.
	private final Map<String, List<long[]>> scores = new HashMap<String, List<long[]>>();

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client,
			String leaderboardId, long score) {
		if (!client.isConnected()) {
			return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(
					new Status(Status.NOT_SIGNED_IN, "Not signed in"),
					new ScoreSubmissionData(null, null)));
		}
		List<long[]> submitted = scores.get(leaderboardId);
		if (submitted == null) {
			submitted = new ArrayList<long[]>();
			scores.put(leaderboardId, submitted);
		}
		long now = System.currentTimeMillis();
		long weekStart = startOfWeek(now);
		boolean bestAllTime = true;
		boolean bestWeek = true;
		for (long[] earlier : submitted) {
			// Higher always wins here; a real leaderboard may be set so that lower scores are
			// better.
			if (earlier[1] >= score) {
				bestAllTime = false;
				if (earlier[0] >= weekStart)
					bestWeek = false;
			}
		}
		submitted.add(new long[] { now, score });
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(
				new Status(Status.SUCCESS, "OK"),
				new ScoreSubmissionData(new ScoreSubmissionData.Result(score, bestWeek),
						new ScoreSubmissionData.Result(score, bestAllTime))));
	}

	private static long startOfWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
