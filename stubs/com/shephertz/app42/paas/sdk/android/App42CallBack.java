/*
 * Stand-in for the App42 callback: one of the two methods answers each service request.
 */
package com.shephertz.app42.paas.sdk.android;

public interface App42CallBack {
	void onSuccess(Object response);
	void onException(Exception exception);
}
