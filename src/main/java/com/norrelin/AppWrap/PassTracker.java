/*
 * Holds a byte payload and a player alongside a countdown that starts at AppConstants.smallCount.
 * Callers decrement it, isDone reports true once it reaches zero or below, and reset restores the
 * start value.
 */
package com.norrelin.AppWrap;

import com.Ralvinia.Lite.GameConstants;

public class PassTracker {
	byte[] data;
	GameConstants.PLAYERS player;
	int counter=AppConstants.smallCount;
	
	public void setData(byte[] data) {
		this.data = data;
	}
	public void setPlayer(GameConstants.PLAYERS player) {
		this.player = player;
	}
	public byte[] getData() {
		return data;
	}
	public GameConstants.PLAYERS getPlayer() {
		return player;
	}
	public void reset(){
		counter=AppConstants.smallCount;
	}
	public boolean isDone(){
		return counter<=0;
	}
	public void decrement(){
		counter--;
	}
	
	
}
