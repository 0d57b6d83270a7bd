/*
 * Stand-in for the App42 user service: keeps accounts (name, password, e-mail) in memory for the
 * process and answers on the calling thread. A taken name cannot sign up again; an unknown name or
 * a wrong password cannot log in.
 */
package com.shephertz.app42.paas.sdk.android.user;

import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.HashMap;

public class UserService {
	private static final HashMap<String, User> users = new HashMap<String, User>();
	private static final HashMap<String, String> passwords = new HashMap<String, String>();

	public void createUser(String userName, String password, String email, ArrayList<String> roles, App42CallBack callBack) {
		User user;
		synchronized (users) {
			if (users.containsKey(userName)) {
				user = null;
			} else {
				user = new User(userName, email);
				users.put(userName, user);
				passwords.put(userName, password);
			}
		}
		if (user == null)
			callBack.onException(new App42Exception("User " + userName + " already exists", 2001));
		else
			callBack.onSuccess(user);
	}

	public void authenticate(String userName, String password, App42CallBack callBack) {
		User user;
		synchronized (users) {
			user = password.equals(passwords.get(userName)) ? users.get(userName) : null;
		}
		if (user == null)
			callBack.onException(new App42Exception("Wrong user name or password", 2002));
		else
			callBack.onSuccess(user);
	}
}
