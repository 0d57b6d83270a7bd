/*
 * Holds one bid as a value, a suit and the bidding player, and is Serializable. Unset values use
 * UNSET_VALUE, and the bidder starts as P1.
 */
package com.Ralvinia.Lite;

import java.io.Serializable;

public class BidInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int suit;
	public int bid;
	public GameConstants.PLAYERS bidder;
	
	
	public BidInfo(int bid_value) {
		bid = bid_value;
		suit = GameConstants.UNSET_VALUE;
		bidder = GameConstants.PLAYERS.P1;
	}
	public BidInfo() {
		suit = GameConstants.UNSET_VALUE;
		bid = GameConstants.UNSET_VALUE;
		bidder = GameConstants.PLAYERS.P1;
	}
	
	
}
