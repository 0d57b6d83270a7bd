/*
 * Stand-in for the room server's listener of notifications to a room's subscribers: users joining
 * or leaving, property changes and peer messages.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

import java.util.HashMap;

public interface NotifyListener {
	/**
	 * Both room notices get empty defaults here, so implementers may skip them; AppWarp's own
	 * interface declares every method abstract, so its implementers must write these too.
	 */
	default void onRoomCreated(RoomData roomData) {
	}
	default void onRoomDestroyed(RoomData roomData) {
	}
	void onUserLeftRoom(RoomData roomData, String userName);
	void onUserJoinedRoom(RoomData roomData, String userName);
	void onUserLeftLobby(LobbyData lobbyData, String userName);
	void onUserJoinedLobby(LobbyData lobbyData, String userName);
	void onChatReceived(ChatEvent event);
	void onPrivateChatReceived(String sender, String message);
	void onUpdatePeersReceived(UpdateEvent event);
	void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties,
			HashMap<String, String> lockedProperties);
	void onUserPaused(String locationId, boolean isLobby, String userName);
	void onUserResumed(String locationId, boolean isLobby, String userName);
	void onGameStarted(String sender, String roomId, String nextTurn);
	void onGameStopped(String sender, String roomId);
	void onMoveCompleted(MoveEvent event);
	void onNextTurnRequest(String lastTurn);
	void onPrivateUpdateReceived(String sender, byte[] update, boolean fromUdp);
}
