/*
 * Stand-in for the Google Play games entry point: k counts events and l keeps leaderboards, both
 * in memory for the life of the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.a.m;

public class Games {
	public static final Events k = new Events();
	public static final m l = new m();
}
