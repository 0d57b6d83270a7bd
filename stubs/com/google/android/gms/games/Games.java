/*
 * Stand-in for the Google Play games entry point: Events counts events and Leaderboards keeps
 * leaderboards, both in memory for the life of the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public class Games {
	public static final Events Events = new Events();
	public static final Leaderboards Leaderboards = new Leaderboards();
}
