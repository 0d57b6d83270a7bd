/*
 * Stand-in for the Google Play games sign-in base activity: there is no account to check, so a
 * sign-in that the user starts always succeeds. The signed-in state lasts for the process.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.ApiClient;

public abstract class BaseGameActivity extends Activity {

	// One client for the whole process, so every screen sees the same sign-in state.
	private static final ApiClient apiClient = new ApiClient();

	// The sign-in callbacks under their short names; subclasses implement them.
	public abstract void a();

	public abstract void b();

	public void onSignInSucceeded() {
	}

	public void onSignInFailed() {
	}

	// A screen that starts while signed in is told so, as after an automatic sign-in.
	@Override
	protected void onStart() {
		super.onStart();
		if (isSignedIn())
			onSignInSucceeded();
	}

	public ApiClient getApiClient() {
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
