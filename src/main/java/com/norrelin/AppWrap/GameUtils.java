/*
 * Shared helpers for the card game's networking and UI. They hold the lazily built App42 services
 * and the logged-in name that the dialogs and leaderboard share. They also build and shuffle
 * decks, sort dealt hands, pack cards into the byte layout used by CardMessage, and map between
 * player enums and 1-based seat numbers.
 */
package com.norrelin.AppWrap;

import android.app.Activity;
import android.widget.Toast;

import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.GameConstants;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;
import com.shephertz.app42.paas.sdk.android.log.LogService;
import com.shephertz.app42.paas.sdk.android.user.UserService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GameUtils {
	/**
	 * These are static so that every LeaderBoardHelper and LoginDialog reuses one service, and
	 * each constructor builds it only when it is still null.
	 */
	public static UserService userService=null;
	public static ScoreBoardService scoreBoardService=null;
	public static LogService logService=null;
	/**
	 * Set by LoginDialog after a successful login or sign-up, and read when the leaderboard opens.
	 */
	public static String currentUserName="";
	public static void showToast(Activity act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * App42 callbacks and the login threads run off the main thread, so the toast is posted to the
	 * activity's UI thread.
	 */
	public static void showToastOnUiThread(final Activity act, final String msg) {
		act.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			}});
	}
	/**
	 * Cards are added suit by suit and ranks start at 2, so the deck runs from rank 2 up to
	 * RANK_COUNT+1 within each suit.
	 */
	public static ArrayList<CardSuitNumber> createFullDeck() {
		ArrayList<CardSuitNumber> deck = new ArrayList<CardSuitNumber>();
		for (int s = 0; s < GameConstants.SUIT_COUNT; s++) {
			for (int r = 0; r < GameConstants.RANK_COUNT; r++) {
				CardSuitNumber c = new CardSuitNumber(r + 2, s);
				deck.add(c);
			}
		}
		return deck;
	}
	/**
	 * Sorts the list in place in fixed 13-card blocks, one block per player, so the list must hold
	 * at least PLAYER_COUNT*13 cards. Within a block a later card is swapped forward when it has a
	 * lower suit, or the same suit and a lower rank. The result is ordered by suit and then by
	 * rank, and the same list is returned.
	 */
	public static ArrayList<CardSuitNumber> sortCards(ArrayList<CardSuitNumber> cards) {

		for (int hand = 0; hand < GameConstants.PLAYER_COUNT; hand++) {
			for (int i = hand * 13; i < (hand * 13 + 13); i++) {
				for (int j = (i + 1); j < (hand * 13 + 13); j++) {
					if ((cards.get(j).rank < cards.get(i).rank && cards.get(j).suit == cards
							.get(i).suit) || (cards.get(j).suit < cards.get(i).suit)) {
						Collections.swap(cards, i, j);
					}
				}
			}
		}
		return cards;
	}
	public static ArrayList<CardSuitNumber> createShuffledDeck() {
		ArrayList<CardSuitNumber> deck = createFullDeck();
		Collections.shuffle(deck);
		return deck;
	}
	public static byte[] serialize(Object obj) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(obj);
        return out.toByteArray();
    }
    public static Object deserialize(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInputStream is = new ObjectInputStream(in);
        return is.readObject();
    }
	/**
	 * Leaves byte 0 and the last byte at zero so that the caller can set the message type and the
	 * player.
	 */
	public static byte[] encodeCards(ArrayList<CardSuitNumber> cards){
		byte[] ret = new byte[cards.size()*2 + 2];
		for (int i=0; i<cards.size(); i++)
			cards.get(i).writeToBytes(ret, i*2+1);
		return ret;
	}
	/**
	 * Reads size cards from two-byte slots starting at offset 1, so size must match the count the
	 * encoder used.
	 */
	public static ArrayList<CardSuitNumber> decodeCards(byte[] data, int size){
		ArrayList<CardSuitNumber> ret = new ArrayList<CardSuitNumber>();
		for (int i=0; i<size; i++){
			CardSuitNumber c = new CardSuitNumber();
			c.readFromBytes(data,i*2+1);
			ret.add(c);
		}	
		return ret;
	}
	/**
	 * The byte is signed, so a stored value above 127 reads as negative and falls to the default
	 * case in playerFromIndex.
	 */
	public static GameConstants.PLAYERS playerAt(byte[] data, int index){
		return playerFromIndex(data[index]);
	}
	/**
	 * Takes the remainder modulo PLAYER_COUNT, and a remainder of 0 also maps to P4. If
	 * PLAYER_COUNT is 4, index 4 gives 0 and so P4, and index 5 gives 1 and so P1. A negative
	 * remainder picks P1.
	 */
	public static GameConstants.PLAYERS playerFromIndex(int index){
		switch(index % GameConstants.PLAYER_COUNT){
		case 1: return GameConstants.PLAYERS.P1;
		case 2: return GameConstants.PLAYERS.P2;
		case 3: return GameConstants.PLAYERS.P3;
		case 4: return GameConstants.PLAYERS.P4;
		case 0: return GameConstants.PLAYERS.P4;
		default: return GameConstants.PLAYERS.P1;
		}
	}
	/**
	 * Gives the 1-based inverse of playerFromIndex. A null player throws in the switch, so the
	 * final return is only a fallback.
	 */
	public static int playerToIndex(GameConstants.PLAYERS p){
		switch(p){
		case P1: return 1;
		case P2: return 2;
		case P3: return 3;
		case P4: return 4;
		}
		return 1;
	}
	/**
	 * Advances the turn in a fixed cycle: P1, P2, P3, P4, then back to P1.
	 */
	public static GameConstants.PLAYERS nextPlayer(GameConstants.PLAYERS current){
		GameConstants.PLAYERS next=GameConstants.PLAYERS.P1;
		switch(current){
		case P1:
			next=GameConstants.PLAYERS.P2;
			break;
		case P2:
			next=GameConstants.PLAYERS.P3;
			break;
		case P3:
			next=GameConstants.PLAYERS.P4;
			break;
		case P4:
			next=GameConstants.PLAYERS.P1;
			break;
		}
		return next;
	}
	
	
}
