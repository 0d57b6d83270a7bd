/*
 * Stand-in for the Google Play services result callback: a(result) receives the result of a call.
 */
package com.google.android.gms.common.api;

public interface n<R> {
	void a(R result);
}
