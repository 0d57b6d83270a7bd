/*
 * Builds and parses a deal message as a byte array: byte 0 holds the message type, each card fills
 * a two-byte slot starting at offset 1, and one trailing byte holds the player index. The list
 * constructor feeds toBytes, and the byte constructor feeds readCards, readPlayer and
 * getMessageType.
 */
package com.norrelin.AppWrap;

import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.GameConstants;

import java.util.ArrayList;

public class CardMessage {
	private GameConstants.PLAYERS player;
	private byte[] data;
	private ArrayList<CardSuitNumber> cards;
	private int cardCount;
	public CardMessage(ArrayList<CardSuitNumber> cards, int playerIndex){
		this.cards=cards;
		this.player=GameUtils.playerFromIndex(playerIndex);
	}
	public CardMessage(byte[] data, int cardCount){
		this.data=data;
		this.cardCount=cardCount;
	}
	
	public byte[] toBytes(){
		byte [] ret= GameUtils.encodeCards(cards);
		ret[0]=AppConstants.msgTypeDeal;
		// With 13 cards the player byte goes at 27, which is the last slot of the 28-byte array
		// from encodeCards.
		ret[cards.size()*2+1]=(byte)GameUtils.playerToIndex(player);
		return ret;
	}
	public GameConstants.PLAYERS readPlayer(){
		player=GameUtils.playerAt(data, cardCount*2+1);
		return player;
	}
	public ArrayList<CardSuitNumber> readCards(){
		cards=GameUtils.decodeCards(data, cardCount);
		return cards;
	}
	public int getMessageType(){
		return (int) data[0];
	}
}
