/*
 * Stand-in for the room server's answer to a room request (create, join, leave, subscribe...).
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final byte result;
	private final RoomData data;

	public RoomEvent(byte result, RoomData data) {
		this.result = result;
		this.data = data;
	}
	public byte getResult() {
		return result;
	}
	public RoomData getData() {
		return data;
	}
}
