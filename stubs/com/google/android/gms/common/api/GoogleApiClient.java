/*
 * Stand-in for the Google Play services client that the sign-in activity hands to the games
 * calls: it only knows whether the player is signed in.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Not in the real client, which connects through connect().
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
