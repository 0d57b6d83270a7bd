/*
 * Stand-in for the Google Mobile Ads listener: subclasses override the events they need.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
