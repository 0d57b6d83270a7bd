/*
 * Stand-in for the room server's description of a room: its id, owner, name and seat limit.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
	private final String id;
	private final String roomOwner;
	private final String name;
	private final int maxUsers;

	public RoomData(String id, String roomOwner, String name, int maxUsers) {
		this.id = id;
		this.roomOwner = roomOwner;
		this.name = name;
		this.maxUsers = maxUsers;
	}
	public String getId() {
		return id;
	}
	public String getRoomOwner() {
		return roomOwner;
	}
	public String getName() {
		return name;
	}
	public int getMaxUsers() {
		return maxUsers;
	}
}
