/*
 * Stand-in for the Google Play games sign-in base activity: there is no account to check, so a
 * sign-in that the user starts always succeeds. The signed-in state lasts for the process.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	// One client for the whole process, so every screen sees the same sign-in state.
	private static final GoogleApiClient apiClient = new GoogleApiClient();

	// The sign-in callbacks; subclasses implement them.
	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	// A screen that starts while signed in is told so, as after an automatic sign-in.
	@Override
	protected void onStart() {
		super.onStart();
		// onSignInFailed is never called in this stub; the real helper calls it when sign-in
		// fails.
		if (isSignedIn())
			onSignInSucceeded();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		apiClient.setConnected(true);
		onSignInSucceeded();
	}

	public void signOut() {
		apiClient.setConnected(false);
	}
}
