/*
 * Stand-in for a Google Play services call's pending result. The stand-in's calls finish at once,
 * so setResultCallback(callback) hands the result over straight away.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		// The real one delivers later, on the main thread.
		callback.onResult(result);
	}
}
