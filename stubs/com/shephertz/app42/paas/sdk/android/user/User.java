/*
 * Stand-in for an App42 user account as the user service answers it.
 */
package com.shephertz.app42.paas.sdk.android.user;

public class User {
	private final String userName;
	private final String email;

	User(String userName, String email) {
		this.userName = userName;
		this.email = email;
	}
	public String getUserName() {
		return userName;
	}
	public String getEmail() {
		return email;
	}
}
