package com.Ralvinia.Lite;

import java.util.ArrayList;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;

/**
 * Chooses this player's card by trying fixed rules in order. Each rule returns a position in the
 * hand, or -99 when it does not apply, and the first rule that returns a position decides the
 * card.
 */
public class CardPlayStrategy {
	
	private ArrayList<CardImageHolder> cards;
	private PLAYERS player;
	private final String logTag = "RalviniaRules";
	/**
	 * -99 means no preferred suit. updateSuitPreference sets it only while it is -99, and it stays
	 * until resetPreferredSuit.
	 */
	private int preferredSuit = GameConstants.UNSET_VALUE;
	private BidInfo bidInfo = null;
	/**
	 * Set by each rule as it starts, so the crash log can name the rule that was running when an
	 * exception was thrown.
	 */
	private int lastRule;

	public CardPlayStrategy(ArrayList<CardImageHolder> cards, PLAYERS player) {
		this.cards = cards;
		this.player = player;
		lastRule = -1;
	}
	
	public void setBidInfo(BidInfo info) {
		bidInfo = info;
	}
	
	public void setPreferredSuit(int suit) {
		preferredSuit = suit;
	}
	public int getPreferredSuit() {
		return preferredSuit;
	}
	public void resetPreferredSuit() {
		preferredSuit = GameConstants.UNSET_VALUE;
	}

	/**
	 * Rule order matters: following trump comes before cutting, and the per-round rules come
	 * before the discards. Any exception falls back to the first card in the hand, and an empty
	 * hand returns null.
	 */
	public CardImageHolder chooseCard(ArrayList<CardSuitNumber> leadCards, ArrayList<CardImageHolder> opponentCards,
			ROUNDS round) {
		CardList leadCardList = new CardList(leadCards);
		// The rules return optional_index, which is used directly as a position in cards, so it
		// must match the card's position in that list.
		ArrayList<CardSuitNumber> toCard = toCardSuitNumbers(cards);
		CardList hand = new CardList(toCard);
		ArrayList<CardSuitNumber> opponentCardValues = toCardSuitNumbers(opponentCards);
		CardList opponents = new CardList(opponentCardValues);

		GameLog.dumpState(logTag, toCard, opponentCardValues,
				leadCardList.getCards(), round);
				
		CardImageHolder chosen = null;
		try {
			int cardIndex = GameConstants.UNSET_VALUE;
			
			// first rule
			cardIndex = bidderTrumpRule(hand, opponents, round);
			if (cardIndex != GameConstants.UNSET_VALUE) {
				GameLog.log(logTag, this.player.name() + " RalviniaRule1: card index"
						+ cardIndex);
				chosen = cards.get(cardIndex);
			} else
			// lead rule
			{
				cardIndex = leadRule(hand, opponents, round);
				if (cardIndex != GameConstants.UNSET_VALUE) {
					GameLog.log(logTag, this.player.name() + " RalviniaRule2: card index"
							+ cardIndex);
					chosen = cards.get(cardIndex);
				} else
				// follow suit
				{
					cardIndex = followSuitRule(hand, leadCardList, opponents,
							round);
					if (cardIndex != GameConstants.UNSET_VALUE) {
						GameLog.log(logTag, this.player.name() + " RalviniaRule3: card index"
								+ cardIndex);
						chosen = cards.get(cardIndex);
					} else
					// cut trump
					{
						cardIndex = trumpCutRule(hand, leadCardList, opponents,
								round);
						if (cardIndex != GameConstants.UNSET_VALUE) {
							GameLog.log(logTag, this.player.name() + " RalviniaRule4: card index"
									+ cardIndex);
							chosen = cards.get(cardIndex);
						} else
						// 2nd round
						{
							cardIndex = secondRoundRule(hand, leadCardList,
									opponents, round);
							if (cardIndex != GameConstants.UNSET_VALUE) {
								GameLog.log(logTag, this.player.name()
										+ " RalviniaRule5: card index" + cardIndex);
								chosen = cards.get(cardIndex);
							} else
							// later rounds
							{
								cardIndex = laterRoundRule(hand,
										leadCardList, opponents, round);
								if (cardIndex != GameConstants.UNSET_VALUE) {
									GameLog.log(logTag, this.player.name()
											+ " RalviniaRule6: card index" + cardIndex);
									chosen = cards.get(cardIndex);
								} else
								// discard trump
								{
									cardIndex = discardTrumpRule(hand,
											leadCardList, opponents, round);
									if (cardIndex != GameConstants.UNSET_VALUE) {
										GameLog.log(logTag,
												this.player.name()
														+ " RalviniaRule7: card index"
														+ cardIndex);
										chosen = cards.get(cardIndex);
									} else
									// discard tricky last suit
									{
										cardIndex = lateDiscardRule(hand,
												leadCardList, opponents, round);
										if (cardIndex != GameConstants.UNSET_VALUE) {
											GameLog.log(logTag, this.player.name()
													+ " RalviniaRule8: card index"
													+ cardIndex);
											chosen = cards.get(cardIndex);
										} else
										//default choice
										{
											lastRule = -1;
											GameLog.log(logTag, this.player.name() + "DefaultRule: ");
											// Takes the first legal candidate. If there are no
											// candidates, get(0) throws and the catch block plays
											// card 0.
											cardIndex = getCandidateCards(leadCards, round).get(0).getOptionalIndex();
											chosen = this.cards.get(cardIndex);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			GameLog.log(logTag, "Player is : " + this.player.name() + ", last rule executed: "+ lastRule);
			MyApplication.logCrash(e);
			
			if(!this.cards.isEmpty()) {
				GameLog.log(logTag, this.player.name() + " Returning card at index 0 and size is: " +this.cards.size());
				chosen = this.cards.get(0);
			}
			
			else {
				GameLog.log(logTag, this.player.name() + " no cards to play");
			}
		}

		return chosen;

	}

	/**
	 * Records a preferred suit at most once until it is reset. bidInfo must be set first, and
	 * tableCards must reach the computed index, which can be up to 3.
	 */
	public void updateSuitPreference(ArrayList<CardSuitNumber> tableCards,
			PLAYERS lastPlayer) {

		int lastIndex = 0;
		switch (lastPlayer) {
		case P1:
			if (player == PLAYERS.P2) {
				lastIndex = 2;
			} else if (player == PLAYERS.P3) {
				lastIndex = 3;
			} else if (player == PLAYERS.P4) {
				lastIndex = 0;
			} else {
				lastIndex = 0;
			}
			break;
		case P2:
			if (player == PLAYERS.P3) {
				lastIndex = 2;
			} else if (player == PLAYERS.P4) {
				lastIndex = 3;
			} else if (player == PLAYERS.P2) {
				lastIndex = 1;
			} else {
				lastIndex = 0;
			}
			break;
		case P3:
			if (player == PLAYERS.P4) {
				lastIndex = 2;
			} else if (player == PLAYERS.P3) {
				lastIndex = 1;
			} else if (player == PLAYERS.P2) {
				lastIndex = 0;
			} else {
				lastIndex = 0;
			}
			break;
		case P4:
			if (player == PLAYERS.P2) {
				lastIndex = 3;
			} else if (player == PLAYERS.P3) {
				lastIndex = 0;
			} else if (player == PLAYERS.P4) {
				lastIndex = 1;
			} else {
				lastIndex = 0;
			}
			break;
		}
		// When trump was led, remember the suit of the card at lastIndex unless it is also trump.
		// Otherwise, remember the led suit only when lastIndex is 0.
		if (tableCards.get(0).suit == bidInfo.suit) {
			if (preferredSuit == GameConstants.UNSET_VALUE && tableCards.get(lastIndex).suit != bidInfo.suit) {
				preferredSuit = tableCards.get(lastIndex).suit;
			}
		}else {
			if(preferredSuit == GameConstants.UNSET_VALUE && lastIndex == 0) {
				preferredSuit = tableCards.get(lastIndex).suit;
			}
		}
	}




	/**
	 * Only in the first round, for the bidder, when both the hand and the opponents hold trump:
	 * play the highest trump.
	 */
	public int bidderTrumpRule(CardList hand, CardList opponents, ROUNDS round) {
		// bidder trump rule
		lastRule = 1;
		int cardIndex = GameConstants.UNSET_VALUE;
		if ((round == ROUNDS.FIRST && this.player == bidInfo.bidder
				&& hand.hasSuit(bidInfo.suit)
				&& opponents.hasSuit(bidInfo.suit))) {
			cardIndex = hand.highestOfSuit(bidInfo.suit).optional_index;
		}
		return cardIndex;
	}

	/**
	 * Applies only in the first round and returns -99 otherwise. It leads the preferred suit
	 * first, then a trump-based lead, then an ace, then a king whose ace no opponent holds.
	 */
	public int leadRule(CardList hand, CardList opponents, ROUNDS round) {
		
		lastRule = 2;
		int cardIndex = GameConstants.UNSET_VALUE;

				if (round == ROUNDS.FIRST) {
					
					//use preferred suit
					if(preferredSuit != GameConstants.UNSET_VALUE) {
						CardSuitNumber pref = hand.lowestOfSuit(preferredSuit);
						if (pref != null) {
							return pref.optional_index;
						} 
					}
					if(hand.hasSuit(bidInfo.suit)) {
						// The result is used as a suit, and -99 means there is no such suit.
						int shortestSuit = hand.shortestSuitIndex(bidInfo.suit);
						if (shortestSuit != GameConstants.UNSET_VALUE) {

							CardSuitNumber highest = hand.highestOfSuit(shortestSuit);
							CardSuitNumber lowest = hand.lowestOfSuit(shortestSuit);
							if(lowest.rank == GameConstants.ACE_RANK || lowest.rank == GameConstants.KING_RANK) {
								return lowest.optional_index;
								//if we have A or K
							}
							else if (highest.rank  == GameConstants.ACE_RANK) {
								return highest.optional_index; // we have one ace or junk lower cards
							} else if (highest.rank == GameConstants.KING_RANK){
								//if we have one king or A..K = one king
								if(opponents.indexOfCard(GameConstants.ACE_RANK, shortestSuit) == GameConstants.UNSET_VALUE) {
									return highest.optional_index; // 1 king
								} else {
									return lowest.optional_index;
								}
							}else if (highest.rank == GameConstants.QUEEN_RANK) { // highest is a queen
								
								if(opponents.indexOfCard(GameConstants.ACE_RANK, shortestSuit) == GameConstants.UNSET_VALUE && opponents.indexOfCard(GameConstants.KING_RANK, shortestSuit) == GameConstants.UNSET_VALUE) {
									//no A or K out, lead the queen
									return highest.optional_index;
								}else {
									return lowest.optional_index;
								}
								
							}else {
								//lower than a queen
								return lowest.optional_index;
							}
						}

					} 
					// Without a trump lead, lead any ace, or else a king whose ace no opponent
					// holds. If opponents hold every king's ace, lead the lowest card of the first
					// king's suit. With no king at all, lead a random card.
					ArrayList<CardSuitNumber> aces = hand.getCardsOfRank(GameConstants.ACE_RANK);
					if (0 < aces.size()) {
						return aces.get(0).optional_index;
					}
						// no A

						ArrayList<CardSuitNumber> kings = hand.getCardsOfRank(GameConstants.KING_RANK);
						for (int i = 0; i < kings.size(); i++) {
							if (opponents.indexOfCard(GameConstants.ACE_RANK, kings.get(i).suit) == GameConstants.UNSET_VALUE) {
								return kings.get(i).optional_index;
							}
						}
						// no proper 'King'
						if (0 < kings.size()) {
							cardIndex = hand.lowestOfSuit(
									kings.get(0).suit).optional_index;
						}
						// no 'King' at all
						else {
							cardIndex = hand.randomIndex();
						}
					
				}
				return cardIndex;

	}


	/**
	 * Outside the first round, when trump was led and the player holds trump: play the cheapest
	 * trump above the highest trump led. If none is higher, play the lowest trump.
	 */
	public int followSuitRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// follow suit
		lastRule = 3;
		int cardIndex = GameConstants.UNSET_VALUE;
		if (round != ROUNDS.FIRST) {
			int tableSuit = leadCardList.getCard(0).suit;
			if (tableSuit == bidInfo.suit) {
				if (hand.hasSuit(tableSuit)) {
					CardSuitNumber card = hand.smallestAbove(tableSuit,
							leadCardList.highestOfSuit(tableSuit).rank);
					if (card != null) {
						cardIndex = card.optional_index;
					} else {
						cardIndex = hand.lowestOfSuit(tableSuit).optional_index;
					}
				}
			}
		}
		return cardIndex;
	}

	/**
	 * Trump was led and the player has none: discard a side card instead.
	 */
	public int trumpCutRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// cut trump
		lastRule = 4;
		int cardIndex = GameConstants.UNSET_VALUE;
		if(round != ROUNDS.FIRST) {
		int tableSuit = leadCardList.getCard(0).suit;
		//if trump suit is led and player has none of it
		if (tableSuit == bidInfo.suit
				&& hand.hasSuit(tableSuit) == false) {
			CardSuitNumber lowest = findLowestOffSuitCard(hand,tableSuit, bidInfo.suit); 
				cardIndex = lowest.optional_index;
			
		}
		}
		return cardIndex;
	}

	/**
	 * Second round, non-trump led, player can follow. If someone has trumped, play the lowest of
	 * the suit. Otherwise play the ace, else the cheapest card above the highest led card, else the
	 * lowest.
	 */
	public int secondRoundRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// second round
		lastRule = 5;
		int cardIndex = GameConstants.UNSET_VALUE;
		if (round == ROUNDS.SECOND) {
			int suit = leadCardList.getCard(0).suit;
			int highestLedRank = leadCardList.highestOfSuit(suit).rank;
			if(suit != bidInfo.suit && hand.hasSuit(suit)) {
				CardSuitNumber theCard = hand.lowestOfSuit(suit);
				if (leadCardList.hasSuit(bidInfo.suit)) {
					cardIndex = theCard.optional_index;
				} else {
					cardIndex = hand.indexOfCard(GameConstants.ACE_RANK, suit);
					if (cardIndex == GameConstants.UNSET_VALUE) {
						CardSuitNumber card = hand.smallestAbove(suit,
								highestLedRank);
						if (card == null) {
							card = hand.lowestOfSuit(suit);
						}
						cardIndex = card.optional_index;
					}
				}

			}
		}
		return cardIndex;
	}

	/**
	 * Third round onward, non-trump led, player can follow. If someone has trumped, play the
	 * lowest of the suit.
	 */
	public int laterRoundRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// later round
		lastRule = 6;
		int cardIndex = GameConstants.UNSET_VALUE;
		if (round != ROUNDS.FIRST && round != ROUNDS.SECOND) {
			int suit = leadCardList.getCard(0).suit;
			int highestLedRank = leadCardList.highestOfSuit(suit).rank;
			
			if(suit != bidInfo.suit && hand.hasSuit(suit)) {
				CardSuitNumber theCard = hand.lowestOfSuit(suit);
				if (leadCardList.hasSuit(bidInfo.suit)) {
					cardIndex = theCard.optional_index;
				} else {
					CardSuitNumber partnerCard = getSecondToLastCard(leadCardList);
					if (partnerCard != null) {
						// When the partner's card has the highest led rank and no opponent holds a
						// card of its suit above it, play the lowest card.
						if (partnerCard.rank == highestLedRank) {
							if (opponents.firstAbove(partnerCard.suit, partnerCard.rank) == null) {
								cardIndex = theCard.optional_index;
							}
						}
					}
					if (cardIndex == GameConstants.UNSET_VALUE) {
						// Third round: play the highest card only if it beats the highest led card.
						// Later rounds: play the cheapest card that beats it. Otherwise play the
						// lowest.
						if (round == ROUNDS.THIRD) {
							CardSuitNumber alt = hand.highestOfSuit(suit);
							if (alt.rank > highestLedRank) {
								return alt.optional_index;
							}
						} else {
							CardSuitNumber card = hand.smallestAbove(suit,
									highestLedRank);
							if (card != null) {
								return card.optional_index;
							}
						}
						cardIndex = theCard.optional_index;
					}
				}
			} 
		}
		return cardIndex;
	}

	/**
	 * Second round, player cannot follow: play the lowest trump, or discard a side card when
	 * holding no trump.
	 */
	public int discardTrumpRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// discard trump
		lastRule = 7;
		int cardIndex = GameConstants.UNSET_VALUE;
		if (round == ROUNDS.SECOND) {
			int tableSuit = leadCardList.getCard(0).suit;
			if (hand.hasSuit(tableSuit) == false) {
				CardSuitNumber trumpcard = hand.lowestOfSuit(bidInfo.suit);
				if (trumpcard != null) {
					return trumpcard.optional_index;
				} else {
					CardSuitNumber card = findLowestOffSuitCard(hand,tableSuit, bidInfo.suit);
					cardIndex = card.optional_index;
				}
			}
		}
		return cardIndex;
	}

	/**
	 * Third round onward, player cannot follow. It aims to overtrump the highest trump played, or
	 * to play the lowest trump when none was played. It discards instead when partnerWinning
	 * is set.
	 */
	public int lateDiscardRule(CardList hand, CardList leadCardList,
			CardList opponents, ROUNDS round) {
		// discard any
		lastRule = 8;
		int cardIndex = GameConstants.UNSET_VALUE;
		if (round == ROUNDS.FIRST || round == ROUNDS.SECOND) {
			return cardIndex;
		}

		int suit = leadCardList.getCard(0).suit;
			if (hand.hasSuit(suit) == false) {
				
				CardSuitNumber highestTrumpLed = leadCardList.highestOfSuit(bidInfo.suit);
				// This is never null, because lead card 0 is of the led suit.
				int highestLedRank = leadCardList.highestOfSuit(suit).rank;
				CardSuitNumber pickedCard = null;
				if (highestTrumpLed != null) {
					pickedCard = hand.smallestAbove(highestTrumpLed.suit,
							highestTrumpLed.rank);
				}else {
					pickedCard = hand.lowestOfSuit(bidInfo.suit);
				}
				boolean partnerWinning = false;
				CardSuitNumber partnerCard = getSecondToLastCard(leadCardList);
				if (partnerCard != null) {
					if (highestTrumpLed == null) {
						if (partnerCard.rank == highestLedRank) {
							if ((opponents.firstAbove(partnerCard.suit, partnerCard.rank) == null)) {
								partnerWinning = true;
							}
						}
					}
					else if(partnerCard.isSameCard(highestTrumpLed)){
						partnerWinning = true;
					}
				}
				if (!partnerWinning && pickedCard != null) {
					return pickedCard.optional_index;
				}
				CardSuitNumber lowest = findLowestOffSuitCard(hand,suit, bidInfo.suit);
				if (lowest != null) {
					return lowest.optional_index;
				} else {
					// no suit cards, just lose
				return	hand.lowestOfSuit(bidInfo.suit).optional_index;
				}
			}
		return cardIndex;
	}
	
	/**
	 * Returns null with fewer than two cards. With 3 cards it returns the card at index 1.
	 */
	private CardSuitNumber getSecondToLastCard(CardList table) {
		int tableCount = table.getCards().size();
		CardSuitNumber last = null;
		if(tableCount >= 2) {
			last = table.getCard(tableCount-2);
		}
		return last;
		
	}



	/**
	 * Legal cards: in the first round any card. Later rounds must follow the suit of the first
	 * table card if held. An empty table outside the first round is logged, and every card is
	 * allowed.
	 */
	public ArrayList<CardSuitNumber> getCandidateCards(
			ArrayList<CardSuitNumber> tableCards, ROUNDS round) {
		ArrayList<CardSuitNumber> toCard = toCardSuitNumbers(cards);

		CardList hand = new CardList(toCard);

		CardList table = new CardList(tableCards);
		
		ArrayList<CardSuitNumber> candidates;
		if (round == ROUNDS.FIRST) {
			candidates = hand.getCards();
		} else {
			int suit = 0;
			if (table.getCards().size() > 0) {
				suit = table.getCards().get(0).suit;
				if (hand.hasSuit(suit)) {
					candidates = hand.getCardsOfSuit(suit);
				} else {
					candidates = hand.getCards();
				}
			}else {
				MyApplication.logCrash(null);
				candidates = hand.getCards();
			}
		}

		return candidates;

	}
	
	/**
	 * Weighted honors: with honors {2,1,2}, the level is 6+2+2 = 10, giving 7. Ties in suit length
	 * go to the lower suit index, because the comparison uses a strict greater-than.
	 */
	public BidInfo makeBid(BidInfo previousBid) {
		BidInfo bid = new BidInfo();
		bid.bid = 0;
		bid.bidder = player;
		ArrayList<CardSuitNumber> toCard = toCardSuitNumbers(cards);

		CardList hand = new CardList(toCard);
		int[] honors = hand.countHonors();
		int honorlevel = honors[0] * 3+ honors[1] * 2 + honors[2] * 1;
		
		int maxSuit = 0;
		int maxSuitCount = 0;
		for(int i = 0; i < GameConstants.SUIT_COUNT; i++) {
			int length = hand.getCardsOfSuit(i).size();
			if(length > maxSuitCount) {
				maxSuitCount = length;
				bid.suit = i;
				
			}
		}
		if(honorlevel >= 10) {
			bid.bid = 7;
		}
		// Repeats the longest-suit scan, so maxSuit is the same suit as bid.suit.
		maxSuit = 0;
		maxSuitCount = 0;
		for(int i = 0; i < GameConstants.SUIT_COUNT; i++) {
			int length = hand.getCardsOfSuit(i).size();
			if(length > maxSuitCount) {
				maxSuitCount = length;
				maxSuit = i;
				
			}
		}
		ArrayList<CardSuitNumber> higherCard = hand.getCardsOfSuitAtLeast(maxSuit, GameConstants.JACK_RANK);
		// Later checks overwrite earlier ones. For example, 5 cards with two of them at rank 11 or
		// above give 8. A suit of 9 or more always gives 10.
		if(maxSuitCount == 5 || maxSuitCount == 6)  {
			bid.bid = 7;}
		if(maxSuitCount >= 5) {
			if(higherCard.size() >= 2 || honorlevel >=5) {
				bid.bid = 8;
			}
		}
		if(maxSuitCount == 7) {
				bid.bid = 8;
		}
		if(maxSuitCount == 7) {
			if(higherCard.size() >= 2 || honorlevel >=5) {
				bid.bid = 9;
			}
		}
		if(maxSuitCount == 8) {
			bid.bid = 9;
		}
		if(maxSuitCount == 8) {
			if(higherCard.size() >= 2 || honorlevel >=5) {
				bid.bid = 10;
			}
		}
		if(maxSuitCount > 8) {
			bid.bid = 10;
		}
		// The computed value only decides whether to bid, and the player overbids by exactly one.
		// With a previous bid of 7 and a computed 9, it bids 8. With a previous bid of 0, any
		// computed bid above 0 opens at 7. Otherwise it passes with 0.
		if(bid.bid > previousBid.bid) {
			 if(previousBid.bid == 0) {
				bid.bid = 7;
			} else {
			bid.bid = previousBid.bid + 1;
			}
		} else {
			bid.bid = 0;
		}
		return bid;
		
		
	}
	
	private CardSuitNumber findLowestOffSuitCard(CardList hand,int playedSuit, int trumpSuit) {
		
		CardSuitNumber selected = null;
		CardSuitNumber candidate = null;
		ArrayList<CardSuitNumber> aces = hand.getCardsOfRank(GameConstants.ACE_RANK);
		for(int i = 0; i < aces.size(); i++) {
			if(aces.get(i).suit != playedSuit && aces.get(i).suit != trumpSuit) {
				candidate = hand.lowestOfSuit(aces.get(i).suit);
				if(candidate.rank < GameConstants.JACK_RANK) {
					selected = candidate;
					break;
				}
			}
		}
		if(selected == null) {
			ArrayList<CardSuitNumber> kings = hand.getCardsOfRank(GameConstants.KING_RANK);
			for(int i = 0; i < kings.size(); i++) {
				if(kings.get(i).suit != playedSuit && kings.get(i).suit != trumpSuit) {
					candidate = hand.lowestOfSuit(kings.get(i).suit);
					if(candidate.rank < GameConstants.JACK_RANK) {
						selected = candidate;
						break;
					}
				}
			}
		}
		if(selected == null) {
			// The fallback may pick a card of playedSuit, since only trump is excluded.
			selected = hand.lowestNotOfSuit(trumpSuit);
		}
		
		return selected;
	}

	/**
	 * Keeps the hand order, so position i here is cards.get(i).
	 */
	public static ArrayList<CardSuitNumber> toCardSuitNumbers(
			ArrayList<CardImageHolder> cards) {
		ArrayList<CardSuitNumber> ret = new ArrayList<CardSuitNumber>();
		for (int i = 0; i < cards.size(); i++) {
			ret.add(cards.get(i).getCard());
		}
		return ret;
	}
}
