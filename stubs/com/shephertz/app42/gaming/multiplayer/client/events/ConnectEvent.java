/*
 * Stand-in for the room server's answer to connecting or disconnecting.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
	private final byte result;

	public ConnectEvent(byte result) {
		this.result = result;
	}
	public byte getResult() {
		return result;
	}
}
