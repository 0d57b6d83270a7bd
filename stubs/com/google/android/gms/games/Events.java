/*
 * Stand-in for the Google Play games events: increment(client, eventId, count) adds to that
 * event's count, kept in memory.
 */
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.api.GoogleApiClient;

public class Events {

	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public void increment(GoogleApiClient client, String eventId, int count) {
		Integer old = counts.get(eventId);
		counts.put(eventId, (old == null ? 0 : old) + count);
	}

	/**
	 * Stub-only; the real Events has no getCount.
	 */
	public int getCount(String eventId) {
		Integer count = counts.get(eventId);
		return count == null ? 0 : count;
	}
}
