/*
 * Stand-in for the Google Play games score submission data: a(timeSpan) gives the result for the
 * week (1) or for all time (2), or null when there is none.
 */
package com.google.android.gms.games.a;

public class n {

	public static final int TIME_SPAN_WEEKLY = 1;
	public static final int TIME_SPAN_ALL_TIME = 2;

	/** The submitted score a, and d, whether it is a new best for the time span. */
	public static class a_2 {
		public final long a;
		public final boolean d;

		a_2(long score, boolean newBest) {
			a = score;
			d = newBest;
		}
	}

	private final a_2 weekly;
	private final a_2 allTime;

	n(a_2 weekly, a_2 allTime) {
		this.weekly = weekly;
		this.allTime = allTime;
	}

	public a_2 a(int timeSpan) {
		if (timeSpan == TIME_SPAN_WEEKLY)
			return weekly;
		if (timeSpan == TIME_SPAN_ALL_TIME)
			return allTime;
		return null;
	}
}
