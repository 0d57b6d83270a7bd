/*
 * Runs one four-player card hand over a multiplayer room. The activity reads the room id, host
 * flag, seat-name map, local seat index and full deck from its launching intent. It builds four
 * NetworkPlayer objects with this user in the bottom P1 slot and deals each one a 13-card block.
 * It registers itself and the network game monitor as listeners on the shared WarpClient, and
 * listenersInit keeps pause, resume and back from adding or removing them twice. The local
 * player's touches send a card to peers, and a departing user's seat becomes a reserved "Bot"
 * seat. Seat state is written back as per-seat room properties.
 */
package com.Ralvinia.Lite;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.norrelin.AppWrap.AppConstants;
import com.norrelin.AppWrap.GameUtils;
import com.norrelin.AppWrap.LeaderBoardHelper;
import com.norrelin.AppWrap.PlayCardMessage;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as both the game screen and the room and zone listener for the WarpClient; of the room
 * and zone callbacks, only the join and live-room-info ones act, and only on failure.
 */
public class Game_online extends Game implements RoomRequestListener, ZoneRequestListener {
	private static final long serialVersionUID = 1L;
	private final String TAG = "Game_online";
  /**
   * Holds the players in screen order player1..player4, so index 0 is always this device's user;
   * updateTeamNames, chooseNextPlayer and onUserLeft rely on that order.
   */
  private ArrayList<NetworkPlayer> playersArr;
  private WarpClient theClient;
  private String roomId = "";
  private String roomType = "61";
  private boolean creator = false;
  private boolean electedHost = false;
  LeaderBoardHelper leaderboardScore;
  String errorMsg = "Error";
  /**
   * Shows whatever errorMsg holds when it runs, so callers set errorMsg first and then post this
   * runnable to the UI thread.
   */
  Runnable errorRunnable = new Runnable() {
    @Override
    public void run() {
      GameUtils.showToast(Game_online.this,errorMsg);
    }
    
  };
  /**
   * True while this activity and the monitor are registered on the client; onCreate sets it,
   * onPause and onBackPressed clear it, and onResume re-registers only when it is false.
   */
  private boolean listenersInit = false;

  @Override
  protected void onStop() {
    if (dialog != null) 
      dialog.dismiss();
      
    mGameMonitor.cancelAsyncTask();
    leaveAndFinish();
    super.onStop();
  }
	@Override
	public void onBackPressed() {
	  if(listenersInit) {
  	  theClient.removeZoneRequestListener(this);
  	  theClient.removeRoomRequestListener(this);
  	  theClient.removeNotificationListener((GameMonitorNetwork)mGameMonitor);
  	  theClient.removeUpdateRequestListener((GameMonitorNetwork)mGameMonitor);  
  	  listenersInit = false;
	  }
	  updateRoomProperty(((NetworkPlayer)player1).getTurnSeat(), "");
	  theClient.unsubscribeRoom(roomId);
    theClient.leaveRoom(roomId);
    super.onBackPressed();
	}
  @Override
  protected void onPause() {
    if (mGameMonitor.gameInProgress) {
      mGameMonitor.cancelAsyncTask();
      super.onPause();
      if (!isFinishing()) 
        finish();
    }
    else {
      super.onPause();
    }
    if(listenersInit) {
      theClient.removeZoneRequestListener(this);
      theClient.removeRoomRequestListener(this);
      theClient.removeNotificationListener((GameMonitorNetwork)mGameMonitor);
      theClient.removeUpdateRequestListener((GameMonitorNetwork)mGameMonitor);  
      listenersInit = false;    
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    if(!listenersInit) {
      theClient.addZoneRequestListener(this);
      theClient.addRoomRequestListener(this);  
      theClient.addNotificationListener((GameMonitorNetwork)mGameMonitor);
      theClient.addUpdateRequestListener((GameMonitorNetwork)mGameMonitor);
      listenersInit = true;     
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    GameUtils.logService.setEvent("Online Game Started", new App42CallBack() {
      public void onSuccess(Object response) {
      }

      public void onException(Exception ex) {
      }
    });
    
    leaderboardScore = new LeaderBoardHelper(this);
    // players maps a seat name, as given by PLAYERS.name(), to the user in that seat; me is this
    // user's seat index and defaults to 1.
    roomId = getIntent().getStringExtra(AppConstants.roomIdKey);
    roomType = getIntent().getStringExtra(AppConstants.roomTypeKey);    
    creator = getIntent().getBooleanExtra(AppConstants.creatorKey, false);
    electedHost = getIntent().getBooleanExtra(AppConstants.hostKey, false);
    @SuppressWarnings("unchecked")
    HashMap<String, String> players = (HashMap<String, String>) getIntent().getSerializableExtra(AppConstants.propKey);
    int me = getIntent().getIntExtra(AppConstants.playerKey, 1);
    @SuppressWarnings("unchecked")
    ArrayList<CardSuitNumber> cards = (ArrayList<CardSuitNumber>) getIntent().getSerializableExtra(AppConstants.cardsKey);
    
    playersArr = new ArrayList<NetworkPlayer>();
    
    // Turn seats go round the table from this user, while screen slots stay P1..P4; if me maps to
    // P3 and nextPlayer wraps around, slots P1..P4 hold turn seats P3, P4, P1, P2.
    PLAYERS myTurn = GameUtils.playerFromIndex(me);
    player1 = new NetworkPlayer(this,mGameMonitor, PLAYERS.P1, GameUtils.currentUserName, electedHost, myTurn);
      player1.setCardView((ImageView) findViewById(R.id.cardPlayer1));
    PLAYERS secondTurn = GameUtils.nextPlayer(myTurn);
    player2 = new NetworkPlayer(this, mGameMonitor, PLAYERS.P2, players.get(secondTurn.name()), false, secondTurn);
      player2.setCardView((ImageView) findViewById(R.id.cardPlayer2));
    PLAYERS thirdTurn = GameUtils.nextPlayer(secondTurn);
    player3 = new NetworkPlayer(this, mGameMonitor, PLAYERS.P3, players.get(thirdTurn.name()), false, thirdTurn);
      player3.setCardView((ImageView) findViewById(R.id.cardPlayer3));
    PLAYERS fourthTurn = GameUtils.nextPlayer(thirdTurn);
    player4 = new NetworkPlayer(this, mGameMonitor, PLAYERS.P4, players.get(fourthTurn.name()), false, fourthTurn);
      player4.setCardView((ImageView) findViewById(R.id.cardPlayer4));
    evHandler = new CardTouchHandler(this, mGameMonitor);
    evHandler.setSlotView((ImageView) findViewById(R.id.cardPlayer1));
    playersArr.add((NetworkPlayer)player1);playersArr.add((NetworkPlayer)player2);playersArr.add((NetworkPlayer)player3);playersArr.add((NetworkPlayer)player4);
    this.updateTeamNames();
    
    // If getting or registering on the client throws, a toast is posted and finish is requested;
    // finish only marks the activity to close, so the dealing below still runs.
    try {
      GameLog.logSilently("WaitingRoomActivity","OnCreate");
      theClient = WarpClient.getInstance();
      ((GameMonitorNetwork) mGameMonitor).setClient(theClient);
      theClient.addZoneRequestListener(this);
      theClient.addRoomRequestListener(this);  
      theClient.addNotificationListener((GameMonitorNetwork)mGameMonitor);
      theClient.addUpdateRequestListener((GameMonitorNetwork)mGameMonitor);
      listenersInit = true;
    } catch (Exception e) {
      errorMsg = "Exception in Initilization";
      this.runOnUiThread(errorRunnable);
      this.finish();
    }

    // After dealing, the first non-reserved player in turn order is given the auto flag, and its
    // seat becomes both dealer and current player.
    distributeCards(cards);
    PLAYERS bidder = chooseNextPlayer();
    mGameMonitor.setCurrentDealer(bidder);
    mGameMonitor.setCurrentPlayer(bidder);
    mGameMonitor.setNetwork(true);
    mGameMonitor.getScoreCard().setOnline(true);
    // Only the client whose own player got the auto flag starts the turn timer and shows DIALOG_PICK_BIDS.
    if (playersArr.get(0).isAutoPlay()) {
      ((GameMonitorNetwork)mGameMonitor).kickCountdown.startCountdown();
      showGameDialog(DIALOG_PICK_BIDS);
    }
  }
  
  @Override
  protected GameMonitor createGameMonitor() {
    GameMonitor gameMonitor = new GameMonitorNetwork(this);
    gameMonitor.setNetwork(true);
    return gameMonitor;
  }
  
  private void updateTeamNames() {
    ((TextView)findViewById(R.id.tvTeam1Name)).setText(playersArr.get(0).getPlayerName() + "/" + playersArr.get(2).getPlayerName() + ": ");
    ((TextView)findViewById(R.id.tvTeam2Name)).setText(playersArr.get(1).getPlayerName() + "/" + playersArr.get(3).getPlayerName() + ": ");
    for(int j =0;j<playersArr.size();j++)
      playersNames[j] = playersArr.get(j).getPlayerName();
  }
  
  // Marks the first non-reserved player, searched in order P1..P4, as the auto player and returns its seat.
  private PLAYERS chooseNextPlayer() {
    // Every flag is cleared first, so at most one player holds it afterwards; null is returned
    // when all four seats are reserved.
    for (NetworkPlayer pl: playersArr) {
      pl.setAutoPlay(false);                                                                                        
    }
  
    // The search goes by turn seat, not list order: with turn seats [P3, P4, P1, P2] and none
    // reserved, the third entry (turn seat P1) is flagged and its getSeat value returned.
    for (NetworkPlayer player : playersArr) {
      if (player.getTurnSeat() == PLAYERS.P1 && !player.isNameReserved()) 
      {
        player.setAutoPlay(true);
        return player.getSeat();
      }
    }
    for (NetworkPlayer player : playersArr) {
      if (player.getTurnSeat() == PLAYERS.P2 && !player.isNameReserved()) 
      {
        player.setAutoPlay(true);
        return player.getSeat();
      }
    }
    for (NetworkPlayer player : playersArr) {
      if (player.getTurnSeat() == PLAYERS.P3 && !player.isNameReserved()) 
      {
        player.setAutoPlay(true);
        return player.getSeat();
      }
    }
    for (NetworkPlayer player : playersArr) {
      if (player.getTurnSeat() == PLAYERS.P4 && !player.isNameReserved()) 
      {
        player.setAutoPlay(true);
        return player.getSeat();
      }
    }
    return null;
  }
  @Override
  public void onDebouncedClick(View v) {
    super.onDebouncedClick(v);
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
    int block1 = GameUtils.playerToIndex(((NetworkPlayer)player1).getTurnSeat());
    int block2 = GameUtils.playerToIndex(((NetworkPlayer)player2).getTurnSeat());
    int block3 = GameUtils.playerToIndex(((NetworkPlayer)player3).getTurnSeat());
    int block4 = GameUtils.playerToIndex(((NetworkPlayer)player4).getTurnSeat());
    // The seat indices are lowered by one to start at zero; an index of 3 becomes block 2, which
    // reads sortedCards 26 to 38.
    block1--;block2--;block3--;block4--;
    
    for (int i = 0; i < 13; i++) {
      player1.addCard((ImageView) (bottom.getChildAt(i)), sortedCards.get(block1 * 13 + i) , true);
      player2.addCard((ImageView) (right.getChildAt(i)), sortedCards.get(block2 * 13 + i), false);
      player3.addCard((ImageView) (top.getChildAt(i)), sortedCards.get(block3 * 13 + i), false);
      player4.addCard((ImageView) (left.getChildAt(i)), sortedCards.get(block4 * 13 + i), false);
    }
  }

  public void startRound(ArrayList<CardSuitNumber> deck) {
    
    distributeCards(deck);
    clearCardHighlights();
    updateTeamEats();
  }
  
  @Override
  public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
    // Only a failure is reported, by putting the result code into errorMsg and posting the toast;
    // onJoinRoomDone does the same.
    if(event.getResult() == WarpResponseResultCode.SUCCESS) {
      GameLog.logSilently(TAG, "GetLiveRoomInfo successful");
    }
    else {
      errorMsg = "Exception in GetLiveRoomInfo with code: " + event.getResult();
      this.runOnUiThread(errorRunnable);
    }
  }
  @Override
  public void onJoinRoomDone(RoomEvent event) {
    if(event.getResult() == WarpResponseResultCode.SUCCESS) {
      GameLog.logSilently(TAG, "Joined to Room");
    }
    else {
      errorMsg = "Exception in Join room with code: " + event.getResult();
      this.runOnUiThread(errorRunnable);
    }
  }
  private void updateRoomProperty(PLAYERS turnSeat, String status) {
    // Writes one room property keyed by the seat name; clearing seat P3 sends {"P3": ""}.
    HashMap<String, Object> props = new HashMap<String, Object>();
    props.put(turnSeat.name(), status);
    theClient.updateRoomProperties(roomId, props, null);
    
  }
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    GameLog.logSilently("Game", "Action " + event.getAction() + " X " + event.getX() + " Y " + event.getY());
    if(mGameMonitor.isPlayerOne(mGameMonitor.getCurrentPlayer()) && !mGameMonitor.isBidding()) {
      CardImageHolder pendingCard = evHandler.onTouch(player1,event);
      NetworkPlayer myPlayer = playersArr.get(0);
      myPlayer.pendingCard = pendingCard;
      if(pendingCard != null) {
          PlayCardMessage message = new PlayCardMessage(pendingCard.getCard(),myPlayer.getTurnSeat());
          theClient.sendUpdatePeers(message.toBytes());
          ((GameMonitorNetwork)mGameMonitor).kickCountdown.stopCountdown();
      }
    }
    else {
      GameLog.logSilently("Game", "Not your turn to choose a card or it is bidding time");
    }
    return true;
  }

  @Override
  public void onCreateRoomDone(RoomEvent event) {
  }
    
  @Override
  public void onDeleteRoomDone(RoomEvent event) {
  }
  
  @Override
  public void onGetAllRoomsDone(AllRoomsEvent event) {
  }
  
  @Override
  public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
  }
  
  @Override
  public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {
  }
  
  @Override
  public void onGetOnlineUsersDone(AllUsersEvent event) {
  }
  
  @Override
  public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
  }
  
  @Override
  public void onSubscribeRoomDone(RoomEvent event) {
  }
  
  @Override
  public void onUnSubscribeRoomDone(RoomEvent event) {
  }
  
  @Override
  public void onUpdatePropertyDone(LiveRoomInfoEvent event) {
  }
  
  @Override
  public void onLockPropertiesDone(byte result) {
  }
  
  @Override
  public void onUnlockPropertiesDone(byte result) {
  }
  
  @Override
  public void onJoinAndSubscribeRoomDone(RoomEvent event) {
  }
  
  @Override
  public void onLeaveAndUnsubscribeRoomDone(RoomEvent event) {
  }
  
  @Override
  public void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {
  }

  @Override
  public void onGetAllRoomsCountDone(AllRoomsEvent event) {
  }

  @Override
  public void onGetOnlineUsersCountDone(AllUsersEvent event) {
  }

  @Override
  public void onGetUserStatusDone(LiveUserInfoEvent event) {
  }

  @Override
  public void onLeaveRoomDone(RoomEvent event) {
  }
	public void leaveAndFinish() {
		// Called from onStop; finish is requested only if the activity is not already finishing.
		theClient.unsubscribeRoom(roomId);
		theClient.leaveRoom(roomId);
		if (!isFinishing()) 
		  finish();
	}
	public void onUserLeft(RoomData roomData, String leavingUser) {
	  
	  if(!GameUtils.currentUserName.equals(leavingUser)) {
	    boolean done = mGameMonitor.getScoreCard().isGameOver();
	    if(!done) {
        for (NetworkPlayer pl : playersArr)  {
          if(pl.getPlayerName().equals(leavingUser))  {
            pl.setPlayerName("Bot");
            pl.setNameReserved(true);
            if(pl.isAutoPlay()) {
              chooseNextPlayer();
            }
            // Only the client that holds the auto flag after that choice records a loss for the
            // leaver, clears that seat's room property and plays the reserved seat's turn.
            if(playersArr.get(0).isAutoPlay()) {
              if(!done) {
                leaderboardScore.adjustScore(leavingUser, false);
              }
              updateRoomProperty(pl.getTurnSeat() , "");
              ((GameMonitorNetwork)mGameMonitor).playReservedPlayerTurn();
            }
          }
        }
      }
    }
    
  }

  @Override
  protected void onGameEnded(int winTeam, int[] score) {
    // Team 1 holds this user (indices 0 and 2), so a winTeam of 1 records a win for the current
    // user and any other value records a loss.
    if (winTeam == 1) {
      leaderboardScore.adjustScore(GameUtils.currentUserName, true);
    }
    else {
      leaderboardScore.adjustScore(GameUtils.currentUserName, false);
    }
    GameUtils.logService.setEvent("Online Game finished", new App42CallBack() {
      public void onSuccess(Object response) {
      }

      public void onException(Exception ex) {
      }
    });
  }
}
