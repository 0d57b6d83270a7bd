/*
 * Stand-in for the room server's list of the user names online.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllUsersEvent {
	private final byte result;
	private final String[] userNames;

	public AllUsersEvent(byte result, String[] userNames) {
		this.result = result;
		this.userNames = userNames;
	}
	public byte getResult() {
		return result;
	}
	public String[] getUserNames() {
		return userNames;
	}
}
