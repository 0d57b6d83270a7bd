/*
 * Runs a four-seat card game from dealing to scoring: initNewGame resets per-deal state and starts
 * bidding, setNextPlayerBid walks the seats through handler-delayed callbacks, handleBidResult
 * either redeals or moves on to suit choice, and startPlaying launches GameAsyncTask, which plays
 * cards on a background thread until the deal ends. currentRound serves two purposes. During
 * bidding it counts turns since the last raise, and during play it marks the position within the
 * current trick. currentPlayer, currentRound, lastPlayerAte and inProgressCards are shared between
 * the background task and UI-thread runnables. When the task finishes, scores are recorded and
 * handleFinishedGame either ends the match or starts the next deal.
 */
package com.Ralvinia.Lite;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.Ralvinia.Lite.GameConstants.GAMESTATUS;
import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;
import com.Ralvinia.Lite.GameConstants.TEAM;
import com.norrelin.AppWrap.GameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GameMonitor implements Serializable {

	protected static final long serialVersionUID = 1L;
	protected Game mGame;
	protected Handler mHandler;
	/**
	 * lastPlayerAte is the seat that won the most recent trick; it leads the next trick and
	 * collects the trick's cards.
	 */
	protected PLAYERS currentPlayer = PLAYERS.P1, currentDealer,lastPlayerAte = PLAYERS.P1;
	/**
	 * During bidding this counts turns since the last non-zero bid; during play it is the position
	 * of the next card within the trick, FIRST to FOURTH.
	 */
	protected ROUNDS currentRound;
	protected GAMESTATUS   currentGameStatus;
	/**
	 * Cards of the trick being played, in play order, so index 0 is the card led.
	 */
	ArrayList<CardSuitNumber> inProgressCards;
	protected ScoreBoard scoreCard;
	protected BidInfo currentBidInfo;
	/**
	 * Tricks taken so far in this deal; isGameOver ends the deal at 13.
	 */
	protected int  numOfEats;
	protected int passCounter;
	public boolean gameInProgress = true;
	ArrayList<Player> allPlayers;
	protected GameAsyncTask mGameAsyncTask;
	protected GameState mGameState;
	protected boolean network = false;
	/**
	 * Counts tasks started by startPlaying; resumeAsyncTask does not increment it.
	 */
	protected int numAsynTasks;
	public GameMonitor(Game game)
	{
		network = false;
		currentDealer = PLAYERS.P1;
		currentRound = ROUNDS.FIRST;
		lastPlayerAte = PLAYERS.P1;
		currentGameStatus = GAMESTATUS.BIDS;
		inProgressCards = new  ArrayList<CardSuitNumber>();
		mGame = game;
		// Wraps the handler so that messages are dropped while the activity is finishing, which
		// keeps delayed bidding and scoring callbacks from touching a closing screen.
		mHandler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg)
			{
				if(!mGame.isFinishing())
					super.dispatchMessage(msg);
			}
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis)
			{
				if(! mGame.isFinishing())
					return super.sendMessageAtTime(msg, uptimeMillis);
				// Reports success even though the message was discarded, so callers cannot tell
				// that it was dropped.
				return true;
			}
			@Override
			public void handleMessage(Message msg)
			{
				if(! mGame.isFinishing())
					super.handleMessage(msg);
			}
		};
		scoreCard = new ScoreBoard(game);
		currentBidInfo = new BidInfo(0);
		numOfEats = 0;
		passCounter = 0;
		allPlayers = new ArrayList<Player>(GameConstants.PLAYER_COUNT);
		
		mGameState = new GameState(game,this);
		numAsynTasks = 0;
	}
	
	public void setNetwork(boolean networkGame){
		network = networkGame;		
	}
	
	public boolean isNetwork(){
		return this.network;		
	}
	
	public void resetPassCounter()
	{
		passCounter = 0;
	}
	
	public void incrementPassCounter()
	{
		passCounter++;
	}
	
	public boolean isFourthRound()
	{
		return currentRound == ROUNDS.FOURTH;
	}

	public void resetPlayer(PLAYERS player)
	{
		getPlayer(player);
	}
	
	/**
	 * List.add(index, ...) inserts rather than replaces, so seats must be added in order P1, P2,
	 * P3, P4; adding P4 to a list with fewer than three players throws IndexOutOfBoundsException.
	 */
	public void addPlayer(Player player, PLAYERS seat)
	{
		switch (seat) {
			case P1:
				allPlayers.add(0,player);
				break;
			case P2:
				allPlayers.add(1,player);
				break;
			case P3:
				allPlayers.add(2,player);
				break;
			case P4:
				allPlayers.add(3,player);
				break;
				
		}
	}
	public void addInProgressCard(CardSuitNumber card)
	{
		inProgressCards.add(card);
	}
	
	public void clearInProgressCards()
	{
		inProgressCards.clear();
	}
	
	/*
	 * initialize the game model to start a new game
	 */
	public void initNewGame()
	{
		
		GameLog.log("GameMonitor", "initNewGame ");
		clearInProgressCards();
		// The old dealer becomes currentPlayer, so the first getNextPlayer call in bidding picks
		// the seat after it. For example, if P1 dealt, the first bidder is
		// GameUtils.nextPlayer(P1), which is also the new dealer.
		currentPlayer = currentDealer;
		currentDealer = GameUtils.nextPlayer(currentDealer);
		
		currentBidInfo.bid = 0;
		currentBidInfo.suit = GameConstants.UNSET_VALUE;
		numOfEats = 0;
		passCounter = 0; 
		// Set to FOURTH so that advanceRound inside setNextPlayerBid wraps it to FIRST for the
		// first bidder; the startingBid flag keeps the FOURTH check from ending bidding
		// immediately.
		currentRound = ROUNDS.FOURTH ;
		lastPlayerAte = PLAYERS.P1;
		currentGameStatus = GAMESTATUS.BIDS;
		for (Player player : allPlayers) {
			player.resetRound();
		}
		mGame.startRound();
		setNextPlayerBid(true);
	}
	
	public boolean isBidding(){
		return  currentGameStatus == GAMESTATUS.BIDS;
	}
	
	/**
	 * called a bid has been chosen, ready for playing cards
	 */
	public void startPlaying()
	{
		// The winning bidder leads the first trick.
		currentPlayer = currentBidInfo.bidder;
		currentRound = ROUNDS.FIRST;
		currentGameStatus = GAMESTATUS.PLAY;
		mGame.showBidButtons();
		for (Player player : allPlayers) {
			player.recordBid(currentBidInfo);
		}
		//start a background task to handle the rest of the game play
	   	numAsynTasks++;
		GameLog.log("GameMonitor", "AyncTask is started as brand new" +", numTasks: "+numAsynTasks+ " numOfGames: "+scoreCard.getScoreHistory().size());
		mGameAsyncTask = new GameAsyncTask();
		// The background task owns the play loop from here on and returns its result to
		// onPostExecute on the UI thread.
		mGameAsyncTask.execute();
		
	}
	/**
	 * Starts a fresh task that continues from whatever currentPlayer and currentRound already
	 * hold, such as state restored by GameState.
	 */
	public void resumeAsyncTask()
	{
		GameLog.log("GameMonitor", "AyncTask is started as resume new");
		mGameAsyncTask = new GameAsyncTask();
		mGameAsyncTask.execute();
	}
	
	public void setGameInProgress(boolean inProgress)
	{
		gameInProgress = inProgress;
	}
	
	public boolean isGameInProgress()
	{
		return gameInProgress;
	}
	
	public GAMESTATUS getCurrentGameStatus()
	{
		return currentGameStatus;
	}
	
	public PLAYERS getCurrentDealer()
	{
		return currentDealer;
	}
	
	
	public void setCurrentDealer(PLAYERS dealer)
	{
		currentDealer = dealer;
	}
	
	public int getNumOfEats()
	{
		return numOfEats;
	}
	
	public int getPassCounter()
	{
		return passCounter;
	}
	
	public ArrayList<CardSuitNumber> getInProgressCards()
	{
		return inProgressCards;
	}
	
	public void setCurrentGameStatus(GAMESTATUS status)
	{
		currentGameStatus = status;
	}
	
	public void setNumOfEats(int eats)
	{
		numOfEats = eats;
	}
	
	public void setPassCounter(int count){
		passCounter = count;
	}
	
	public void setInProgressCards(ArrayList<CardSuitNumber> aList)
	{
		inProgressCards = aList; 
	}


	
	/**
	 * Builds the joined card collection of the team opposing the given one
	 * @param team - which team
	 */
	public ArrayList<CardImageHolder>  getOpponentCards(TEAM team)
	{
		ArrayList<CardImageHolder> the_cards = new ArrayList<CardImageHolder>();
		// For TEAM1 (P1, P3) this gives the hands of P2 and P4; otherwise those of P1 and P3.
		if(team == TEAM.TEAM1)
		{
			the_cards.addAll(getPlayer(PLAYERS.P2).getHand());
			the_cards.addAll(getPlayer(PLAYERS.P4).getHand());
		}
		else
		{
			the_cards.addAll(getPlayer(PLAYERS.P1).getHand());
			the_cards.addAll(getPlayer(PLAYERS.P3).getHand());
		}
		return the_cards;
	}
	
	/**
	 * provides a list of cards of the players other than the given
	 * @param player - the player to leave out
	 * @return
	 */
	public ArrayList<CardSuitNumber> getOtherPlayersCards(PLAYERS player)
	{
		ArrayList<CardSuitNumber> the_cards = new ArrayList<CardSuitNumber>();
		for (Player aPlayer: allPlayers) {
			if(player == aPlayer.getSeat())
				continue;
			for (int m=0;m< aPlayer.getHandSize();m++)
			{
				the_cards.add(aPlayer.getCard(m).getCard());
			}
		}
		return the_cards;
	}

	
	
	/**
	 * Determines the last player to eat the trick
	 */
	private void determineLastPlayer()
	{
		// index starts as the winning card's offset within the trick, then becomes a seat number.
		int index = 0;
		CardList lookup = new CardList(inProgressCards);
		CardSuitNumber winningCard = lookup.highestOfSuit(currentBidInfo.suit);
		if(winningCard !=null)
			index = winningCard.getOptionalIndex();
		else // no bid suit was played, pick the suit of the first played card
		{
			// Assumes at least one card was played, since getCard(0) is the card led.
			winningCard = lookup.highestOfSuit(lookup.getCard(0).suit);
			index = winningCard.getOptionalIndex();
		}
		
		// This runs only when currentRound is FOURTH, so currentPlayer played the last card and
		// the leader sits one seat after it. The card at offset i was played by leader + i. For
		// example, if currentPlayer is P2 (ordinal 1) and the winner is at offset 2, then 2 + 1 +
		// 1 = 4, which wraps to 0, so P1 takes the trick. This relies on the ordinals following P1
		// to P4, as the switch below does.
		index = index + currentPlayer.ordinal()+1;
		if(index >= GameConstants.PLAYER_COUNT)
			index %= GameConstants.PLAYER_COUNT;
		
		switch (index) {
			case 0:	lastPlayerAte = PLAYERS.P1; break;						
			case 1:	lastPlayerAte = PLAYERS.P2;break;
			case 2:	lastPlayerAte = PLAYERS.P3;break;
			case 3:	lastPlayerAte = PLAYERS.P4;break;		
		}
	}
	
	/**
	 * Determines whether the score card is complete and the game is over
	 * @return
	 */
	private boolean isScoreComplete()
	{
		return scoreCard.isGameOver();
	}
	
	
	/**
	 * handles the game result to display and store
	 */
	public void handleFinishedGame()
	{
		GameLog.log("GameMonitor", "handleFinishedGame 0");
		mGame.showEatsCounts();
		// The 2200 ms delay leaves the trick counts on screen before the match ends or a new deal
		// clears them.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				GameLog.clearLog();
				if (isScoreComplete())
					mGame.endRound(scoreCard.getLastScores());
				else
					initNewGame();
			}
		}, 2200);
	}

	
	public Player getPlayer(PLAYERS seat)
	{
		Player obj = null;
		// Maps each seat to its fixed list position, matching the order used by addPlayer.
		switch (seat) {
		case P1:
			obj = allPlayers.get(0);
			break;
		case P2:
			obj = allPlayers.get(1);
			break;
		case P3:
			obj= allPlayers.get(2);
			break;
		case P4:
			obj= allPlayers.get(3);
			break;
		}
		return obj;
		
	}
	
	private void endRoundForPlayers()
	{
		//all players end a turn by animating their card bundles
		for (Player aPlayer : allPlayers)
		{
			aPlayer.animateCardsBundle();
		}
	}
	
	private void finishTrickForLastPlayer()
	{
		// Moves the finished trick's cards to the winner's pile.
		getPlayer(lastPlayerAte).collectTrickCards();
	}
	
	/**
	 * Awards this trick to the last valid player
	 */
	public void takeTrick()
	{
		getPlayer(lastPlayerAte).countTrick();
		numOfEats++;
	}
	
	/*
	 * Game is over when the hand size becomes zero
	 * 
	 */
	
	private boolean isGameOver()
	{
		boolean allHandsEmpty =true;
		for (Player aPlayer : allPlayers) {
			if(aPlayer.getHandSize()!= 0)
				allHandsEmpty  =false;
		}
		// Either condition ends the deal. All 13 tricks taken and all hands empty normally happen
		// together.
		return numOfEats == 13 || allHandsEmpty;
	}
	
	public BidInfo getCurrentBidInfo()
	{
		return currentBidInfo;
	}
	public void setCurrentBidInfo(BidInfo bidInfo)
	{
		currentBidInfo = bidInfo;
	}
	/**
	 * Provide the next player with a chance to bid
	 * @param startingBid
	 */
	public void setNextPlayerBid(boolean startingBid)
	{
		GameLog.log("GameMonitor", "setNextPlayerBid "+startingBid);
		// The FOURTH check is skipped when startingBid is true, because initNewGame sets the round
		// to FOURTH on purpose. For example, starting at FOURTH, advanceRound gives FIRST for
		// bidder A, then SECOND, THIRD and FOURTH for B, C and D. The next call then ends bidding,
		// so four passes in a row finish it. After a raise, the round resets to FIRST, which gives
		// the other three seats one more turn each.
		if(isFourthRound() && !startingBid)
		{
			if(currentBidInfo.bid == 0)
				handleBidResult(true);
			else
				handleBidResult(false);
		}
		else
		{
			MyApplication.iterateMap(buildStateMap(""));

			// The next seat must be chosen before the round advances, because getNextPlayer reads
			// currentRound.
			currentPlayer = getNextPlayer();
			mGame.highlightPlayer(currentPlayer);
			advanceRound(); // advance the round after getting next player
			BidInfo bid = new BidInfo();
			bid.bid = GameConstants.UNSET_VALUE;
			switch (currentPlayer) {
				// The human seat returns without scheduling the next bidder; the bid dialog must
				// pick up the flow from here.
				case P1: // display the bid dialog
					if(!mGame.isFinishing())
						mGame.showGameDialog(Game.DIALOG_PICK_BIDS);
					return ;
				case P2: // AI player
					bid = allPlayers.get(1).makeBid(currentBidInfo);
					break;
				case P3: // AI player
					bid = allPlayers.get(2).makeBid(currentBidInfo);
					break;
				case P4: // AI player
					bid = allPlayers.get(3).makeBid(currentBidInfo);
					break;				
			}
			// A non-zero bid is a raise. It restarts the turn count and becomes the standing bid
			// along with its suit and bidder.
			if(bid.bid != 0)
			{
				resetRoundToFirst(); // reset to first round
				currentBidInfo.bid = bid.bid;
				currentBidInfo.suit = bid.suit;
				currentBidInfo.bidder = currentPlayer;
				
			}
			mGame.hideBid(currentPlayer);
			final int bidValue = bid.bid;
			// The chosen bid is shown after 300 ms, and the next seat is asked after one second.
			// Both callbacks go through mHandler, so they are dropped if the activity is
			// finishing.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mGame.showBid(currentPlayer, bidValue);
				}
			}, GameConstants.THREE_HUNDRED_MS);
			
			// call the next player
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					setNextPlayerBid(false);
				}				
			},GameConstants.ONE_SECOND_MS);
		}

		
	}
	protected void  handleBidResult(final boolean bidPassed)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGame.hideAllBids();
			}
		});	
			
		// If the standing bid is still 0, every seat passed. The deal is abandoned and initNewGame
		// rotates the dealer and starts bidding again.
		if(bidPassed)// everyone passed, start a new game
		{
			initNewGame();
			
		}
		else // let the winning bidder decide on the suit
		{
			chooseBidSuit();
			mGame.highlightPlayer(currentBidInfo.bidder);
		}
	}
	protected void  chooseBidSuit()
	{
		// A computer bidder's suit was already stored by makeBid, so only the human seat needs the
		// suit dialog.
		if(currentBidInfo.bidder == PLAYERS.P1)
		{
			// pop up a dialog for suit selection	
			if(!mGame.isFinishing())
				mGame.showGameDialog(Game.DIALOG_PICK_SUIT);
		}
		else // the computer's bid suit is shown
		{
			GameLog.log("GameMonitor", "chooseBidSuit "+currentBidInfo.bidder.name()+" , "+ currentBidInfo.suit);
			
			showBidSuit();
		}		
	}
	public void showBidSuit()
	{
		Player bidder = getPlayer(currentBidInfo.bidder);
		mGame.showBidInfo(bidder.getTeam(),currentBidInfo);
		// The bid summary stays up for 3600 ms, then is hidden and play begins. This is the only
		// path shown here that leads from a completed bid into startPlaying.
		mHandler.postDelayed(new Runnable()
		{			
			@Override
			public void run()
			{
				mGame.hideBidInfo();
				startPlaying();				
			}
		}, 3600);

	}
	
	private void updatePlayersCards()
	{
		for (Player aPlayer : allPlayers)
		{
			// Each player receives the complete trick and the seat that played last, so this must
			// run before clearInProgressCards empties the list.
			aPlayer.updateSuitPreference(inProgressCards,currentPlayer);
		}	
	}
	
	/**
	 * Builds a snapshot of the monitor's state: scalar fields as strings, each hand and the
	 * current trick as space-separated card strings, with every key prefixed by name so that
	 * several snapshots can share one map. All four players must already be added, since each list
	 * slot is read directly.
	 */
	public HashMap buildStateMap(String name)  {
	
		HashMap stateMap = new HashMap();

		StringBuilder p1Cards = new StringBuilder();
		for (int i=0;i< allPlayers.get(0).getHandSize();i++)
		{
			p1Cards.append(allPlayers.get(0).getCard(i).getCard().toString()+" ");
		}

		StringBuilder p2Cards = new StringBuilder();
		for (int i=0;i< allPlayers.get(1).getHandSize();i++)
		{
			p2Cards.append(allPlayers.get(1).getCard(i).getCard().toString()+" ");
		}
		StringBuilder p3Cards = new StringBuilder();
		for (int i=0;i< allPlayers.get(2).getHandSize();i++)
		{
			p3Cards.append(allPlayers.get(2).getCard(i).getCard().toString()+" ");
		}
		StringBuilder p4Cards = new StringBuilder();
		for (int i=0;i< allPlayers.get(3).getHandSize();i++)
		{
			p4Cards.append(allPlayers.get(3).getCard(i).getCard().toString()+" ");
		}

		StringBuilder trickCards = new StringBuilder();
		for (int i=0;i< inProgressCards.size();i++)
		{
			trickCards.append(inProgressCards.get(i).toString()+" ");
		}
		
		try {
			stateMap.put(name+"Bid", String.valueOf(currentBidInfo.bid));
		} catch (Exception nfe) {
			stateMap.put(name+"Bid",  "Non Integer");
		}
		stateMap.put(name+"Bid",  currentBidInfo.bidder.name()+" "+GameConstants.getSuitName(currentBidInfo.suit));
		stateMap.put(name+"currentPlayer", currentPlayer.name());
		stateMap.put(name+"currentRound", currentRound.name());
		stateMap.put(name+"currentDealer", currentDealer.name());
		stateMap.put(name+"lastPlayerAte",  lastPlayerAte.name());
		stateMap.put(name+"PassCounter",  String.valueOf(passCounter));
		stateMap.put(name+"numEats",  String.valueOf(numOfEats));
		
		stateMap.put(name+"P1Cards", p1Cards.toString());
		stateMap.put(name+"P2Cards", p2Cards.toString());
		stateMap.put(name+"P3Cards", p3Cards.toString());
		stateMap.put(name+"P4Cards", p4Cards.toString());
		stateMap.put(name+"Progress",  trickCards.toString());

		
		return stateMap;
	}

	/**
	 * called to move the game from one person playing to the next
	 */
	public void advanceTurn()
	{
		// FOURTH means the card just played completed the trick. The winner is settled and counted
		// here, while the animations are posted to the UI thread.
		if(currentRound == ROUNDS.FOURTH) // this is the last card for the round
		{
			determineLastPlayer();
			takeTrick();
			mGame.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					endRoundForPlayers();
					finishTrickForLastPlayer();
					mGame.updateTeamEats();
				}
			});
			
			updatePlayersCards();
			clearInProgressCards();
		}
		MyApplication.iterateMap(buildStateMap(""));
		// getNextPlayer runs while currentRound is still FOURTH, so the trick winner leads. The
		// round only wraps to FIRST afterwards, on the next step.
		currentPlayer = getNextPlayer();
		mGame.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mGame.highlightPlayer(currentPlayer);
			}
		});
		
		currentRound = nextRound();
		GameLog.log("GameMonitor", "currentPlayer: "+currentPlayer.name()+", current Round: "+currentRound.name()
				+", numOfEats:"+numOfEats);
	}
	
	/**
	 * Determines which player will follow the current player
	 * @return
	 */

	protected PLAYERS getNextPlayer()
	{
		PLAYERS next = PLAYERS.P1;
		// Bidding always rotates seats; during play, only a completed trick hands the lead to its
		// winner.
		if(currentGameStatus == GAMESTATUS.BIDS || currentRound != ROUNDS.FOURTH)
			next = GameUtils.nextPlayer(currentPlayer); // rotate normally
		else // it is the fourth round and bids are done, the trick winner leads
		{
			next = getLastPlayerAte();
		}
		return next;
	}	
	
	/**
	 * moves onto the next round
	 * @return
	 */

	private ROUNDS  nextRound()
	{
		ROUNDS next = ROUNDS.FIRST;
		switch (currentRound) {
		case FIRST: next = ROUNDS.SECOND;
					break;					
		case SECOND: next = ROUNDS.THIRD;
					break;	
		case THIRD: next = ROUNDS.FOURTH;
					break;	
		case FOURTH:
		// INIT is treated like the end of a trick and also moves to FIRST.
		case INIT: 	next = ROUNDS.FIRST;
					break;	
		}
		return next;
	}

	
	/**
	 * Getter and Setters for the game model elements
	 */
	public PLAYERS getCurrentPlayer()
	{
		return currentPlayer;
	}
	
	public ROUNDS getCurrentRound()
	{
		return currentRound;
	}
	public PLAYERS getLastPlayerAte()
	{
		return lastPlayerAte;
	}
	public void setCurrentPlayer(PLAYERS aPlayer)
	{
		currentPlayer = aPlayer;
	}

	public void setCurrentRound(ROUNDS aRound)
	{
		 currentRound = aRound;
	}
	public void setLastPlayerAte(PLAYERS aPlayer)
	{
		lastPlayerAte = aPlayer;
	}

	public void resetRoundToFirst()
	{
		currentRound = ROUNDS.FIRST;
	}
	public void advanceRound()
	{
		currentRound = nextRound();
	}
	public void setLastPlayer(PLAYERS aPlayer)
	{
		lastPlayerAte = aPlayer;
	}
	
	/**
	 * records the round's score once the round has finished
	 */
	
	private void updateScores()
	{
		scoreCard.recordRound(allPlayers,currentBidInfo);
	}
	
	
	/**
	 * shows the cards of the current trick again for the players who played them
	 */
	
	public void dealInProgressCards()
	{
		PLAYERS player = currentPlayer;
		// Walks the trick backwards from the seat before currentPlayer. For example, if
		// currentPlayer is P3 and two cards are down, index 1 goes to P2 and index 0 goes to P1.
		for (int i= inProgressCards.size()-1;i>=0;i--)
		{
			player =getPreviousPlayer(player);
			CardSuitNumber a_card = inProgressCards.get(i);
			Player who_played = getPlayer(player);
			who_played.showCard(a_card);
		}		
	}
	
	private PLAYERS getPreviousPlayer(PLAYERS player)
	{
		PLAYERS previous = PLAYERS.P1;
		switch (player) 
		{
			case P1: previous = PLAYERS.P4; break;
			case P2: previous = PLAYERS.P1; break;
			case P3: previous = PLAYERS.P2; break;
			case P4: previous = PLAYERS.P3; break;				
		}
		return previous;
	}
	
	public boolean isPlayerOne(PLAYERS seat)
	{
		boolean result = false;
		if(seat==PLAYERS.P1)
			result = true;
		return result;
	}
	
	public void cancelAsyncTask()
	{
		if(mGameAsyncTask!=null)
		{
			// Passing true interrupts the background thread, so a sleeping doInBackground leaves
			// through InterruptedException and returns false.
			mGameAsyncTask.cancel(true);
		}
	}
	
	public ScoreBoard getScoreCard()
	{
		return scoreCard;
	}
	
	public boolean isAsyncTaskCancelled()
	{
		return (mGameAsyncTask!=null && mGameAsyncTask.isCancelled());
	}

	private class GameAsyncTask extends  AsyncTask<Void, Object ,Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			setGameInProgress(true);
			GameLog.logSilently("GameMonitor", "onPreExecute");
			
			GameLog.logSilently("GameMonitor", "CurrentPlayer"+ getCurrentPlayer());
		
		}
		
		protected Boolean doInBackground(Void...params)
		{
			// Holds the player and the chosen card together so that onProgressUpdate can animate
			// them on the UI thread.
			Object[]  result = new Object[2]; 
			try
			{
				while(true)
				{
					Player player = getPlayer(getCurrentPlayer());
					Thread.sleep(GameConstants.HALF_SECOND_MS);
					// A null card means the player did not choose a card in this call.
					CardImageHolder chosen_one = player.playCard();
					
					result[0]= player;
					result[1]= chosen_one;
					
					GameLog.log("GameMonitor", "AyncTask card chosen");
					if(chosen_one!=null)
					{
						publishProgress(result);
					}
	
					// A computer seat that returned no card is marked as no longer playing, so the
					// wait loop below falls straight through.
					if(!(isPlayerOne(player.getSeat())) && chosen_one == null)
					{
						// a computer's turn to play
						player.setPlaying(false);
						if(isCancelled()) return false;
					}
					// this handles the conflict about	
					// not advancing the user's turn until the round is finished
					while(player.getPlaying())
					{
						Thread.sleep(100);
						if(isCancelled()) return false;
					}
					GameLog.log("GameMonitor", "AyncTask lock released");

					if(currentRound == ROUNDS.FOURTH)
					{
						// The extra pause keeps the completed trick visible before advanceTurn
						// clears it.
						Thread.sleep(GameConstants.HALF_SECOND_MS);
					}
					
					advanceTurn();
					mGame.setTouching(false);
					if(isGameOver())
						return true;
					
					Thread.sleep(GameConstants.THREE_HUNDRED_MS);
	
					if(isCancelled()) return false;
	
					// The state is saved after each completed turn, so a resumed task continues
					// from the next player.
					mGameState.saveState();

				}
			}catch (InterruptedException e) {
				return false;
			}
		}
		
		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);
			
			Player player = ((Player) values[0]);
			CardImageHolder card = ((CardImageHolder) values[1]);
			player.animateCardPlay(card);
		}
		
		protected void handleResult(Boolean result)
		{
			setGameInProgress(false);
			// Only a normal finish records scores and moves on. A false result, such as from an
			// interrupt, just clears the in-progress flag.
			if(result.equals(true))
			{
				GameLog.log("GameMonitor", "onPostExecute: Game is finished");
				updateScores();
				endRoundForPlayers(); 
				GameLog.clearLog();
				handleFinishedGame();
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			handleResult(result);
		}
		

	}
}
