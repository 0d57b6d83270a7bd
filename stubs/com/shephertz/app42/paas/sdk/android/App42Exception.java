/*
 * Stand-in for the App42 service error: a message and the service's own error code (for example
 * 3010, no score stored for the user).
 */
package com.shephertz.app42.paas.sdk.android;

public class App42Exception extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds no HTTP status, unlike App42's exception, which also gives getHttpErrorCode.
	 */
	private final int appErrorCode;

	public App42Exception(String message, int appErrorCode) {
		super(message);
		this.appErrorCode = appErrorCode;
	}
	public int getAppErrorCode() {
		return appErrorCode;
	}
}
