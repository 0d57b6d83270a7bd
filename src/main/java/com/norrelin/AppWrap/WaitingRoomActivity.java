/*
 * Runs the waiting room for a four-seat online game: onCreate joins and subscribes to the room
 * named in the intent, and a seat is claimed by locking its room property and then writing a name
 * into it. Property updates redraw the seat labels, and once all four seats hold names the host
 * shuffles a deck and sends it to the peers; receiving that deal starts a short countdown that
 * opens the game screen with the seat map, cards and seat index. A two-minute wait timer runs
 * meanwhile, during which the host fills an empty seat with an unused bot name every 23rd tick,
 * and when it ends the countdown starts anyway. seatLockPending tells the lock callback whether a
 * lock was for a bot or for the user.
 */
package com.norrelin.AppWrap;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.Ralvinia.Lite.BaseActivity;
import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.GameConstants;
import com.Ralvinia.Lite.GameLog;
import com.Ralvinia.Lite.Game_online;
import com.Ralvinia.Lite.MyApplication;
import com.Ralvinia.Lite.R;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WaitingRoomActivity extends BaseActivity implements
NotifyListener, RoomRequestListener, UpdateRequestListener, ZoneRequestListener {
	/**
	 * Created in bindViews and used to post countdownTick; onStop and onBackPressed remove pending
	 * ticks through it.
	 */
	private Handler handler;
	private CountDownTimer waitTimer;
	/**
	 * Seconds left in the starting countdown: set to 5 for seat 1 and 3 for other seats, then
	 * lowered by one on each tick.
	 */
	private int countdownSeconds = 5;
	
	private WarpClient warpClient;
	/* Player names */
	private TextView player1View;
	private TextView player2View;
	private TextView player3View;
	private TextView player4View;
	/* Sit-at buttons */
	private TextView sit1View;
	private TextView sit2View;
	private TextView sit3View;
	private TextView sit4View;
	private TextView waitingTextView;
	private TextView waitingNumView;
	
	/* Non-View fields */
	private final String gameTag = "Game_online";
	/**
	 * Room id, room type and the creator flag all come from the launching intent in onCreate,
	 * which overwrites these defaults.
	 */
	private String roomId = "";
	private String roomType = "61";
	/**
	 * Claimed seat, 1 to 4 for P1 to P4, or 0 while the user has none; 0 keeps empty-seat buttons
	 * visible in updateSeatViews and makes the starting countdown leave the room.
	 */
	private int seatIndex = 0;
	private boolean isCreator = false;
	/**
	 * True only for the creator, who sits in P1; it gates dealing and bot filling and is passed to
	 * the game as the host flag.
	 */
	private boolean hostSeated = false;

	/* True while a free seat is being locked to place a bot in it */
	private boolean seatLockPending = false;
	/**
	 * Set just before errorExitTask is posted, which shows it in a toast.
	 */
	String errorMessage = "Error";
	/**
	 * Maps seat names P1 to P4 to player names; holds only the creator's entry until
	 * updateSeatViews replaces it with the room properties.
	 */
	HashMap<String, Object> playerNames = new HashMap<String, Object>();
	/**
	 * Keeps the four listener add and remove calls paired across onCreate, onResume, onPause and
	 * onBackPressed, so none is added or removed twice.
	 */
	private boolean listenersRegistered = false;
	/**
	 * Stays null until a deal arrives in onUpdatePeersReceived; it is passed to the game even if
	 * the wait timer ended without a deal.
	 */
	ArrayList<CardSuitNumber> dealtCards = null;

	/**
	 * Listeners are dropped while paused and added back in onResume, so server callbacks through
	 * them do not reach a paused screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (listenersRegistered) {
			warpClient.removeZoneRequestListener(this);
			warpClient.removeRoomRequestListener(this);
			warpClient.removeNotificationListener(this);
			warpClient.removeUpdateRequestListener(this);
			listenersRegistered = false;
		}
	}

	/**
	 * Frees the seat by writing an empty name to seatIndex, then unsubscribes, leaves the room and
	 * stops both timers; with seatIndex 0 the update names no seat.
	 */
	@Override
	public void onBackPressed() {
		/* Release server resources */
		if (listenersRegistered) {
			warpClient.removeZoneRequestListener(this);
			warpClient.removeRoomRequestListener(this);
			warpClient.removeNotificationListener(this);
			warpClient.removeUpdateRequestListener(this);
			listenersRegistered = false;
		}
		this.setSeatProperty(seatIndex, "");
		warpClient.unsubscribeRoom(roomId);
		warpClient.leaveRoom(roomId);
		this.cancelWaitTimer();
		this.handler.removeCallbacks(countdownTick);
		super.onBackPressed();
	}

	/**
	 * onCreate already registers the listeners and sets the flag, so the first resume adds
	 * nothing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!listenersRegistered) {
			warpClient.addZoneRequestListener(this);
			warpClient.addRoomRequestListener(this);
			warpClient.addNotificationListener(this);
			warpClient.addUpdateRequestListener(this);
			this.listenersRegistered = true;
		}
	}

	/**
	 * Stops the wait timer and any pending tick so the countdown cannot launch the game from a
	 * stopped screen; neither is restarted on return.
	 */
	@Override
	protected void onStop() {
		this.cancelWaitTimer();
		this.handler.removeCallbacks(countdownTick);
		super.onStop();
	}

	/**
	 * Views are bound before the timer starts because startWaitingTimer writes to them, and
	 * listeners are registered before joinRoom and subscribeRoom so their results reach
	 * onJoinRoomDone and onSubscribeRoomDone.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.game_waiting);

		roomId = getIntent().getStringExtra(AppConstants.roomIdKey);
		roomType = getIntent().getStringExtra(AppConstants.roomTypeKey);
		isCreator = getIntent().getBooleanExtra(AppConstants.creatorKey, false);

		bindViews();
		try {			
			GameLog.logSilently("WaitingRoomActivity", "OnCreate");
			warpClient = WarpClient.getInstance();
			warpClient.addZoneRequestListener(this);
			warpClient.addRoomRequestListener(this);
			warpClient.addNotificationListener(this);
			warpClient.addUpdateRequestListener(this);
			this.listenersRegistered = true;
			warpClient.joinRoom(roomId);
			warpClient.subscribeRoom(roomId);
		} catch (Exception e) {
			// Any exception while getting the client or joining shows this message and closes the
			// screen.
			errorMessage = "Exception in Initilization";
			runOnUiThread(errorExitTask);
		}
		// Records this screen with the log service; both outcomes are ignored.
		GameUtils.logService.setEvent("Waiting Room", new App42CallBack() {
			
			@Override
			public void onSuccess(Object response) {
			}
			
			@Override
			public void onException(Exception exception) {
			}
		});
		this.startWaitingTimer();
	}

	/**
	 * Looks up the views and sets this activity as click listener of the sit buttons. For the
	 * creator, P1 takes its name locally without a lock, seatIndex becomes 1 and all sit buttons
	 * are hidden; other users see all four buttons until room properties show which seats are
	 * taken.
	 */
	private void bindViews() {
		player1View = ((TextView) findViewById(R.id.tvWaitingPlayer1));
		player2View = ((TextView) findViewById(R.id.tvWaitingPlayer2));
		player3View = ((TextView) findViewById(R.id.tvWaitingPlayer3));
		player4View = ((TextView) findViewById(R.id.tvWaitingPlayer4));
		waitingTextView = (TextView) findViewById(R.id.tvWaitingText);
		waitingNumView = (TextView) findViewById(R.id.tvWaitingNum);

		sit1View = ((TextView) findViewById(R.id.tvSit1));
		sit1View.setVisibility(View.GONE);
		sit1View.setOnClickListener(this);
		sit2View = ((TextView) findViewById(R.id.tvSit2));
		sit2View.setOnClickListener(this);
		sit3View = ((TextView) findViewById(R.id.tvSit3));
		sit3View.setOnClickListener(this);
		sit4View = ((TextView) findViewById(R.id.tvSit4));
		sit4View.setOnClickListener(this);

		if (isCreator) {
			playerNames.put(GameConstants.PLAYERS.P1.name(),
					GameUtils.currentUserName);
			player1View.setText(GameUtils.currentUserName);
			sit1View.setVisibility(View.GONE);
			sit2View.setVisibility(View.GONE);
			sit3View.setVisibility(View.GONE);
			sit4View.setVisibility(View.GONE);
			this.seatIndex = 1;
            hostSeated=true;
		} else {
			sit1View.setVisibility(View.VISIBLE);
			sit2View.setVisibility(View.VISIBLE);
			sit3View.setVisibility(View.VISIBLE);
			sit4View.setVisibility(View.VISIBLE);
		}
		this.handler = new Handler();
	}

	/**
	 * Runs on the UI thread, since callers post it with runOnUiThread from server callbacks; it
	 * unsubscribes but does not leave the room before finishing.
	 */
	private Runnable errorExitTask = new Runnable() {
		@Override
		public void run() {
			GameUtils.showToast(WaitingRoomActivity.this, errorMessage);
			warpClient.unsubscribeRoom(roomId);
			finish();
		}
	};

	/**
	 * Returns the first of P1 to P4 whose name in playerNames is missing or empty, e.g. P1 named
	 * and P2 empty gives P2; when all four hold names it still returns P4.
	 */
	private GameConstants.PLAYERS findFirstFreeSeat() {
		String player1=(String) this.playerNames.get(GameConstants.PLAYERS.P1
				.name());
		GameConstants.PLAYERS freeSeat;
		if (player1 == null || player1.length() == 0) {
			// This seat is free, take it..
			freeSeat = GameConstants.PLAYERS.P1;
		} else {
			String player2=(String)this.playerNames.get(GameConstants.PLAYERS.P2
					.name());
			if (player2 == null || player2.length() == 0) {
				freeSeat = GameConstants.PLAYERS.P2;
			} else {
				String player3=(String) this.playerNames.get(GameConstants.PLAYERS.P3
						.name());
				if (player3 == null || player3.length() == 0) {
					freeSeat = GameConstants.PLAYERS.P3;
				} else {
					String player4=(String) this.playerNames.get(GameConstants.PLAYERS.P4
							.name());
					if (player4 == null || player4.length() == 0) {
						freeSeat = GameConstants.PLAYERS.P4;
					} else {
						freeSeat = GameConstants.PLAYERS.P4;
					}
				}
			}
		}
		return freeSeat;
	}

	/**
	 * The flag is set before locking so that onLockPropertiesDone names a bot rather than the
	 * user; the free seat is looked up again when the lock succeeds, from playerNames as it is at
	 * that time.
	 */
	private void lockSeatForBot() {
		this.seatLockPending = true;
		HashMap<String, Object> newProperties = new HashMap<String, Object>();

		GameConstants.PLAYERS freeSeat = findFirstFreeSeat();
		newProperties.put(freeSeat.name(), "");
		warpClient.lockProperties(newProperties);
	}

	/**
	 * Each sit button locks its seat property and records seatIndex at once; the user's name is
	 * written only after the lock succeeds. Clicks are ignored while a bot lock is pending, since
	 * that flag would send the user's lock down the bot path.
	 */
	@Override
	public void onDebouncedClick(View v) {
		if (this.seatLockPending) {
			// Ignore seat clicks while a bot seat is being locked..
			return;
		}

		HashMap<String, Object> newProperties = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.tvSit1:
			newProperties.put(GameConstants.PLAYERS.P1.name(), "");
			seatIndex = 1;
			warpClient.lockProperties(newProperties);
			break;

		case R.id.tvSit2:
			newProperties.put(GameConstants.PLAYERS.P2.name(), "");
			seatIndex = 2;
			warpClient.lockProperties(newProperties);
			break;

		case R.id.tvSit3:
			newProperties.put(GameConstants.PLAYERS.P3.name(), "");
			seatIndex = 3;
			warpClient.lockProperties(newProperties);
			break;

		case R.id.tvSit4:
			newProperties.put(GameConstants.PLAYERS.P4.name(), "");
			seatIndex = 4;
			warpClient.lockProperties(newProperties);
			break;
		}
		// After choosing seat 2, 3 or 4, all sit buttons are hidden.
		if (seatIndex > 1) {
			sit1View.setVisibility(View.GONE);
			sit2View.setVisibility(View.GONE);
			sit3View.setVisibility(View.GONE);
			sit4View.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-posts itself every delayMs until the count reaches 0; from 3, the ticks show 2 and 1, and
	 * the third, about three seconds in, starts the game.
	 */
	private Runnable countdownTick = new Runnable() {
		@Override
		public void run() {
			countdownSeconds--;
			if (countdownSeconds <= 0) {
				waitingTextView.setVisibility(View.INVISIBLE);
				waitingNumView.setVisibility(View.INVISIBLE);
				startGameActivity();
			} else {
				waitingNumView.setText("" + countdownSeconds);
				handler.postDelayed(countdownTick, AppConstants.delayMs);
			}
		}
	};

	/**
	 * Reached when the wait timer ends or a deal arrives. A user with no seat gets the full-room
	 * toast and leaves the room; seat 1 counts down from 5 and other seats from 3.
	 */
	private void startStartingCountdown() {
		cancelWaitTimer();
		if (seatIndex==0) {
			GameUtils.showToast(WaitingRoomActivity.this, "Game is full..Sorry!");
			warpClient.unsubscribeRoom(roomId);
			warpClient.leaveRoom(roomId);
			
			finish();
		}
		if (seatIndex==1) {
			countdownSeconds = 5;
		}else{
			countdownSeconds=3;
		}
		waitingNumView.setText("" + countdownSeconds);
		waitingTextView.setText(getString(R.string.waiting_room_starting));
		waitingTextView.setVisibility(View.VISIBLE);
		waitingNumView.setVisibility(View.VISIBLE);
		handler.postDelayed(countdownTick, AppConstants.delayMs);
	}

	/**
	 * True only when P1 to P4 all hold non-empty names, checked in order and stopping at the first
	 * empty one; a missing key gives null and the length call throws.
	 */
	private boolean allSeatsFilled(HashMap<String, Object> properties) {
		String name = (String) properties.get(GameConstants.PLAYERS.P1.name());
		if (name.length() > 0) {
			name = (String) properties.get(GameConstants.PLAYERS.P2.name());
			if (name.length() > 0) {
				name = (String) properties.get(GameConstants.PLAYERS.P3.name());
				if (name.length() > 0) {
					name = (String) properties.get(GameConstants.PLAYERS.P4
							.name());
					if (name.length() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A failure closes the screen; result 4 is reported as Full Room and any other code by its
	 * number.
	 */
	@Override
	public void onJoinRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			GameLog.logSilently(gameTag, "Joined to Room");
		} else {
			String extra;
			if (event.getResult() == 4) {
				extra = "Full Room";
			} else {
				extra = String.valueOf(event.getResult());
			}
			errorMessage = "Exception in Join room with code: " + extra;
			runOnUiThread(errorExitTask);
		}
	}
	
	/**
	 * Counts 120000 ms in 1000 ms ticks, so the label shows minutes and seconds mod 60 without
	 * padding: 65000 ms left shows 1:5. For the host, every 23rd tick locks a seat for a bot, and
	 * at the end the starting countdown begins however many seats are filled.
	 */
	private void startWaitingTimer() {		
		waitingNumView.setText("2:00");
		waitingTextView.setText(getString(R.string.waiting_room_looking));
		waitingTextView.setVisibility(View.VISIBLE);
		waitingNumView.setVisibility(View.VISIBLE);
		waitTimer = new CountDownTimer(120000, 1000) {
			int tickCount=0;
			@Override
			public void onFinish() {
				waitingNumView.setText("0 sec");
				startStartingCountdown();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tickCount++;
				long minutes = TimeUnit.MILLISECONDS
						.toMinutes(millisUntilFinished);
				long seconds = TimeUnit.MILLISECONDS
						.toSeconds(millisUntilFinished);
				waitingNumView.setText(String.valueOf(minutes) + ":" + seconds
						% 60);
				if (hostSeated && tickCount==23) {
					tickCount=0;
					lockSeatForBot();
				}
			}
		};
		waitTimer.start();
	}

	/**
	 * Returns false and does nothing when no timer has been made yet.
	 */
	private boolean cancelWaitTimer() {
		if (waitTimer != null) {
			waitTimer.cancel();
			return true;
		}
		return false;
	}

	/**
	 * Hands the host flag, seat map, dealt cards, seat index, room details and creator flag to the
	 * game screen as extras, then finishes this screen.
	 */
	private void startGameActivity() {
		GameLog.logSilently("Game_Online", "Game has started");
		Intent intent = new Intent(this, Game_online.class);
	
		intent.putExtra(AppConstants.hostKey, hostSeated);
        intent.putExtra(AppConstants.propKey, playerNames);
        intent.putExtra(AppConstants.cardsKey, dealtCards);
        intent.putExtra(AppConstants.playerKey, seatIndex);
        intent.putExtra(AppConstants.roomIdKey, roomId);
        intent.putExtra(AppConstants.roomTypeKey, roomType);
        intent.putExtra(AppConstants.creatorKey, isCreator);
        intent.putExtra("Allowed", true);
		startActivity(intent);		
		finish();
	}

	/**
	 * On success, writes a name into the locked seat: a bot name into the first free seat when
	 * seatLockPending is set, else the user's name into seatIndex. A failed lock closes the screen
	 * with the seat-taken message.
	 */
	@Override
	public void onLockPropertiesDone(byte result) {
		if (result == WarpResponseResultCode.SUCCESS) {
			if (seatLockPending) {
				/* Place a bot in the first free seat */
				setSeatProperty(GameUtils.playerToIndex(this
						.findFirstFreeSeat()), this.pickUnusedName());
			} else {
				setSeatProperty(seatIndex, GameUtils.currentUserName);
			}
		} else {
			errorMessage = "Seat is taken by someone else: " + result;
			runOnUiThread(errorExitTask);
		}
	}
   
   /**
    * Draws random bot names until one matches no value in playerNames; the loop ends only on such
    * a miss, so at least one bot name must be unused, and every value must be a string.
    */
   private String pickUnusedName(){
	   Collection<Object> pValues=this.playerNames.values();
	   Random rand=new Random();
	   boolean bFoundSame;
	   int whichName;
	   do {
		bFoundSame=false;
        whichName=rand.nextInt(MyApplication.botNames.length);
        for (String name : (Collection<String>) (Collection) pValues) {
			if (name.equals(MyApplication.botNames[whichName])) {
				bFoundSame=true;
				break;
			}
		}		
	} while (bFoundSame);
	   return MyApplication.botNames[whichName];
   }

	/**
	 * Unlock results are not checked.
	 */
	@Override
	public void onUnlockPropertiesDone(byte result) {
	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {
	}
    
    /**
     * Maps index 1 to 4 onto P1 to P4 and sends that one property to the room; any other index
     * sends an empty map.
     */
    private void setSeatProperty(int index, String player){
    	HashMap<String, Object> updProperties = new HashMap<String, Object>();
		switch (index) {
		case 1:
			updProperties.put(GameConstants.PLAYERS.P1.name(), player);
			break;
		case 2:
			updProperties.put(GameConstants.PLAYERS.P2.name(), player);
			break;
		case 3:
			updProperties.put(GameConstants.PLAYERS.P3.name(), player);
			break;
		case 4:
			updProperties.put(GameConstants.PLAYERS.P4.name(), player);
			break;
		}
		warpClient.updateRoomProperties(roomId, updProperties, null);
    }
	/**
	 * Result of this user's own property update. On success the UI thread redraws the seats, the
	 * host deals once all four seats are named, and all four seat locks are released.
	 * seatLockPending is cleared whatever the result.
	 */
	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSeatViews(event.getProperties());
					if (allSeatsFilled(event.getProperties())) {
						if (hostSeated) {
							distributeCards();
						}
					}
					String[] locks = new String[] { GameConstants.PLAYERS.P1.name(),
							GameConstants.PLAYERS.P2.name(),
							GameConstants.PLAYERS.P3.name(),
							GameConstants.PLAYERS.P4.name() };
					warpClient.unlockProperties(locks);
				}
			});
		} else {
			errorMessage = "Seat is taken by someone else: " + event.getResult();
			runOnUiThread(errorExitTask);
		}
		this.seatLockPending = false;
	}

	/**
	 * Room and lobby notifications that do not affect seating are ignored here.
	 */
	@Override
	public void onUserPaused(String locId, boolean isLobby, String username) {
	}

	@Override
	public void onUserResumed(String locId, boolean isLobby, String username) {
	}

	@Override
	public void onGameStarted(String sender, String roomId, String nextTurn) {
	}

	@Override
	public void onGameStopped(String sender, String roomId) {
	}

	@Override
	public void onUserLeftRoom(RoomData roomData, String username) {
	}

	@Override
	public void onUserJoinedRoom(RoomData roomData, String username) {
	}

	@Override
	public void onUserLeftLobby(LobbyData lobbyData, String username) {
	}

	@Override
	public void onUserJoinedLobby(LobbyData lobbyData, String username) {
	}

	@Override
	public void onChatReceived(ChatEvent chatEvent) {
	}

	@Override
	public void onPrivateChatReceived(String sender, String message) {
	}

	@Override
	public void onMoveCompleted(MoveEvent event) {
	}

	@Override
	public void onNextTurnRequest(String lastTurn) {
	}

	/**
	 * Result of sendUpdatePeers for the deal; a failure closes the screen.
	 */
	@Override
	public void onSendUpdateDone(byte result) {
		if (result == WarpResponseResultCode.SUCCESS) {
			GameLog.logSilently(gameTag, "onSendUpdateDone successful");
		} else {
			errorMessage = "Exception in onSendUpdateDone with code: " + result;
			runOnUiThread(errorExitTask);
		}
	}

	/**
	 * Changes made by this user are skipped here, as onUpdatePropertyDone handles them. For others
	 * the seats are redrawn, and the host deals when all four seats are named and the lock table
	 * is not empty.
	 */
	@Override
	public void onUserChangeRoomProperty(final RoomData roomData,
			String sender, final HashMap<String, Object> properties,
			final HashMap<String, String> lockedPropertiesTable) {
		if (!sender.equals(GameUtils.currentUserName)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateSeatViews(properties);
					if (allSeatsFilled(properties)
							&& lockedPropertiesTable.size() > 0) {
						if (hostSeated) {
							distributeCards();
						}
					}
				}
			});
		}
	}

	@Override
	public void onPrivateUpdateReceived(String sender, byte[] update,
			boolean fromUdp) {
	}

	/**
	 * Replaces playerNames with the room map, so findFirstFreeSeat and pickUnusedName see the
	 * latest seats. A named seat hides its button; an empty one shows a Bot label and shows its
	 * button again only while the user has no seat. Null properties are ignored, but each seat key
	 * must be present.
	 */
	private void updateSeatViews(HashMap<String, Object> properties) {
		if (properties != null) {
			this.playerNames = properties;
			String player1 = (String) properties.get(GameConstants.PLAYERS.P1
					.name());
			if (player1.length() > 0) {
				player1View.setText(player1);
				sit1View.setVisibility(View.GONE);
			} else {
				player1View.setText("Bot1");
				if (this.seatIndex == 0) {
					sit1View.setVisibility(View.VISIBLE);
				}
			}
			String player2 = (String) properties.get(GameConstants.PLAYERS.P2
					.name());
			if (player2.length() > 0) {
				player2View.setText(player2);
				sit2View.setVisibility(View.GONE);
			} else {
				player2View.setText("Bot2");
				if (this.seatIndex == 0) {
					sit2View.setVisibility(View.VISIBLE);
				}
			}
			String player3 = (String) properties.get(GameConstants.PLAYERS.P3
					.name());
			if (player3.length() > 0) {
				player3View.setText(player3);
				sit3View.setVisibility(View.GONE);
			} else {
				player3View.setText("Bot3");
				if (this.seatIndex == 0) {
					sit3View.setVisibility(View.VISIBLE);
				}
			}
			String player4 = (String) properties.get(GameConstants.PLAYERS.P4
					.name());
			if (player4.length() > 0) {
				player4View.setText(player4);
				sit4View.setVisibility(View.GONE);
			} else {
				player4View.setText("Bot4");
				if (this.seatIndex == 0) {
					sit4View.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shuffles a fresh deck and sends it, with the host's seatIndex, to the room's peers as one
	 * CardMessage.
	 */
	private void distributeCards() {
		GameLog.logSilently(gameTag, "distributeInitialCards");
		ArrayList<CardSuitNumber> deck = GameUtils.createShuffledDeck();
		GameLog.dumpCardList(false, gameTag, deck);
		// Serialize the cards and put them in byte buffer
		byte[] messageBytes = (new CardMessage(deck, seatIndex)).toBytes();
		warpClient.sendUpdatePeers(messageBytes);
	}

	/**
	 * Every peer update here is read as a deal of DECK_SIZE cards. A readable deal stops the wait
	 * timer and starts the countdown, while a null card list only shows a toast; dealtCards is set
	 * on the callback thread and read on the UI thread.
	 */
	@Override
	public void onUpdatePeersReceived(UpdateEvent event) {
		GameLog.logSilently(gameTag, "onUpdatePeersReceived");
		byte[] data = event.getUpdate();
		CardMessage message = new CardMessage(data, GameConstants.DECK_SIZE);
		if (data != null) {
			dealtCards = message.readCards();
			GameLog.dumpCardList(false, gameTag, dealtCards);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (dealtCards != null) {
						cancelWaitTimer();
						startStartingCountdown();
					} else {
						GameUtils.showToast(WaitingRoomActivity.this, "Cards distribution went wrong..aborting");
					}
				}
			});
		}
	}

	/**
	 * Join and subscribe are called separately in onCreate, so the combined results are not
	 * handled.
	 */
	@Override
	public void onJoinAndSubscribeRoomDone(RoomEvent event) {
	}

	@Override
	public void onLeaveAndUnsubscribeRoomDone(RoomEvent event) {
	}

	@Override
	public void onLeaveRoomDone(RoomEvent event) {
	}

	/**
	 * A joiner then fetches the live room info to show who is seated; the creator has already
	 * placed itself in P1.
	 */
	@Override
	public void onSubscribeRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			GameLog.logSilently(gameTag, "Subscribed to Room");
			if (!isCreator) {
				warpClient.getLiveRoomInfo(roomId);
			}
		} else {
			errorMessage = "Exception in Subscribe room with code: "
					+ event.getResult();
			runOnUiThread(errorExitTask);
		}
	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent event) {
	}

	@Override
	public void onCreateRoomDone(RoomEvent event) {
	}

	@Override
	public void onDeleteRoomDone(RoomEvent event) {
	}

	@Override
	public void onGetAllRoomsCountDone(AllRoomsEvent event) {
	}

	@Override
	public void onGetAllRoomsDone(AllRoomsEvent event) {
	}

	/**
	 * Shows the current seats on the UI thread; a failure closes the screen.
	 */
	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			GameLog.logSilently(gameTag, "GetLiveRoomInfo successful");
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameLog.logSilently(gameTag, "GetLiveRoomInfo UpdateWaiting");

					updateSeatViews(event.getProperties());
				}
			});
		} else {
			errorMessage = "Exception in GetLiveRoomInfo with code: "
					+ event.getResult();
			runOnUiThread(errorExitTask);
		}
	}

	/**
	 * User, online and custom data results are not used by this screen.
	 */
	@Override
	public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {
	}

	@Override
	public void onGetOnlineUsersCountDone(AllUsersEvent event) {
	}

	@Override
	public void onGetOnlineUsersDone(AllUsersEvent event) {
	}

	@Override
	public void onGetUserStatusDone(LiveUserInfoEvent event) {
	}

	@Override
	public void onSendPrivateUpdateDone(byte result) {
	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
	}

}
