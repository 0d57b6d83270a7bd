/*
 * Runs an offline four-player hand with four local Player objects. It resumes a saved game when
 * one exists and otherwise deals a freshly shuffled deck in fixed 13-card blocks by screen slot.
 * Pausing mid-game finishes the activity, and the result is reported as team 1's score minus team
 * 2's.
 */
package com.Ralvinia.Lite;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.norrelin.AppWrap.GameUtils;

import java.util.ArrayList;

public class Game_single extends Game{
  private final String TAG = "Game_single";
  private static final long serialVersionUID = 1L;

  @Override
  protected void onStop() {
    if (dialog != null) 
      dialog.dismiss();
    
    mGameMonitor.cancelAsyncTask();
    super.onStop();
  }
	@Override
	protected void onPause() {
	  // Pausing during a game cancels the async task and finishes the activity; otherwise only the
	  // default pause runs.
	  if (mGameMonitor.gameInProgress) {
	    mGameMonitor.cancelAsyncTask();
  		super.onPause();
  		finish();
	  }
	  else {
	    super.onPause();
	  }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		player1 = new Player(this,mGameMonitor, PLAYERS.P1);
      player1.setCardView((ImageView) findViewById(R.id.cardPlayer1));
		player2 = new Player(this, mGameMonitor, PLAYERS.P2);
      player2.setCardView((ImageView) findViewById(R.id.cardPlayer2));
		player3 = new Player(this, mGameMonitor, PLAYERS.P3);
      player3.setCardView((ImageView) findViewById(R.id.cardPlayer3));
		player4 = new Player(this, mGameMonitor, PLAYERS.P4);
      player4.setCardView((ImageView) findViewById(R.id.cardPlayer4));
    evHandler = new CardTouchHandler(this,mGameMonitor);
    evHandler.setSlotView((ImageView)findViewById(R.id.cardPlayer1));
    // When no saved game resumes, the saved state is deleted and a new hand is dealt.
    // DIALOG_PICK_BIDS is skipped if the activity is already finishing.
    if(!this.resumeSavedGame()) {
      new GameState(this,mGameMonitor).deleteState();
      this.dealCards();
      if(!isFinishing())
        showGameDialog(DIALOG_PICK_BIDS);
    }
	}
	
  @Override
  public void startRound() {
    dealCards();
    clearCardHighlights();
    updateTeamEats();
  }
	
  @Override
  protected void dealCards() {
      // Each deal stores a new shuffle in the shared cardDeck field before distributing it.
      cardDeck = GameUtils.createShuffledDeck();
      distributeCards(cardDeck);
  }

  @Override
  protected void distributeCards(ArrayList<CardSuitNumber> deck) {

    RelativeLayout right = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
    RelativeLayout left = (RelativeLayout) findViewById(R.id.relativeLayoutLeft);
    RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
    RelativeLayout bottom = (RelativeLayout) findViewById(R.id.relativeLayoutBottom);
    
  
    player1.resetRound();
    player2.resetRound();
    player3.resetRound();
    player4.resetRound();
    
    ArrayList<CardSuitNumber> sortedCards = GameUtils.sortCards(deck);
    GameLog.dumpCardList(false,TAG, sortedCards);
    
    // Blocks are fixed by screen slot: player1 takes sorted cards 0 to 12, player2 13 to 25,
    // player3 26 to 38 and player4 39 to 51, so the deck needs 52 cards.
    for (int i = 0; i < 13; i++) {
      player1.addCard((ImageView) (bottom.getChildAt(i)), sortedCards.get(i) , true);
      player2.addCard((ImageView) (right.getChildAt(i)), sortedCards.get(i + 13), false);
      player3.addCard((ImageView) (top.getChildAt(i)), sortedCards.get(i + 26), false);
      player4.addCard((ImageView) (left.getChildAt(i)), sortedCards.get(i + 39), false);
    }
  }
	@Override
	protected void onGameEnded(int winTeam, int[] score) {
	  // Passes the margin between the teams; scores of 7 and 4 give 3, and a team 1 loss gives a
	  // negative margin.
	  onGameResult(winTeam, score[GameConstants.TEAM.TEAM1.ordinal()]-score[GameConstants.TEAM.TEAM2.ordinal()]);
	}
}
