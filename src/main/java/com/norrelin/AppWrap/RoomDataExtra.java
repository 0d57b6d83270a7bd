/*
 * Wraps a multiplayer room record with a joined-player count and a game type label, which the room
 * list fills in.
 */
package com.norrelin.AppWrap;

import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;

import java.io.Serializable;

public class RoomDataExtra extends RoomData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	int numOfPlayers = 0;
	
	public String type = "";

	public RoomDataExtra(RoomData rd) {
		super(rd.getId(), rd.getRoomOwner(), rd.getName(), rd.getMaxUsers());
		
	}
	
	
}
