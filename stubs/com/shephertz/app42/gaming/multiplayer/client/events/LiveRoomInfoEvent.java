/*
 * Stand-in for the room server's view of a room at one moment: result, room, a copy of all its
 * properties and the users joined.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

import java.util.HashMap;

public class LiveRoomInfoEvent {
	private final byte result;
	private final RoomData data;
	private final HashMap<String, Object> properties;
	private final String[] joinedUsers;

	public LiveRoomInfoEvent(byte result, RoomData data, HashMap<String, Object> properties, String[] joinedUsers) {
		this.result = result;
		this.data = data;
		this.properties = properties;
		this.joinedUsers = joinedUsers;
	}
	public byte getResult() {
		return result;
	}
	public RoomData getData() {
		return data;
	}
	public HashMap<String, Object> getProperties() {
		return properties;
	}
	public String[] getJoinedUsers() {
		return joinedUsers;
	}
}
