/*
 * Lobby screen that connects the current user to the multiplayer service, lists open rooms and
 * opens the waiting room for a chosen or newly created room. A successful connect triggers
 * reloadRooms, which clears the list, asks for the online user count and starts a chain of room
 * queries by joined count from 4 down to 1. Each answer adds rooms to the shared rooms vector and
 * starts the next query, and the last one dismisses the progress dialog. Listeners are removed in
 * onPause and re-added in onResume, so callbacks only arrive while the screen is in the
 * foreground.
 */
package com.norrelin.AppWrap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ralvinia.Lite.GameConstants;
import com.Ralvinia.Lite.R;
import com.Ralvinia.Lite.Settings;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.util.HashMap;
import java.util.Vector;

public class RoomListActivity extends Activity implements ConnectionRequestListener, RoomRequestListener, ZoneRequestListener{

	
	private ListView roomListView;
	private RoomListAdapter roomAdapter;
	private  ProgressDialog progressDialog;
	/**
	 * Shared between the UI thread and service callbacks; the adapter is rebound from it after
	 * each change.
	 */
	private Vector<RoomDataExtra> rooms;
	private WarpClient warpClient;
	LeaderBoardHelper leaderBoard;
	TextView scoreView;
	TextView playersCountView;
	
	/**
	 * Lets the first onResume after onCreate skip reloading, because the connect callback loads
	 * the list then; later resumes reload because updates were missed while listeners were
	 * detached.
	 */
	boolean resumedFromPause = false;
	
	/**
	 * Joined-player count of the range query now in flight, and the count stamped on the rooms it
	 * returns.
	 */
	int currentPlayerCount = 4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leaderBoard = new LeaderBoardHelper(this);
		
		progressDialog = ProgressDialog.show(RoomListActivity.this,
				"Please wait..", "Loading..", true);
		// Cancelling this first dialog finishes the activity, so the user can leave before the
		// connection completes.
		progressDialog.setCancelable(true);
		//Handle stop on cancel
		progressDialog.setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		
		Log.d("RoomListActivity", "Username is : "+GameUtils.currentUserName);
		
		setContentView(R.layout.room_list);
		
		roomListView = (ListView) findViewById(R.id.roomList);
		rooms = new Vector<RoomDataExtra>();
		roomAdapter = new RoomListAdapter(RoomListActivity.this);
		
		roomListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				RoomDataExtra d = (RoomDataExtra) roomListView.getItemAtPosition(position);
				
				// A room whose stored count equals GameConstants.PLAYER_COUNT is refused; any
				// other count opens the waiting room as a joiner.
				if( d.numOfPlayers == GameConstants.PLAYER_COUNT ) {
					
					Toast.makeText(RoomListActivity.this, "Full Room", Toast.LENGTH_SHORT).show();
					
				} else {
					openWaitingRoom(d, false);
				}
				
				
			}
			
			
		});
		
		connectToWarp();
	}
	
	private void connectToWarp() {
		
		TextView tv = (TextView) findViewById(R.id.tvUserName);
		playersCountView = (TextView) findViewById(R.id.tvPlayersNum);
		scoreView = (TextView) findViewById(R.id.tvMyScore);
		
		tv.setText(GameUtils.currentUserName+"!");

		if (GameUtils.userService == null) {
			GameUtils.userService = App42API.buildUserService();
		}
		// The client must be initialized with the keys before getInstance is called. The
		// connection result arrives in onConnectDone, not here.
		WarpClient.initialize(AppConstants.apiKey,
				AppConstants.secretKey);
		try {
			warpClient = WarpClient.getInstance();
			warpClient.addConnectionRequestListener(this);
			warpClient.connectWithUserName(GameUtils.currentUserName);

		} catch (Exception ex) {
			// On an exception only a toast is shown; the loading dialog stays until the user
			// cancels it.
			GameUtils
					.showToast(RoomListActivity.this, "Exception in Initilization");
		}
		
	}
	
	public void onResume() {
		super.onResume();
		updateHeader();
		warpClient.addZoneRequestListener(this);
		warpClient.addRoomRequestListener(this);
		warpClient.addConnectionRequestListener(this);
		
		if( resumedFromPause ) {
			resumedFromPause = false;
			// The flag is cleared first so that only one reload happens for each pause.
			reloadRooms();
		}
		
	}
	
	public void onPause() {
		super.onPause();
		resumedFromPause = true;
		warpClient.removeZoneRequestListener(this);
		warpClient.removeConnectionRequestListener(this);
		warpClient.removeRoomRequestListener(this);
	}
	
	private void updateHeader() {
		leaderBoard.loadScore(GameUtils.currentUserName, scoreView);
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		
		// The connection is dropped after leaving so the user does not stay online in the lobby.
		warpClient.disconnect();
	}

	public void onCreateRoomDone(final RoomEvent event) {

		RoomListActivity.this.runOnUiThread(new Runnable() {
			
			public void run() {
				// Closes the dialog opened by createRoom, skipping it if the activity is already
				// finishing.
				if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				
				if( event.getResult() == WarpResponseResultCode.SUCCESS ) {
					
					String newRoomId = event.getData().getId();
					
					RoomDataExtra extra = new RoomDataExtra(event.getData());
					
					// A new room has only its creator. Its type is the same label that createRoom
					// stores under gameTypeKey.
					extra.numOfPlayers = 1;
					extra.type = "Score 61";
					
					openWaitingRoom( extra,  true );
					
					Log.d("onCreateRoomDone", event.getResult() + " " +newRoomId);
					
				} else {
					GameUtils.showToastOnUiThread(RoomListActivity.this,
							"Room creation failed...");
				}
			}
		});
		
	}
	
	
	/**
	 * Hands the room id, type label and creator flag to the waiting room as intent extras.
	 */
	private void openWaitingRoom(RoomDataExtra roomData, boolean isCreator) {
		Intent room = new Intent(RoomListActivity.this,
				WaitingRoomActivity.class);
		room.putExtra(AppConstants.roomIdKey, roomData.getId());
		room.putExtra(AppConstants.roomTypeKey, roomData.type);
		room.putExtra(AppConstants.creatorKey, isCreator);
		startActivity(room);
	}


	public void onDeleteRoomDone(RoomEvent event) {
		
		
	}

	/**
	 * Requests live info for each room id; every answer arrives separately in
	 * onGetLiveRoomInfoDone.
	 */
	public void onGetAllRoomsDone(AllRoomsEvent roomsEvent) {
		if (roomsEvent.getResult() == WarpResponseResultCode.SUCCESS) {

			for (String roomId : roomsEvent.getRoomIds()) {
				warpClient.getLiveRoomInfo(roomId);
			}
		}
		
	}

	public void onGetAllRoomsCountDone(AllRoomsEvent event) {
		
	}

	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent event) {
		RoomDataExtra roomExtra = new RoomDataExtra(event.getData());
		
		HashMap<String, Object> properties = event.getProperties();
		
		if( properties != null ) {
			// If the properties lack gameTypeKey, type becomes null; if there are no properties at
			// all, it stays "".
			roomExtra.type = (String) properties.get(AppConstants.gameTypeKey);
		}
		
		// The count comes from the room's joined users at the time of the query.
		roomExtra.numOfPlayers = event.getJoinedUsers().length;
		
		addRoomToList(roomExtra);
	}
	
	/**
	 * Synchronized because live-info answers can arrive from callback threads while the vector is
	 * being added to; the adapter update itself is posted to the UI thread.
	 */
	private synchronized void addRoomToList(RoomDataExtra d) {
		
		rooms.add(d);
		
		RoomListActivity.this.runOnUiThread(new Runnable() {
			
			public void run() {

				roomAdapter.setRooms(rooms);
				roomListView.setAdapter(roomAdapter);
				
			}
		});
		
	}

	public void onGetMatchedRoomsDone(final MatchedRoomsEvent event) {
		
		if( event.getResult() == WarpResponseResultCode.SUCCESS ) {
			
			
			RoomListActivity.this.runOnUiThread(new Runnable() {
				
				public void run() {
					
					for( RoomData d : event.getRoomsData()) {
						
						RoomDataExtra d2 = new RoomDataExtra(d);
						// Every room from this answer gets the count of the range just queried,
						// not a count read from the room.
						d2.numOfPlayers = currentPlayerCount;
						rooms.add(d2);
						
					}
					roomAdapter.setRooms(rooms);
					roomListView.setAdapter(roomAdapter);
					
					// Steps down one count per answer. A reload sends 4..4, then 3..3, 2..2 and
					// 1..1, which is four requests in total. Rooms with zero joined users are
					// never requested by this chain.
					if( currentPlayerCount == 4 ) {
						currentPlayerCount = 3;
						warpClient.getRoomInRange(3, 3);
					} else if( currentPlayerCount == 3 ) {
						currentPlayerCount = 2;
						warpClient.getRoomInRange(2, 2);
					} else if( currentPlayerCount == 2 ) {
						currentPlayerCount = 1;
						warpClient.getRoomInRange(1, 1);
					} else if( currentPlayerCount == 1 ){
						
						// Reached only after the 1..1 answer, so the dialog stays up until all
						// four ranges are listed.
						if (!RoomListActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
					}
					
				}
			});
			
			
		} else {
			// On failure the chain stops at the current count, and the dialog is not dismissed
			// here.
			GameUtils.showToast(RoomListActivity.this, "Get Rooms Range error :"
					+ event.getResult());
		}
		
	}

	public void onSetCustomRoomDataDone(LiveRoomInfoEvent event) {
		
	}

	public void onSubscribeRoomDone(RoomEvent event) {
		
	}

	public void onUnSubscribeRoomDone(RoomEvent event) {
		
	}

	public void onUnlockPropertiesDone(byte result) {
		
	}

	public void onUpdatePropertyDone(LiveRoomInfoEvent event) {
		
	}

	public void onConnectDone(final ConnectEvent event) {

		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			RoomListActivity.this.runOnUiThread(new Runnable() {

				public void run() {
					
					// Loads the list only once the connection succeeds, because the room queries
					// need a live connection.
					reloadRooms();
				}
			});

		} else {

			RoomListActivity.this.runOnUiThread(new Runnable() {

				public void run() {
					
					GameUtils.showToast(RoomListActivity.this,
							"Connection failed...");
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});

		}
		
	}
	
	private void reloadRooms() {
		// The list is cleared and rebound first, so stale rooms disappear before new answers
		// arrive.
		rooms.clear();
		roomAdapter.setRooms(rooms);
		roomListView.setAdapter(roomAdapter);
		
		// The answer sets the online players count in the header through onGetOnlineUsersDone.
		warpClient.getOnlineUsers();
		
		// The range chain must restart at 4, because onGetMatchedRoomsDone chooses the next query
		// from this value.
		currentPlayerCount = 4;
		warpClient.getRoomInRange(4, 4);
	}

	public void onDisconnectDone(ConnectEvent event) {
		
	}

	public void onInitUDPDone(byte result) {
		
	}

	public void onJoinAndSubscribeRoomDone(RoomEvent event) {
		
	}

	public void onJoinRoomDone(RoomEvent event) {
		
	}

	public void onLeaveAndUnsubscribeRoomDone(RoomEvent event) {
		
	}

	public void onLeaveRoomDone(RoomEvent event) {
		
	}

	public void onLockPropertiesDone(byte result) {
		
	}

	public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
		
	}

	public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
		
	}

	public void onGetUserStatusDone(LiveUserInfoEvent event) {
		
	}

	public void onGetOnlineUsersDone(AllUsersEvent event) {
		
		if( event.getResult() == WarpResponseResultCode.SUCCESS ) {

			final String[] usersOnline = event.getUserNames();
			
			RoomListActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// The number of user names returned is shown as the online player count.
					playersCountView.setText(usersOnline.length+"");
				}
			});
		}
		
	}

	public void onGetOnlineUsersCountDone(AllUsersEvent event) {
		
		
		
	}
	
	public void logOutClicked(View v) {
		
		GameUtils.currentUserName = "";
		SharedPreferences pref = getSharedPreferences(Settings.prefsName, MODE_PRIVATE);
		Editor e = pref.edit();
		// Writes the now-empty name over the saved username, so the stored login is cleared;
		// commit writes it synchronously before the activity closes.
		e.putString(AppConstants.usernameKey, GameUtils.currentUserName);
		e.commit();
		
		warpClient.disconnect();
		finish();
	}
	
	public void createRoom(String roomName) {
		
		// This dialog is not cancel-linked to finish(). onCreateRoomDone closes it when the result
		// arrives.
		progressDialog = ProgressDialog.show(RoomListActivity.this, "", "Please wait...");
		progressDialog.setCancelable(true);
		
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The room gets a game type label and four player slots, with P1 holding the creator and
		// P2 to P4 empty. The room's user limit is GameConstants.PLAYER_COUNT.
		properties.put(AppConstants.gameTypeKey, "Score 61");
		properties.put(GameConstants.PLAYERS.P1.name(), GameUtils.currentUserName);
		properties.put(GameConstants.PLAYERS.P2.name(), "");
		properties.put(GameConstants.PLAYERS.P3.name(), "");
		properties.put(GameConstants.PLAYERS.P4.name(), "");
		warpClient.createRoom(roomName, GameUtils.currentUserName, GameConstants.PLAYER_COUNT, properties);
		
	}
	
	public void createNewRoomClicked(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Create Room");
		builder.setMessage("Please choose a room name");

		final EditText input = new EditText(this);
		input.setHint("Random room");
		builder.setView(input);

		builder.setCancelable(true);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				String roomName = input.getText().toString();

				// An empty name falls back to "Random Room", which matches the hint shown in the
				// field.
				if (roomName.length() == 0) {
					
					createRoom("Random Room");
				} else {
					createRoom(roomName);
				}

				if (!RoomListActivity.this.isFinishing()) {
					dialog.dismiss();
				}

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void refreshRoomsClicked(View v) {
		// A new dialog is opened only if none is showing, so repeated taps do not stack dialogs;
		// the range chain dismisses it when it ends.
		if(progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(RoomListActivity.this,
					"Please wait..", "Loading..", true);
			progressDialog.setCancelable(true);
		}
		
		reloadRooms();
	}

}
