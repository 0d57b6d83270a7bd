/*
 * Stand-in for the Google Mobile Ads full-screen ad: there is never an ad, so it is neither
 * loaded nor loading, and each load tells the listener at once that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Fails at once, inside the call; the real ad loads asynchronously and may succeed.
		if (listener != null)
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	// Shows the loaded ad; there never is one.
	public void show() {
	}
}
