/*
 * Drives GameMonitor directly on a freshly started Game_single: each test puts cards, a bid or
 * tricks into the monitor's state and then calls the method under test. trick() stages a full
 * four-card trick as if its fourth player had just played and lets advanceTurn pick the winner.
 * assertScores sets each seat's tricks and records a deal on the score board, whose last scores
 * are running totals across calls.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;

import android.content.Intent;

import com.Ralvinia.Lite.GameConstants.GAMESTATUS;
import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trick winner (GameMonitor.advanceTurn) and the scoring of a deal (ScoreBoard). */
@RunWith(RobolectricTestRunner.class)
public class TrickAndScoreTest {
	/**
	 * Suit numbers in the order of the "hsdc" card codes: hearts 0, spades 1, diamonds 2, clubs 3.
	 */
	private static final int H = 0, S = 1, D = 2, C = 3;
	private Game_single game;
	private GameMonitor monitor;

	@Before
	public void startGame() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game_single.class)
				.putExtra("Allowed", true).putExtra("ResumeGame", false);
		game = Robolectric.buildActivity(Game_single.class, intent).setup().get();
		monitor = game.mGameMonitor;
	}

	@Test
	public void highestTrumpElseHighestOfTheLedSuitWinsAndLeadsNext() {
		BidInfo bid = new BidInfo(8);
		bid.suit = S;
		monitor.setCurrentBidInfo(bid);
		// A spades bid of 8, status PLAY and each player's recorded bid make spades the trump for
		// advanceTurn.
		monitor.setCurrentGameStatus(GAMESTATUS.PLAY);
		for (Player player : monitor.allPlayers)
			player.recordBid(bid);

		// P1 leads: a small trump from P2 beats the heart ace.
		assertEquals(PLAYERS.P2, trick(PLAYERS.P4, 14, H, 3, S, 13, H, 2, S));
		// The winner plays next, the round goes back to FIRST and the trick's cards are cleared.
		assertEquals(PLAYERS.P2, monitor.getCurrentPlayer());
		assertEquals(ROUNDS.FIRST, monitor.getCurrentRound());
		assertTrue(monitor.getInProgressCards().isEmpty());
		// P3 leads diamonds, no trump: P1's queen beats the lead; the club ace does not count.
		assertEquals(PLAYERS.P1, trick(PLAYERS.P2, 9, D, 14, C, 12, D, 5, D));
		// Two tricks resolved, one to each team, and both on-screen counters show it.
		assertEquals(2, monitor.getNumOfEats());
		assertEquals(1, monitor.getPlayer(PLAYERS.P1).getTricks());
		assertEquals(1, monitor.getPlayer(PLAYERS.P2).getTricks());
		assertEquals("1", game.tvTeam1Eats.getText().toString());
		assertEquals("1", game.tvTeam2Eats.getText().toString());
	}

	@Test
	public void recordRoundScoresEachOutcomeAndTheGameEndsAtTheTarget() {
		ScoreBoard board = monitor.getScoreCard();
		assertFalse(board.isGameOver());
		// Tricks are given in seat order P1..P4; P1/P3 is team 1, P2/P4 team 2.
		assertScores(board, PLAYERS.P1, 8, new int[] { 5, 2, 4, 2 }, 9, 0); // made: tricks taken
		assertScores(board, PLAYERS.P2, 9, new int[] { 3, 4, 3, 3 }, 15, -9); // failed: minus the bid
		assertScores(board, PLAYERS.P3, 7, new int[] { 7, 0, 6, 0 }, 31, -9); // all 13: 16
		assertTrue(board.isGameOver());
		// At 31 the game is over only while short game is on; with it off play goes on to 61,
		// reached below as 57 + 4.
		board.setShortGame(false);
		assertFalse(board.isGameOver());
		assertScores(board, PLAYERS.P1, 13, new int[] { 13, 0, 0, 0 }, 57, -9); // bid 13 made: 26
		assertScores(board, PLAYERS.P4, 13, new int[] { 2, 5, 2, 4 }, 61, -25); // bid 13 failed: -16
		assertTrue(board.isGameOver());
		// The history keeps the first deal's totals as its first row.
		assertArrayEquals(new int[] { 9, 0 }, board.getScoreHistory().get(0));
	}

	/** Plays the four cards (in playing order) as the trick's end and returns its winner. */
	private PLAYERS trick(PLAYERS fourth, int... rankSuit) {
		ArrayList<CardSuitNumber> cards = new ArrayList<CardSuitNumber>();
		for (int i = 0; i < rankSuit.length; i += 2)
			cards.add(new CardSuitNumber(rankSuit[i], rankSuit[i + 1]));
		monitor.setInProgressCards(cards);
		// With the fourth player current and the round at FOURTH, advanceTurn treats the trick as
		// complete; the lead is the seat after fourth.
		monitor.setCurrentPlayer(fourth);
		monitor.setCurrentRound(ROUNDS.FOURTH);
		monitor.advanceTurn();
		return monitor.getLastPlayerAte();
	}

	private void assertScores(ScoreBoard board, PLAYERS bidder, int bidValue, int[] tricks, int team1, int team2) {
		for (int i = 0; i < 4; i++)
			monitor.allPlayers.get(i).setTricks(tricks[i]);
		BidInfo bid = new BidInfo(bidValue);
		bid.bidder = bidder;
		board.recordRound(monitor.allPlayers, bid);
		assertArrayEquals(new int[] { team1, team2 }, board.getLastScores());
	}
}
