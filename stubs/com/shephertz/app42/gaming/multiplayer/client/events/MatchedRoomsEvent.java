/*
 * Stand-in for the room server's answer to a room search: the rooms that matched.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MatchedRoomsEvent {
	private final byte result;
	private final RoomData[] roomsData;

	public MatchedRoomsEvent(byte result, RoomData[] roomsData) {
		this.result = result;
		this.roomsData = roomsData;
	}
	public byte getResult() {
		return result;
	}
	public RoomData[] getRoomsData() {
		return roomsData;
	}
}
