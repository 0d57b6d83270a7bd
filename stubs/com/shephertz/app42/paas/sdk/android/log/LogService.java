/*
 * Stand-in for the App42 event log: records each event name with its time in memory for the
 * process and answers on the calling thread.
 */
package com.shephertz.app42.paas.sdk.android.log;

import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;

public class LogService {
	private static final ArrayList<String> events = new ArrayList<String>();

	public void setEvent(String eventName, App42CallBack callBack) {
		synchronized (events) {
			events.add(System.currentTimeMillis() + " " + eventName);
		}
		callBack.onSuccess(eventName);
	}
}
