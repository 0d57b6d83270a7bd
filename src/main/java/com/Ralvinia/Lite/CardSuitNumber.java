/*
 * Represents one card as integer rank and suit, with a text form, a two-byte form and a drawable
 * lookup. Suits 0 to 3 map to heart, spade, diamond and club in both toString and getSuitCode.
 * getCardDrawable builds a resource name from the suit letter followed by the rank.
 */
package com.Ralvinia.Lite;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class CardSuitNumber implements Serializable {
    private static final long serialVersionUID = 1L;
    public int rank;
    public int suit;
    public int optional_index;

    @Override
    public String toString() {
		String name = "Undefined card.. Suit is not available!!!";
		switch(suit) {
		case 0: name = rank + " HEART";break;
		case 1: name = rank + " SPADE";break;
		case 2: name = rank + " DIAMOND";break;
		case 3: name = rank + " CLUB";break;
		default:
		}
		return name; 
	}
	
	public String getSuitCode(){
		String name;
		switch(suit){
		case 0:	name = "h"; break; // heart
		case 1:	name = "s"; break; // spade
		case 2:	name = "d"; break; // diamond
		case 3:	name = "c"; break; // club
		// Any other suit, UNSET_VALUE included, falls back to the club letter.
		default: name = "c";
		}
		return name;
	}
    
    public CardSuitNumber(){
    	rank = GameConstants.UNSET_VALUE;
    	suit = GameConstants.UNSET_VALUE;
    	optional_index = GameConstants.UNSET_VALUE;
    }
    
    /**
     * Unlike the no-argument constructor, this leaves optional_index at 0 rather than UNSET_VALUE.
     */
    public CardSuitNumber(int rank_value, int suit_value) {
		this.rank = rank_value;
		this.suit = suit_value;
	}

	public void setOptionalIndex(int opt_index) {
    	optional_index = opt_index;
    }
    
    public int getOptionalIndex() {
    	return optional_index;
    }

	/**
	 * Writes suit then rank at index and index+1, the same order readFromBytes reads. Each value
	 * is cast to a byte, which ACE_RANK 14 and suits 0 to 3 fit.
	 */
	public void writeToBytes(byte[] msg, int index) {
		msg[index] = (byte) suit; index = index + 1;
		msg[index] = (byte) rank;
	}

	public void readFromBytes(byte[] msg, int index) {
		suit = msg[index]; index = index + 1;
		rank = msg[index];
	}
	
	public Drawable getCardDrawable(Context context) {
		// Suit 1 with rank 12 looks up the drawable named "s12".
		int drawableId = context.getResources().getIdentifier(getSuitCode() + rank, "drawable","com.Ralvinia.Lite");
		Drawable img = context.getResources().getDrawable(drawableId);  // use context.getDrawable() for min api level >= 21
		return img;
	}
	
	/**
	 * Compares only rank and suit; optional_index is ignored.
	 */
	public boolean isSameCard(CardSuitNumber card2) {
		return this.rank == card2.rank && this.suit == card2.suit;
	}
}
