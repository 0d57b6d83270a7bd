/*
 * Checks that each peer message, written to bytes and parsed back, keeps its type, card, bid and
 * seat. Also checks that GameUtils sorts a deck hand by hand and maps seats to indexes both ways.
 */
package com.norrelin.AppWrap;

import static org.junit.Assert.*;

import com.Ralvinia.Lite.BidInfo;
import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.GameConstants.PLAYERS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The peer messages' byte formats read back, and GameUtils' dealing order and seat mapping. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void messagesReadBackWhatTheyWrite() {
		BidInfo bid = new BidInfo(9);
		bid.suit = 2;
		// Every read below goes through the byte layout, since reply is parsed from toBytes.
		BidMessage reply = new BidMessage(new BidMessage(bid, PLAYERS.P3, true).toBytes());
		assertEquals(AppConstants.msgTypeBidSuit, reply.getMessageType());
		BidInfo read = reply.readBidInfo();
		assertEquals(9, read.bid);
		assertEquals(2, read.suit);
		assertEquals(PLAYERS.P3, read.bidder);
		assertEquals(PLAYERS.P3, reply.readBidder());
		// With false the type is msgTypeBid, not msgTypeBidSuit, and the suit reads back as -99.
		BidMessage pass = new BidMessage(new BidMessage(new BidInfo(0), PLAYERS.P4, false).toBytes());
		assertEquals(AppConstants.msgTypeBid, pass.getMessageType());
		assertEquals(-99, pass.readBidInfo().suit);
		assertEquals(PLAYERS.P4, pass.readBidder());

		byte[] played = new PlayCardMessage(new CardSuitNumber(12, 3), PLAYERS.P2).toBytes();
		PlayCardMessage card = new PlayCardMessage(played);
		assertEquals(AppConstants.msgTypeCard, card.getMessageType());
		assertTrue(card.readCard().isSameCard(new CardSuitNumber(12, 3)));
		assertEquals(PLAYERS.P2, card.readPlayer());

		ArrayList<CardSuitNumber> deck = GameUtils.createShuffledDeck();
		// Seat 3 reads back as P3, the same 1-based numbering that playerToIndex uses below.
		CardMessage dealt = new CardMessage(new CardMessage(deck, 3).toBytes(), 52);
		assertEquals(AppConstants.msgTypeDeal, dealt.getMessageType());
		assertEquals(PLAYERS.P3, dealt.readPlayer());
		// Comparing the text also checks that the deck's order survives.
		assertEquals(deck.toString(), dealt.readCards().toString());
	}

	@Test
	public void sortCardsOrdersEachHandAndSeatsMapBothWays() {
		ArrayList<CardSuitNumber> deck = GameUtils.createFullDeck();
		// A fixed seed makes the deal the same on every run.
		Collections.shuffle(deck, new Random(7));
		List<CardSuitNumber> expected = new ArrayList<CardSuitNumber>();
		// Expected result: each 13-card block is sorted by suit, then rank, in place, so no card
		// may cross between hands.
		for (int hand = 0; hand < 4; hand++) {
			List<CardSuitNumber> cards = new ArrayList<CardSuitNumber>(deck.subList(hand * 13, hand * 13 + 13));
			cards.sort(Comparator.comparingInt((CardSuitNumber c) -> c.suit).thenComparingInt(c -> c.rank));
			expected.addAll(cards);
		}
		assertEquals(expected.toString(), GameUtils.sortCards(deck).toString());

		PLAYERS seat = PLAYERS.P1;
		for (int i = 0; i < 4; i++) {
			// The index is 1-based; less one it is the seat's 13-card block.
			assertEquals(seat.ordinal(), GameUtils.playerToIndex(seat) - 1);
			assertEquals(seat, GameUtils.playerFromIndex(GameUtils.playerToIndex(seat)));
			seat = GameUtils.nextPlayer(seat);
		}
		// Four nextPlayer steps from P1 end at P1, a cycle of four seats.
		assertEquals(PLAYERS.P1, seat);
	}
}
