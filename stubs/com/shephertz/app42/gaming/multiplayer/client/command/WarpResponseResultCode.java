/*
 * Stand-in for the room server's result codes, as the in-memory room server of WarpClient answers
 * them. Every answer carries one; 0 is success.
 */
package com.shephertz.app42.gaming.multiplayer.client.command;

public class WarpResponseResultCode {
	public static final byte SUCCESS = 0;
	/** The client has no user connected. */
	public static final byte NOT_CONNECTED = 1;
	/** No room has that id, or the user is in no room. */
	public static final byte NOT_FOUND = 2;
	/** A property is locked by another user, or the user is not in that room. */
	public static final byte REFUSED = 3;
	/** The room already holds its maximum of joined users. */
	public static final byte ROOM_FULL = 4;
}
