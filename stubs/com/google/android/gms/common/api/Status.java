/*
 * Stand-in for the status of a Google Play services call: getStatusCode() is the code, 0 for
 * success, and getStatusMessage() the reason.
 */
package com.google.android.gms.common.api;

public class Status {

	public static final int SUCCESS = 0;
	public static final int NOT_SIGNED_IN = 1;

	private final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return message;
	}
}
