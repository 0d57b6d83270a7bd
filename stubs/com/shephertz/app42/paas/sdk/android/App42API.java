/*
 * Stand-in for the App42 online services entry point: the services it builds keep their data in
 * memory for the process, so the keys are accepted and nothing is sent anywhere.
 */
package com.shephertz.app42.paas.sdk.android;

import android.content.Context;

import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.shephertz.app42.paas.sdk.android.log.LogService;
import com.shephertz.app42.paas.sdk.android.user.UserService;

public class App42API {
	/**
	 * Empty body: the keys are never kept, where App42 keeps them to sign later requests.
	 */
	public static void initialize(Context context, String apiKey, String secretKey) {
	}
	public static UserService buildUserService() {
		return new UserService();
	}
	public static ScoreBoardService buildScoreBoardService() {
		return new ScoreBoardService();
	}
	public static LogService buildLogService() {
		return new LogService();
	}
}
