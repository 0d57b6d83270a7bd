/*
 * Runs a four-seat card game over a WarpClient room. Local bids, suit picks and the shuffled deal
 * are encoded as byte messages and broadcast with sendUpdatePeers. Peer messages arrive in
 * onUpdatePeersReceived, which dispatches on their first byte and feeds them back into the shared
 * bidding, suit and play flow. The code treats allPlayers index 0 as seat P1, the local player,
 * and matches other seats to messages through getTurnSeat. Each bid, suit and deal message sent
 * here is first stored in resendTracker so that onSendUpdateDone can resend it when the result is
 * non-zero.
 */
package com.Ralvinia.Lite;

import com.norrelin.AppWrap.AppConstants;
import com.norrelin.AppWrap.BidMessage;
import com.norrelin.AppWrap.CardMessage;
import com.norrelin.AppWrap.PlayCardMessage;
import com.norrelin.AppWrap.GameUtils;
import com.norrelin.AppWrap.PassTracker;
import com.Ralvinia.Lite.GameConstants.GAMESTATUS;
import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.UpdateRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GameMonitorNetwork extends GameMonitor implements
		NotifyListener, UpdateRequestListener {

	protected static final long serialVersionUID = 1L;
	/**
	 * Must be set through setClient before any send path runs, since every sendUpdatePeers call
	 * here goes through it.
	 */
	private WarpClient theClient;
	private final String TAG = "GameMonitorNetwork";
	public void setClient (WarpClient client)
	{
		theClient = client;
	}
	public WarpClient getClient()
	{
		return theClient;
	}
	/**
	 * The countdown is bound to the tvMyNetworkTimer view of the game screen and runs only while
	 * the local player must pick a bid or suit.
	 */
	public GameMonitorNetwork (Game game)
	{
		super(game);
		kickCountdown = new KickCountdown(game,
				game.findViewById(R.id.tvMyNetworkTimer));
		
	}
	/**
	 * Advances bidding by one turn. If it is the local turn and the call is not triggered by a
	 * peer message, the local bid is broadcast first. In the fourth round the outcome goes to
	 * handleBidResult. Otherwise the turn passes on: P1 gets the bid dialog and the countdown, and
	 * another seat gets a delayed sendBidUpdate.
	 */
	@Override
	public void setNextPlayerBid(boolean updateComesFromAnotherClient)
	{
		GameLog.log("GameMonitor", "setNextPlayerBid " + 
				updateComesFromAnotherClient + " player name " + ((NetworkPlayer)allPlayers.get(0)).getPlayerName());
		if ((currentPlayer == PLAYERS.P1) && !updateComesFromAnotherClient)
		{
			// if it is my move
			NetworkPlayer player1 = (NetworkPlayer)allPlayers.get(0);
			BidMessage msg = new BidMessage(player1.getBid(),player1.getTurnSeat(),false);
			// resendTracker keeps a copy of every outgoing bid and deal message so onSendUpdateDone can
			// resend it. It is set before sending so the result callback finds the matching data.
			resendTracker.setData(msg.toBytes());
			theClient.sendUpdatePeers(msg.toBytes());
			kickCountdown.stopCountdown();
		}
		// A true flag also forces the else branch. After a deal, initNewGame has left currentRound
		// at FOURTH, so passing true keeps that from ending the bidding at once and opens the
		// first turn instead.
		if (isFourthRound() && !updateComesFromAnotherClient)
		{
			GameLog.logSilently("GameMonitorNetwork", "currentBidInfo: " + currentBidInfo.bid);
			// A current bid of 0 means no seat has bid above zero, so handleBidResult gets true
			// only in that case.
			if (currentBidInfo.bid == 0)
				handleBidResult(true);
			else  // >0
			{
				handleBidResult(false);
			}
		} else {
			// not 4th round
			MyApplication.iterateMap(buildStateMap(""));
			// currentPlayer must change before the highlight and advanceRound so both act on the
			// new seat.
			currentPlayer = getNextPlayer();
			mGame.highlightPlayer(currentPlayer);
			advanceRound();	
			switch (currentPlayer)
			{
			case P1: if (!mGame.isFinishing())
						{
							mGame.showGameDialog(Game.DIALOG_PICK_BIDS);
							kickCountdown.startCountdown();
						}
						break;
			// The delayed call sends only if this seat holds a reserved name and local P1 is in
			// auto-play, so only such a client bids on the seat's behalf.
			case P2: final NetworkPlayer player2 = (NetworkPlayer)allPlayers.get(1);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								sendBidUpdate(player2);
							}
						}, GameConstants.ONE_SECOND_MS);
						break;
			case P3: final NetworkPlayer player3 = (NetworkPlayer)allPlayers.get(2);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								sendBidUpdate(player3);
							}
						}, GameConstants.ONE_SECOND_MS);
						break;
			case P4: final NetworkPlayer player4 = (NetworkPlayer)allPlayers.get(3);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								sendBidUpdate(player4);
							}
						}, GameConstants.ONE_SECOND_MS);
						break;
			}
		}
	}
	// sends bid info
	private void sendBidUpdate(NetworkPlayer playerAsSender)
	{
		NetworkPlayer player1 = (NetworkPlayer)allPlayers.get(0);
		// The bid is not applied locally here. State advances only when handlePeerUpdate accepts a
		// bid message naming this seat as sender.
		if (playerAsSender.isNameReserved() && player1.isAutoPlay()) 
		{
			BidInfo aBid = playerAsSender.makeBid(currentBidInfo);
			BidMessage msg = new BidMessage(aBid,playerAsSender.getTurnSeat(), false);
			resendTracker.setData(msg.toBytes());
			theClient.sendUpdatePeers(msg.toBytes());
		}
	}

	// makes the pending move of the current player when that player is a reserved seat other than P1
	public void playReservedPlayerTurn()
	{
		NetworkPlayer nextPlayer = (NetworkPlayer)getPlayer(getCurrentPlayer());
		// P1 and unreserved seats are left alone; only a reserved remote seat has its pending move
		// repeated.
		if (!nextPlayer.isNameReserved() || (nextPlayer.getSeat() == PLAYERS.P1))
		{
			return;
		}
		if (getCurrentGameStatus() == GAMESTATUS.BIDS)
		{
			// During BIDS an unset suit marks the number-bid phase, and a set suit marks the suit
			// phase. Any status other than BIDS or PLAY is crash-logged.
			if (currentBidInfo.suit == GameConstants.UNSET_VALUE)
				// bid in progress
				sendBidUpdate(nextPlayer);
			else // suit bid in progress
				sendSuitBidUpdate(nextPlayer);
		} else if (getCurrentGameStatus() == GAMESTATUS.PLAY)
			nextPlayer.sendCardToPeers();
		else
			MyApplication.logCrash(null);
	}
	/*
	 * This method gets called after we receive the bid msg from peer player.
	 * 
	 */
	private void setNextPlayerBidPart2 (BidInfo bidDetails)
	{
		GameLog.logSilently("GameMonitorNetwork", "setNextPlayerBidPart2");
		// A non-zero bid becomes the new highest bid and resets the round to the first. For
		// example, if P2's turn seat sends 5, currentBidInfo becomes bid 5 with that suit and P2
		// as bidder, and bidding keeps going. A zero bid leaves currentBidInfo as it is.
		if (bidDetails.bid != 0)
		{
			GameLog.logSilently("GameMonitorNetwork", "bid != 0");
			// update details about highest bid
			resetRoundToFirst();
			currentBidInfo.bid = bidDetails.bid;
			currentBidInfo.suit = bidDetails.suit;
			// The bidder is mapped through getPlayerByTurnSeat, the same lookup used to match
			// message senders to seats.
			currentBidInfo.bidder = getPlayerByTurnSeat(bidDetails.bidder).seat;
		}
		mGame.showBid (currentPlayer, bidDetails.bid);
		
		// currentPlayer is never the local seat here, because handlePeerUpdate only accepts the
		// current player's turn seat and drops P1's. So false skips the local send and enables the
		// fourth-round check.
		setNextPlayerBid(false);
	}
	@Override
	protected void chooseBidSuit() {
		// Only the highest bidder picks the suit. P1 gets DIALOG_PICK_SUIT and the countdown; other
		// seats go to sendSuitBidUpdate after 1000 ms.
		if (currentBidInfo.bidder == PLAYERS.P1)
		{
			if (!mGame.isFinishing()) {
				mGame.showGameDialog(Game.DIALOG_PICK_SUIT);
				kickCountdown.startCountdown();
			}
		} 
		else 
		{
			
			switch (currentBidInfo.bidder)
			{
				case P2: final NetworkPlayer player2 = (NetworkPlayer)allPlayers.get(1);
							mHandler.postDelayed(new Runnable() {
								public void run() {
									sendSuitBidUpdate(player2);
								}
							}, GameConstants.ONE_SECOND_MS);
							break;
				case P3: final NetworkPlayer player3 = (NetworkPlayer)allPlayers.get(2);
							mHandler.postDelayed(new Runnable() {
								public void run() {
									sendSuitBidUpdate(player3);
								}
							}, GameConstants.ONE_SECOND_MS);
							break;
				case P4: final NetworkPlayer player4 = (NetworkPlayer)allPlayers.get(3);
							mHandler.postDelayed(new Runnable() {
								public void run() {
									sendSuitBidUpdate(player4);
								}
							}, GameConstants.ONE_SECOND_MS);
							break;
			}
		}
	}
	private void sendSuitBidUpdate(NetworkPlayer playerAsSender)
	{
		NetworkPlayer player1 = (NetworkPlayer)allPlayers.get(0);
		BidInfo referenceBid = new BidInfo();
		// min suit bid cannot be > min bid
		if (currentBidInfo.bid == 0)
			referenceBid.bid = 0;
		else
			referenceBid.bid = currentBidInfo.bid - 1;
		referenceBid.suit = currentBidInfo.suit;
		if (playerAsSender.isNameReserved() && player1.isAutoPlay()) {
			BidInfo suitBid = playerAsSender.makeBid(referenceBid);
			// Whatever number makeBid returns is overwritten with the winning number, so only its
			// suit is used.
			suitBid.bid = currentBidInfo.bid;
			playerAsSender.setBid(suitBid);
			BidMessage aMsg = new BidMessage(suitBid,playerAsSender.getTurnSeat(), true);
			resendTracker.setData(aMsg.toBytes());
			theClient.sendUpdatePeers(aMsg.toBytes());

		}
				
	}
	/*
	 * Works only for Player 1.
	 */
	@Override
	public void showBidSuit()
	{
		if (currentBidInfo.bidder == PLAYERS.P1)
		{
			NetworkPlayer player1 = (NetworkPlayer)allPlayers.get(0);
			BidMessage msg = new BidMessage(currentBidInfo,player1.getTurnSeat(), true);
			resendTracker.setData(msg.toBytes());
			theClient.sendUpdatePeers(msg.toBytes());
			kickCountdown.stopCountdown();
			// Remote suits are applied in handlePeerUpdate, but messages from the local turn seat
			// are dropped there. The local pick must therefore be applied directly.
			handleSuitPickingIsOverPart2();
		}
	}
	public void handleSuitPickingIsOverPart2()
	{
		GameLog.logSilently(TAG, "handleSuitPickingIsOverPart2");
		Player aPlayer = getPlayer(currentBidInfo.bidder);
		mGame.showBidInfo(aPlayer.getTeam(), currentBidInfo);
		// The bid summary stays on screen for 3600 ms. It is then hidden and play starts on the
		// handler's thread.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mGame.hideBidInfo();
				startPlaying();
			}
		}, 3600);
	}
	/**
	 * Returns the first player whose getTurnSeat() equals turnSeat, or null when none matches. Peer
	 * messages carry this value as their sender.
	 */
	public NetworkPlayer getPlayerByTurnSeat (PLAYERS turnSeat)
	{
		for (Player player:allPlayers)
		{
			if  (((NetworkPlayer)player).getTurnSeat() == turnSeat)
				return (NetworkPlayer)player;
		}
		return null;
	}

    
	// _______________________________________ not needed overrides
	@Override
	public void onChatReceived(ChatEvent event) {

	}

	@Override
	public void onGameStarted(String sender, String roomId, String nextTurn) {

	}

	@Override
	public void onGameStopped(String sender, String roomId) {

	}

	@Override
	public void onMoveCompleted(MoveEvent event) {

	}

	@Override
	public void onPrivateChatReceived(String sender, String message) {

	}

	@Override
	public void onRoomCreated(RoomData roomData) {

	}

	@Override
	public void onRoomDestroyed(RoomData roomData) {

	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent event) {
		GameLog.logSilently("GameMonitorNetwork", "onUpdatePeersReceived ");
		byte[] update = event.getUpdate();
		// An empty payload has no type byte and is dropped. A short or malformed payload that
		// throws IndexOutOfBoundsException is crash-logged rather than passed up to the client.
		if (update == null || update.length == 0)
			return;
		try {
			handlePeerUpdate(update);
		} catch (IndexOutOfBoundsException e) {
			MyApplication.logCrash(e);
		}
	}

	/**
	 * Each message type is accepted only in its matching game status. A message arriving in any
	 * other status is crash-logged and dropped.
	 */
	private void handlePeerUpdate(byte[] update) {
		NetworkPlayer player1 = (NetworkPlayer)allPlayers.get(0);
		switch (update[0])
		{
		case AppConstants.msgTypeDeal:		// dealt cards
		{
			GameLog.logSilently("GameMonitorNetwork", "Multiple Cards msg " + player1.getPlayerName());
			if (currentGameStatus != GAMESTATUS.BIDS)
			{
				MyApplication.logCrash(null);
				break;
			}
			// The deck is decoded with DECK_SIZE cards. The round start and first bid turn run on
			// the UI thread, and true prevents a local bid from being broadcast.
			final ArrayList cards = new CardMessage(update, GameConstants.DECK_SIZE).readCards();
			mGame.runOnUiThread(new Runnable() {
				public void run() {
					((Game_online)mGame).startRound(cards);
					setNextPlayerBid(true);
				}
			});
			break;
		}
		case AppConstants.msgTypeCard:		// played card
		{
			GameLog.logSilently("GameMonitorNetwork", "Card msg " + player1.getPlayerName());
			if (currentGameStatus != GAMESTATUS.PLAY)
			{
				MyApplication.logCrash(null);
				break;
			}
			PlayCardMessage cardMsg = new PlayCardMessage(update);
			PLAYERS sender = cardMsg.readPlayer();
			// Messages whose sender equals P1's getTurnSeat() value are ignored, since they
			// describe the local seat's own moves.
			if (sender != player1.getTurnSeat())
			{
				GameLog.logSilently("GameMonitorNetwork", "Card msg " + cardMsg.readCard().toString() + " received by " + getPlayerByTurnSeat(sender));
				NetworkPlayer playing = (NetworkPlayer)getPlayer(currentPlayer);
				// Only a card from the seat whose turn it is gets through; cards from other seats
				// are dropped without logging.
				if (playing.getTurnSeat() == sender)
				{
					CardList hand = new CardList(CardPlayStrategy.toCardSuitNumbers(playing.getHand()));
					CardSuitNumber card = cardMsg.readCard();
					int index = hand.indexOfCard(card.rank, card.suit);
					// indexOfCard returns -99 when the card is not in that hand. Such a card is
					// logged as invalid and not played.
					if (index == -99)
					{
						GameLog.logSilently("GameMonitorNetwork", "Invalid");
						break;
					}
					GameLog.logSilently("GameMonitorNetwork", "In1");
					// wakes up the thread waiting for this player's card
					synchronized (playing)
					{
						GameLog.logSilently("GameMonitorNetwork", "In2");
						// pendingCard is set inside the same lock as notifyAll, so the waiting
						// thread sees it when it wakes.
						playing.pendingCard = playing.getCard(index);
						playing.notifyAll();
					}
				}
			}
			break;
		}
		case AppConstants.msgTypeBid:		// bid
		{
			GameLog.logSilently("GameMonitorNetwork", "BID NUM msg " + player1.getPlayerName());
			if (currentGameStatus != GAMESTATUS.BIDS)
			{
				MyApplication.logCrash(null);
				break;
			}
			BidMessage bidMsg = new BidMessage(update);
			GameLog.logSilently("GameMonitorNetwork",
					"updMsgObj bid " + bidMsg.readBidInfo().bid + " suit " + bidMsg.readBidInfo().suit + " sender " + getPlayerByTurnSeat(bidMsg.readBidder()));
			if (bidMsg.readBidder() != player1.getTurnSeat())
			{
				final BidInfo bidDetails = bidMsg.readBidInfo();
				PLAYERS sender = bidMsg.readBidder();
				// A bid is accepted only from the current player's turn seat and is handled on the
				// UI thread.
				if (((NetworkPlayer)getPlayer(currentPlayer)).getTurnSeat() == sender)
				{
					mGame.runOnUiThread(new Runnable() {
						public void run() {
							setNextPlayerBidPart2(bidDetails);
						}
					});
				}
			}
			break;
		}
		case AppConstants.msgTypeBidSuit:		// bid suit
		{
			GameLog.logSilently("GameMonitorNetwork", "BID SUIT msg " + player1.getPlayerName());
			if (currentGameStatus != GAMESTATUS.BIDS)
			{
				MyApplication.logCrash(null);
				break;
			}
			BidMessage bidMsg = new BidMessage(update);
			GameLog.logSilently("GameMonitorNetwork",
					"updMsgObj bid " + bidMsg.readBidInfo().bid + " suit " + bidMsg.readBidInfo().suit + " sender " + getPlayerByTurnSeat(bidMsg.readBidder()));
			if (bidMsg.readBidder() != player1.getTurnSeat())
			{
				BidInfo bidDetails = bidMsg.readBidInfo();
				PLAYERS sender = bidMsg.readBidder();
				// A suit is accepted only from the highest bidder's turn seat. A suit from any
				// other remote seat is crash-logged instead.
				if (((NetworkPlayer)getPlayer(currentBidInfo.bidder)).getTurnSeat() == sender)
				{
					currentBidInfo.suit = bidDetails.suit;
					mGame.runOnUiThread(new Runnable() {
						public void run() {
							handleSuitPickingIsOverPart2();
						}
					});
					break;
				}
				MyApplication.logCrash(null);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onUserChangeRoomProperty(RoomData roomData, String sender,
			HashMap<String, Object> properties, HashMap<String, String> lockedProperties) {

	}

	@Override
	public void onUserJoinedLobby(LobbyData lobbyData, String userName) {

	}

	@Override
	public void onUserJoinedRoom(RoomData roomData, String userName) {
		
	}


	@Override
	public void onUserLeftLobby(LobbyData lobbyData, String userName) {

	}
	// A user left a room. Notification is received on all other clients 
	// of the room.
	@Override
	public void onUserLeftRoom(RoomData roomData, String userName) {
		
		((Game_online)mGame).onUserLeft(roomData, userName);
	}

	@Override
	public void onUserPaused(String locationId, boolean isLobby, String userName) {

	}

	@Override
	public void onUserResumed(String locationId, boolean isLobby, String userName) {

	}
	@Override
	public void onSendUpdateDone(byte result) {
    	// A result of 0 counts as success. During play, success also clears P1's pendingCard.
    	if (result == 0)
    	{
    		GameLog.logSilently("GameMonitorNetwork", 
    					"onSendUpdateDone successful");
    		resendTracker.reset();
    		if (currentGameStatus == GAMESTATUS.PLAY)
    		{
    			((NetworkPlayer)allPlayers.get(0)).pendingCard = null;
    		}
    	}
    	else {
    		errorMsg = "Error in onSendUpdateDone with code: " + result;
    		// On failure the stored message is resent until resendTracker reports done; then the
    		// game is left and the error is shown.
    		if (resendTracker.isDone())
    	    {
    			((Game_online)mGame).leaveAndFinish();
    			mGame.runOnUiThread(errorRunnable);  // show error msg
    	    }
    		else 
    		{
    			// The retry path also shows a toast, with "..trying again" added to the text.
    			errorMsg = errorMsg + " ..trying again";
    			mGame.runOnUiThread(errorRunnable);  // show error msg
    			// Each resend uses one attempt from resendTracker.
    			resendTracker.decrement();
    			theClient.sendUpdatePeers(resendTracker.getData());
    		}
    		
    	}
	}
	/**
	 * errorRunnable reads this field when it runs, so the field is written before each post to the
	 * UI thread.
	 */
	String errorMsg = "Error";
	/**
	 * setData is called with each bid, suit and deal message just before sending, and getData
	 * supplies the bytes to resend.
	 */
	PassTracker resendTracker = new PassTracker();
	Runnable errorRunnable = new Runnable() {
		public void run()
		{
            GameUtils.showToast(mGame, errorMsg);
		}
	};

	@Override
	public void onNextTurnRequest(String lastTurn) {

	}

	@Override
	public void onPrivateUpdateReceived(String sender, byte[] update, boolean fromUdp) {
		
	}

	@Override
	public void onSendPrivateUpdateDone(byte result) {
		
	}
	
	public KickCountdown kickCountdown;

	/**
	 * Starts a new hand: the previous dealer leads, the dealer moves on by one seat, and bid,
	 * trick, pass and round state are reset to BIDS.
	 */
	@Override
	public void initNewGame()
    {
	    GameLog.log ("GameMonitor", "initNewGame ");
		clearInProgressCards();

		// shift the starting player
		currentPlayer = currentDealer; // dealer starts new game
		currentDealer = GameUtils.nextPlayer(currentDealer);
		
		// reset parameters to play a new card game
		currentBidInfo.bid = 0;		
		currentBidInfo.suit = GameConstants.UNSET_VALUE;
		numOfEats = 0;
		passCounter = 0;
		// Starting at FOURTH relies on the true flag used when the deal arrives, which keeps this
		// value from ending the bidding.
		currentRound = ROUNDS.FOURTH;
		lastPlayerAte = PLAYERS.P1;
		currentGameStatus = GAMESTATUS.BIDS;

		// resets each player to a consistent state
		for (Player aPlayer : allPlayers)
		{
			aPlayer.resetRound();
		}
		// Four seconds later, only a client whose P1 is in auto-play shuffles and sends the deck.
		// The other clients take the deal from handlePeerUpdate.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (((NetworkPlayer)allPlayers.get(0)).isAutoPlay())
				{
					distributeInitialCards();
				}
			} 
		}, GameConstants.FOUR_SECONDS_MS);
    }

	// shuffles a deck and sends it to the peers
	private ArrayList<CardSuitNumber> distributeInitialCards()
	{
			GameLog.logSilently(TAG, "distributeInitialCards" );

			ArrayList<CardSuitNumber> deck = GameUtils.createShuffledDeck();
			GameLog.dumpCardList(false, TAG, deck);

			// The message carries the index of the local seat's getTurnSeat() value together with
			// the shuffled deck.
			CardMessage msg = new CardMessage(deck,GameUtils.playerToIndex(((NetworkPlayer)allPlayers.get(0)).getTurnSeat()));
			byte[] msgArray = msg.toBytes();
			// The deck is stored before sending so a failed send can be repeated with the same
			// shuffle.
			resendTracker.setData(msgArray);
			theClient.sendUpdatePeers(msgArray);
		
			return deck;
	}

}
