/*
 * Runs the computer seats' card choices and bids, and the hand searches they use, on hands small
 * enough to trace by hand. Hands and led cards are written as rank, suit pairs and built by the
 * cards and holders helpers. Every strategy gets a standing bid of 8 in spades, so spades are
 * trump in each case. chooseCard is fed the led cards, the other team's cards and the round, and
 * its pick is compared as text such as "12 SPADE".
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The computer seats' card rules and bids (CardPlayStrategy) and the searches they use (CardList). */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
	/**
	 * Suit numbers as the app uses them, so cards(5, H) is rank 5 of suit 0, which CardSuitNumber
	 * prints as "5 HEART".
	 */
	private static final int H = 0, S = 1, D = 2, C = 3;

	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void eachRulePicksItsCardAndErrorsFallBackToTheFirstCard() {
		// Spades are trump, bid by P1. Opponent cards are the other team's hands.
		assertEquals("12 SPADE", choice(strategy(PLAYERS.P1, 5, S, 12, S, 9, H), cards(), ROUNDS.FIRST, 3, S));
		CardPlayStrategy preferring = strategy(PLAYERS.P2, 14, H, 9, D, 3, D, 5, S);
		preferring.setPreferredSuit(D);
		assertEquals("3 DIAMOND", choice(preferring, cards(), ROUNDS.FIRST));
		// Holding trump: the shortest side suit; its king's ace is out, so its low card.
		assertEquals("7 HEART", choice(strategy(PLAYERS.P2, 5, S, 13, H, 7, H, 13, D, 4, D, 2, D), cards(), ROUNDS.FIRST, 14, H));
		assertEquals("13 DIAMOND", choice(strategy(PLAYERS.P2, 13, H, 4, H, 13, D, 2, C), cards(), ROUNDS.FIRST, 14, H));
		// Trump led: the cheapest trump above the top one led, else the lowest; none held: a low side card.
		assertEquals("10 SPADE", choice(strategy(PLAYERS.P2, 12, S, 10, S, 4, S, 8, H), cards(9, S), ROUNDS.SECOND));
		assertEquals("4 SPADE", choice(strategy(PLAYERS.P2, 12, S, 4, S, 8, H), cards(9, S, 13, S), ROUNDS.THIRD));
		assertEquals("4 HEART", choice(strategy(PLAYERS.P2, 14, H, 4, H, 9, D, 2, C), cards(9, S), ROUNDS.SECOND));
		// Second card of a side suit: the ace, else the cheapest card above.
		assertEquals("14 HEART", choice(strategy(PLAYERS.P2, 14, H, 3, H, 5, S), cards(9, H), ROUNDS.SECOND));
		assertEquals("10 HEART", choice(strategy(PLAYERS.P2, 13, H, 10, H, 3, H), cards(9, H), ROUNDS.SECOND));
		// Later cards of a side suit: low after a cut or when the partner's card is safe; else the
		// third card plays its top card and the fourth the cheapest card that wins.
		assertEquals("4 HEART", choice(strategy(PLAYERS.P2, 13, H, 4, H), cards(9, H, 3, S), ROUNDS.THIRD));
		assertEquals("4 HEART", choice(strategy(PLAYERS.P2, 14, H, 4, H), cards(13, H, 5, H), ROUNDS.THIRD, 10, H));
		assertEquals("14 HEART", choice(strategy(PLAYERS.P2, 14, H, 12, H, 4, H), cards(9, H, 11, H), ROUNDS.THIRD));
		assertEquals("12 HEART", choice(strategy(PLAYERS.P2, 14, H, 12, H, 4, H), cards(11, H, 9, H, 5, H), ROUNDS.FOURTH));
		// Void in the led suit: the lowest trump on the second card; later, overtrump cheaply, or
		// discard the lowest side card while the partner wins.
		assertEquals("5 SPADE", choice(strategy(PLAYERS.P2, 12, S, 5, S, 3, D), cards(9, H), ROUNDS.SECOND));
		assertEquals("8 SPADE", choice(strategy(PLAYERS.P2, 3, S, 8, S, 12, S, 2, D), cards(9, H, 5, S), ROUNDS.THIRD));
		assertEquals("3 CLUB", choice(strategy(PLAYERS.P2, 7, S, 10, D, 3, C), cards(13, H, 4, H), ROUNDS.THIRD));
		// A failing rule (no lead card after the first round) plays the first card; an empty hand none.
		assertEquals("9 HEART", choice(strategy(PLAYERS.P2, 9, H, 2, C), cards(), ROUNDS.SECOND));
		assertNull(choice(strategy(PLAYERS.P2), cards(), ROUNDS.FIRST));

		// Legal cards: the led suit when held, else the whole hand.
		CardPlayStrategy legal = strategy(PLAYERS.P1, 9, H, 2, C, 4, H);
		// With 5 of hearts led, only the hearts are legal, and they come back in hand order: 9
		// before 4.
		assertEquals("[9 HEART, 4 HEART]", legal.getCandidateCards(cards(5, H), ROUNDS.SECOND).toString());
		assertEquals(3, legal.getCandidateCards(cards(5, D), ROUNDS.SECOND).size());
	}

	@Test
	public void makeBidOpensAtSevenOverbidsByOneAndPasses() {
		// Seven spades with A, K, J of them: worth 9 in spades.
		CardPlayStrategy seat = strategy(PLAYERS.P3, 14, S, 13, S, 11, S, 9, S, 6, S, 4, S, 2, S,
				5, H, 3, H, 2, H, 4, D, 3, D, 2, C);
		BidInfo opening = seat.makeBid(new BidInfo(0));
		assertEquals(7, opening.bid);
		assertEquals(S, opening.suit);
		assertEquals(PLAYERS.P3, opening.bidder);
		// BidInfo(8) gives 9 and BidInfo(9) gives 0, so the seat bids one above the number passed
		// while that stays within its worth of 9, and otherwise returns a bid of 0.
		assertEquals(9, seat.makeBid(new BidInfo(8)).bid);
		assertEquals(0, seat.makeBid(new BidInfo(9)).bid);
	}

	@Test
	public void cardListSearches() {
		// Positions 0 to 6 are 5H, 12H, 9H, 14S, 2D, 13D and 12S, and the constructor writes those
		// positions into the cards.
		CardList hand = new CardList(cards(5, H, 12, H, 9, H, 14, S, 2, D, 13, D, 12, S));
		assertEquals(2, hand.indexOfCard(9, H));
		assertEquals(-99, hand.indexOfCard(9, S));
		assertTrue(hand.hasSuit(D));
		assertFalse(hand.hasSuit(C));
		// Shortest suit other than hearts: spades and diamonds tie, the lower suit wins.
		assertEquals(S, hand.shortestSuitIndex(H));
		// Only hearts are held and hearts are excluded, so no suit qualifies and -99 comes back.
		assertEquals(-99, new CardList(cards(3, H, 4, H)).shortestSuitIndex(H));
		// The highest and the lowest card of a suit, each carrying its hand index.
		assertEquals(1, hand.highestOfSuit(H).optional_index);
		assertEquals("5 HEART", hand.lowestOfSuit(H).toString());
		assertNull(hand.highestOfSuit(C));
		// Above 5 are the 12 (gap 7) and then the 9 (gap 4), so the closer 9 wins. firstAbove
		// below takes the 12 because it comes first.
		assertEquals("9 HEART", hand.smallestAbove(H, 5).toString());
		assertEquals("12 HEART", hand.firstAbove(H, 5).toString());
		assertNull(hand.smallestAbove(H, 12));
		// The 2 of diamonds is lower but excluded, leaving the 5 of hearts as the lowest.
		assertEquals("5 HEART", hand.lowestNotOfSuit(D).toString());
		ArrayList<CardSuitNumber> queens = hand.getCardsOfRank(12);
		assertEquals("[12 HEART, 12 SPADE]", queens.toString());
		// The second queen is the 12 of spades at position 6.
		assertEquals(6, queens.get(1).optional_index);
		assertEquals("[12 HEART, 9 HEART]", hand.getCardsOfSuitAtLeast(H, 9).toString());
		// One ace (14S), one king (13D) and two queens (12H, 12S).
		assertArrayEquals(new int[] { 1, 1, 2 }, hand.countHonors());
	}

	/**
	 * Reads the arguments two at a time as rank and then suit; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ArrayList<CardSuitNumber> cards(int... rankSuit) {
		ArrayList<CardSuitNumber> list = new ArrayList<CardSuitNumber>();
		for (int i = 0; i < rankSuit.length; i += 2)
			list.add(new CardSuitNumber(rankSuit[i], rankSuit[i + 1]));
		return list;
	}

	/**
	 * Wraps each card with no image, which is enough for the strategy code these tests reach.
	 */
	private static ArrayList<CardImageHolder> holders(int... rankSuit) {
		ArrayList<CardImageHolder> list = new ArrayList<CardImageHolder>();
		for (CardSuitNumber card : cards(rankSuit))
			list.add(new CardImageHolder(null, card));
		return list;
	}

	/**
	 * Every seat gets the same standing bid of 8 with spades as its suit, which makes spades trump
	 * in every case.
	 */
	private static CardPlayStrategy strategy(PLAYERS seat, int... hand) {
		CardPlayStrategy strategy = new CardPlayStrategy(holders(hand), seat);
		BidInfo bid = new BidInfo(8);
		bid.suit = S;
		strategy.setBidInfo(bid);
		return strategy;
	}

	/**
	 * otherTeam is rank, suit pairs for the other team's cards. The result is null when chooseCard
	 * returns no card.
	 */
	private static String choice(CardPlayStrategy strategy, ArrayList<CardSuitNumber> lead, ROUNDS round,
			int... otherTeam) {
		CardImageHolder chosen = strategy.chooseCard(lead, holders(otherTeam), round);
		return chosen == null ? null : chosen.getCard().toString();
	}
}
