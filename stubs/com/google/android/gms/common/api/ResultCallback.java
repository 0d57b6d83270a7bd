/*
 * Stand-in for the Google Play services result callback: onResult(result) receives the result of
 * a call.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
