/*
 * Stand-in for the Google Play games entry point under its short name: the same events and
 * leaderboards as Games.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.a.m;

public class c {
	public static final Events k = Games.k;
	public static final m l = Games.l;
}
