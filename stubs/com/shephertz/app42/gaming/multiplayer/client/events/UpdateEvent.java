/*
 * Stand-in for a peer message relayed by the room server to a room's subscribers.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class UpdateEvent {
	private final byte[] update;

	public UpdateEvent(byte[] update) {
		this.update = update;
	}
	public byte[] getUpdate() {
		return update;
	}
}
