/*
 * Serializable snapshot of a game in progress: status, round, bids, dealer and turn, eat count,
 * score rows, cards on the table and a per-player summary list.
 */
package com.Ralvinia.Lite;

import java.io.Serializable;
import java.util.ArrayList;

class StateDetails implements Serializable{
	/**
	 * SimplePlayer is an inner class, so its instances are made through an existing StateDetails
	 * (createSimplePlayer) and hold a reference to it, which is serialized along with the player.
	 */
	public class SimplePlayer implements Serializable {
		private static final long serialVersionUID = 1L;
		ArrayList<CardSuitNumber> cards;
		int numberOfEats;
		BidInfo numOfBids;
		int rulesFavSuit;
	
	}
	
	public GameConstants.GAMESTATUS gameStatus;
	public GameConstants.ROUNDS currentRound;
	public BidInfo bidInfo;
	public GameConstants.PLAYERS currentDealer;
	public GameConstants.PLAYERS currentPlayer;
	public GameConstants.PLAYERS lastPlayerAte;
	public int numOfEats;
	public ArrayList<int[]> scoreSheet;
	public ArrayList<CardSuitNumber> inProgressCards;
	public ArrayList<SimplePlayer> simplePlayerArr;
	public SimplePlayer createSimplePlayer(){
		
		return new SimplePlayer();
	}
	public static final long serialVersionUID = 1L;
}
