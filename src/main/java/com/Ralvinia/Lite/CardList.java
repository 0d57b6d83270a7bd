/*
 * Answers questions about one list of cards for the play logic: positions by rank and suit,
 * whether and how long a suit is held, highest and lowest picks under several limits, the
 * neighbours one rank away, random positions and honour counts. Every method scans the same list
 * the constructor was given, in list order, so later changes to that list show up in later calls.
 * Most searches write each returned card's list position into the card, so a caller can carry a
 * found card back to its index. That stored index is only as fresh as the last search that touched
 * the card.
 */
package com.Ralvinia.Lite;

import java.util.ArrayList;
import java.util.Random;

/**
 * Query helper over a card list. It keeps the caller's list rather than a copy, and many lookups
 * write each matching card's list position into that card's optional index.
 */
public class CardList {

	
	/**
	 * The caller's list, not a copy; indexOfCard, the random pickers and the optional indexes all
	 * refer to positions in it.
	 */
	ArrayList<CardSuitNumber> cards;
	/**
	 * One generator per instance, shared by all the random pickers below.
	 */
	Random random;
	
	public CardList(ArrayList<CardSuitNumber> cards){
		this.cards = cards;
		
		// A null list is accepted here, but every other method calls cards.size() and would throw
		// on it.
		if( this.cards != null ){
			// Stamps each card with its position so that a returned card can be mapped back to its
			// hand index.
			for( int i=0; i < cards.size(); i++){
				cards.get(i).setOptionalIndex(i);
			}}
		random = new Random();
	}
	
	/**
	 * Returns the shared list itself, so edits made through it change what this object searches,
	 * and stored optional indexes may then no longer match positions.
	 */
	public ArrayList<CardSuitNumber> getCards(){
			return this.cards;
	}
	
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
	 */
	public CardSuitNumber getCard(int index){
		return cards.get(index);
	}
	
	//Return index of the position of the card in this card list
	public int indexOfCard(int searchRank, int searchSuit){
		// The first match in list order wins, so a later duplicate of the same rank and suit is
		// never reported.
		for( int i=0; i < cards.size(); i++ ){
			if( cards.get(i).rank == searchRank && cards.get(i).suit == searchSuit)
				return i;
	}
		// -99 means not found, and callers such as CardTouchHandler test for that exact value.
		return GameConstants.UNSET_VALUE;
	}
	
	//Return index of a the first card with searchRank
	public int indexOfRank(int searchRank){
		// For example, ranks 5, 12, 12 searched for 12 give 1.
		for( int i=0; i < cards.size(); i++ ){
			if( cards.get(i).rank == searchRank)
				return i;
	}
		return GameConstants.UNSET_VALUE;
	}
	
	//Check if we have any cards of a particular suit in the hand
	public boolean hasSuit(int searchSuit){
		boolean success = false;
		// Stops at the first card of the suit; an empty list gives false.
		for( int i=0; i < cards.size(); i++ ){
			if( cards.get(i).suit == searchSuit){
				success = true;
				break;
			}}
			return success;
	}
	
	
	//return the highestOfSuit result for the shortest suit, except for parameter suit
	public CardSuitNumber highestOfShortestSuit(int exceptSuit){
		
		// 52 stands for "no suit found yet", so any non-empty suit in a hand of fewer than 52
		// cards replaces it.
		int minSuitCount = 52;
		// Stays 0 when no suit qualifies, which is why the method below can fall back to suit 0.
		int shortestSuit = 0;
			
		// The slot for the excepted suit stays null and is skipped below.
		ArrayList<CardSuitNumber>[] suitsInHand = new ArrayList[GameConstants.SUIT_COUNT];
			
		// Each suit is fetched on its own so the excepted one can be left out. An exceptSuit
		// outside 0 to 3 excludes nothing. Each fetch also refreshes the optional indexes of that
		// suit's cards.
		if( exceptSuit != 3 ) 
			suitsInHand[3] = getCardsOfSuit(3);
		if( exceptSuit != 0 ) 
			suitsInHand[0] = getCardsOfSuit(0);
		if( exceptSuit != 1 ) 
			suitsInHand[1] = getCardsOfSuit(1);
		if( exceptSuit != 2 ) 
			suitsInHand[2] = getCardsOfSuit(2);
				
		//find which suit has the shortest suit
		for( int i=0; i < GameConstants.SUIT_COUNT; i++){
			
			// Empty suits are skipped. The strict less-than means a tie keeps the lower suit
			// number.
			if( suitsInHand[i] != null && suitsInHand[i].size() < minSuitCount && suitsInHand[i].size() != 0){
				// For example, with suit 0 excepted and suits 1, 2, 3 holding 4, 2 and 2 cards,
				// this ends with minSuitCount 2 and shortestSuit 2.
				minSuitCount = suitsInHand[i].size();
				shortestSuit = i;
			}
		}
		
		// If every other suit is empty, shortestSuit stays 0 even when 0 is the excepted suit. For
		// example, a hand of only suit 2 with exceptSuit 2 yields highestOfSuit(0), which is null.
		return highestOfSuit(shortestSuit);
	}
	
	
	//return index of shortest suit, except for parameter suit
	public int shortestSuitIndex(int exceptSuit){
		
		// The same search as highestOfShortestSuit, but it returns the suit number instead of that
		// suit's top card.
		int minSuitCount = 52;
		int shortestSuit = 0;
			
		ArrayList<CardSuitNumber>[] suitsInHand = new ArrayList[GameConstants.SUIT_COUNT];
			
		if( exceptSuit != 3 ) 
			suitsInHand[3] = getCardsOfSuit(3);
		if( exceptSuit != 0 ) 
			suitsInHand[0] = getCardsOfSuit(0);
		if( exceptSuit != 1 ) 
			suitsInHand[1] = getCardsOfSuit(1);
		if( exceptSuit != 2 ) 
			suitsInHand[2] = getCardsOfSuit(2);
				
		//find which suit has the shortest suit
		for( int i=0; i < GameConstants.SUIT_COUNT; i++){
			
			if( suitsInHand[i] != null && suitsInHand[i].size() < minSuitCount && suitsInHand[i].size() != 0){
				minSuitCount = suitsInHand[i].size();
				shortestSuit = i;
			}
		}
		
		// minSuitCount still at 52 means no non-excepted suit held a card.
		if( minSuitCount == 52 )
			return GameConstants.UNSET_VALUE;
		else
			return shortestSuit;
	}
	
	/**
	 * Returns the last card in list order whose rank is above 1, not the highest-ranked card, or
	 * null when no card qualifies.
	 */
	public CardSuitNumber lastHighCard(){
		// Each later qualifying card overwrites the one before, so ranks 14, 5, 3 in that order
		// yield the 3.
		CardSuitNumber maxCard = null;
		for( int i=0; i < cards.size(); i++){
			if( cards.get(i).rank > 1){
				maxCard = cards.get(i);
				maxCard.setOptionalIndex(i);
			}}
		return maxCard;
	}
	
	public CardSuitNumber lowestCard(){
		// 15 is above every rank counted in this class (14 is the top), so any card ranked 14 or
		// less replaces it. Equal ranks keep the earliest card.
		int minCardRank = 15;
		// For example, ranks 9, 4, 4 give the card at position 1 with minCardRank 4.
		CardSuitNumber minCard = null;
		for( int i=0; i < cards.size(); i++){
			if( cards.get(i).rank < minCardRank){
				minCard = cards.get(i);
				minCard.setOptionalIndex(i);
				minCardRank = minCard.rank;
		}}
		return minCard;
		}
	
	public CardSuitNumber lowestNotOfSuit(int suit){
		int minCardRank = 15;
		CardSuitNumber minCard = null;
		for( int i=0; i < cards.size(); i++){
			// Same as lowestCard, but cards of the given suit are never taken, so the result is
			// null when the hand holds only that suit.
			if( cards.get(i).rank < minCardRank && cards.get(i).suit != suit ){
				minCard = cards.get(i);
				minCard.setOptionalIndex(i);
				minCardRank = minCard.rank;
		}}
		return minCard;
		}
	
	public ArrayList<CardSuitNumber> getCardsOfRank(int rank){
	
		// A new list, but its entries are the hand's own card objects, each with its optional
		// index set to its hand position.
		ArrayList<CardSuitNumber> cardList = new ArrayList<CardSuitNumber>();
		int i;
		CardSuitNumber holder;
		for( i = 0; i < cards.size(); i++){
			if( cards.get(i).rank == rank ){
				holder = cards.get(i);
				holder.setOptionalIndex(i);
				cardList.add(holder);
			}}
		return cardList;
		
		}

	public ArrayList<CardSuitNumber> getCardsOfSuit(int suit){
		// Keeps hand order, so hearts at positions 0, 2 and 5 come back in that order carrying
		// indexes 0, 2 and 5.
		ArrayList<CardSuitNumber> cardList = new ArrayList<CardSuitNumber>();
		int i;
		CardSuitNumber holder;
		for( i = 0; i < cards.size(); i++){
			if( cards.get(i).suit == suit ){
				holder = cards.get(i);
				holder.setOptionalIndex(i);
				cardList.add(holder);
			}}
		return cardList;
	}

	
	//Keeps the current card unless a later one has a higher rank, so the highest-ranked card of suit is returned
	public CardSuitNumber highestOfSuit(int suit){
		// getCardsOfSuit refreshes the optional index of each matching card, so the returned card
		// carries its hand position.
		ArrayList<CardSuitNumber> cardList = getCardsOfSuit(suit);
		CardSuitNumber highestCard = null;
		
		// Ties keep the earlier card, so of two cards with the same rank the first in hand order
		// is returned. An empty suit gives null.
		for( int i=0; i < cardList.size(); i++){
			if(highestCard == null ){
				highestCard = cardList.get(i);
			}
			else if( cardList.get(i).rank <= highestCard.rank )
				highestCard = highestCard;
			else
				highestCard = cardList.get(i);
		}
		return highestCard;
	}
	
	
	//Like highestOfSuit, but later cards of excludeRank are skipped
	public CardSuitNumber highestOfSuitSkipping(int suit, int excludeRank){
		ArrayList<CardSuitNumber> cardList = getCardsOfSuit(suit);
		CardSuitNumber highestCard = null;
		
		// The first card of the suit is always taken, even when it has excludeRank; only later
		// cards are skipped. For example, ranks 13, 9, 14 with excludeRank 14 give 13, but ranks
		// 14, 9 give 14.
		for( int i=0; i < cardList.size(); i++){
			if(highestCard == null ){
				highestCard = cardList.get(i);
			}
			else if( cardList.get(i).rank <= highestCard.rank || cardList.get(i).rank == excludeRank )
				highestCard = highestCard;
			else
				highestCard = cardList.get(i);
		}
		return highestCard;
	}
	
	//Like highestOfSuit, but only cards ranked below lessThanRank are taken
	public CardSuitNumber highestOfSuitUnder(int suit, int lessThanRank){
		ArrayList<CardSuitNumber> cardList = getCardsOfSuit(suit);
		CardSuitNumber highestCard = null;
		
		for( int i=0; i < cardList.size(); i++){
			// Cards at or above lessThanRank are never taken, so null comes back when the suit has
			// none below it. For example, ranks 5, 9, 12 with lessThanRank 10 give 9.
			if( (highestCard != null && cardList.get(i).rank <= highestCard.rank) || cardList.get(i).rank >= lessThanRank )
				highestCard = highestCard;
			else
				highestCard = cardList.get(i);
		}
		return highestCard;
	}
	
	//Keeps the current card unless a later one has a lower rank, so the lowest-ranked card of suit is returned
	public CardSuitNumber lowestOfSuit(int suit){
		ArrayList<CardSuitNumber> cardList = getCardsOfSuit(suit);
		CardSuitNumber lowestCard = null;
		
		// Ties keep the earlier card; an empty suit gives null.
		for( int i=0; i < cardList.size(); i++){
			if(lowestCard == null ){
				lowestCard = cardList.get(i);
			}
			else if( cardList.get(i).rank >= lowestCard.rank )
				lowestCard = lowestCard;
			else
				lowestCard = cardList.get(i);
		}
		return lowestCard;
	}
	
	
	/**
	 * Returns the card of the given suit exactly one rank below searchRank, or null if there is
	 * none.
	 */
	public CardSuitNumber cardBelow(int suit, int searchRank){
		CardSuitNumber card = null;
		//Search for rank below us with the same suit
		for( int i=0; i < cards.size(); i++ ){
			// When several cards match, the last in list order is returned.
			if( cards.get(i).rank == searchRank - 1 && cards.get(i).suit == suit){
				card = cards.get(i);
				card.setOptionalIndex(i);
			}
		}
		return card;
	}
	
	//return the card of the given suit one rank above the search rank
	public CardSuitNumber cardAbove( int suit, int searchRank ){
		CardSuitNumber card = null;
				
		//Search for rank above us with the same suit
		for( int i=0; i < cards.size(); i++ ){
			// For example, searchRank 13 looks for rank 14 of the suit; the last match in list
			// order is returned.
			if( cards.get(i).rank == searchRank + 1 && cards.get(i).suit == suit){
				card = cards.get(i);
				card.setOptionalIndex(i);
			}
		}
		return card;
	}
	
	//return the card of the given suit with the smallest rank above the search rank
	public CardSuitNumber smallestAbove( int suit, int searchRank){
		CardSuitNumber card = null;
		// 52 exceeds any rank gap, so the first qualifying card is always accepted. For example,
		// searchRank 9 with 12 then 10 held gives 10, a gap of 1.
		int minDiff = 52;
		// Because the gap test is strictly less than, a tie on the gap keeps the earlier card.
		for( int i=0; i < cards.size(); i++ ){
			if( cards.get(i).rank > searchRank && cards.get(i).suit == suit
					&& cards.get(i).rank - searchRank < minDiff){
				card = cards.get(i);
				card.setOptionalIndex(i);
				minDiff = card.rank - searchRank;
				
			}
	}
		return card;
		
	}
	
	
	/**
	 * Returns the first card in list order of the given suit above searchRank, not the closest
	 * one. It leaves optional indexes untouched.
	 */
	public CardSuitNumber firstAbove( int suit, int searchRank ){

		CardSuitNumber card = null;
		
		for( int i=0; i < cards.size(); i++ ){
			if( cards.get(i).rank > searchRank && cards.get(i).suit == suit){
				card = cards.get(i);
				break;
			}
		}
		return card;
	}
	
	public int randomIndex(){
		
		// Throws on an empty hand, since nextInt needs a positive bound.
		return random.nextInt(cards.size());
	}
	
	public int randomIndexNotSuit(int avoidSuit){
		int index;
		int tries = 0;
		
		// Makes at most 28 draws: this one and up to 27 in the loop, since tries is checked after
		// each redraw and the loop breaks when it has reached 26.
		index = random.nextInt(cards.size());
		// Stops redrawing after a fixed number of tries and may then return a card of avoidSuit,
		// for example when the whole hand is that suit.
		while( cards.get(index).suit == avoidSuit ){
			index = random.nextInt(cards.size());
			if( tries > 25)
				break;
			tries++;
		}
		
		return index;
	}
	
	//return the hand index of a random card of suit
	public int randomIndexOfSuit(int suit){
		ArrayList<CardSuitNumber> cardsOfSuit = getCardsOfSuit(suit);
		// Throws when the hand has no card of this suit. The optional index set by getCardsOfSuit
		// gives the position in the full hand.
		int index = random.nextInt(cardsOfSuit.size());
		return cardsOfSuit.get(index).optional_index;
	}
	
	public int randomIndexBelowRank(int rank){
		int index;
		int tries = 0;
		
		index = random.nextInt(cards.size());
		// Same bounded retry as randomIndexNotSuit, so the result can still be at or above rank.
		while( cards.get(index).rank >= rank ){
			index = random.nextInt(cards.size());
			if( tries > 25)
				break;
			tries++;
		}
		
		return index;
	}
	
	public int[] countHonors(){
		// Counts of ranks 14, 13 and 12, in that order.
		int[] honors = new int[] { 0,0,0 };
		
		for( int i=0; i < cards.size(); i++){
			// Any rank other than these three is ignored.
			if( cards.get(i).rank == GameConstants.ACE_RANK)
				++honors[0];
			else if( cards.get(i).rank == GameConstants.KING_RANK)
				++honors[1];
			else if( cards.get(i).rank == GameConstants.QUEEN_RANK)
				++honors[2];
		}
		return honors;
	}
	
	//Get all the cards in a suit that are at or above a given rank
	public ArrayList<CardSuitNumber> getCardsOfSuitAtLeast(int suit, int rank){
		ArrayList<CardSuitNumber> cardsOfSuitHigh = new ArrayList<CardSuitNumber>();
		// The result keeps hand order, not rank order; hearts 5, 12, 9 with rank 9 give 12 and
		// then 9.
		for( int i=0; i < cards.size(); i++){
			if( cards.get(i).rank >= rank && cards.get(i).suit == suit){
				// Records the hand position before adding, so callers can map back to the full
				// list.
				cards.get(i).setOptionalIndex(i);
				cardsOfSuitHigh.add( cards.get(i) );
			}
		}
		return cardsOfSuitHigh;
	}

}
