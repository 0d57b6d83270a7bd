/*
 * Stand-in for the room server's listener of room answers: join, leave, subscribe, room info,
 * property updates and locks.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface RoomRequestListener {
	void onSubscribeRoomDone(RoomEvent event);
	void onUnSubscribeRoomDone(RoomEvent event);
	void onJoinRoomDone(RoomEvent event);
	void onLeaveRoomDone(RoomEvent event);
	void onJoinAndSubscribeRoomDone(RoomEvent event);
	void onLeaveAndUnsubscribeRoomDone(RoomEvent event);
	void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);
	void onSetCustomRoomDataDone(LiveRoomInfoEvent event);
	void onUpdatePropertyDone(LiveRoomInfoEvent event);
	void onLockPropertiesDone(byte result);
	void onUnlockPropertiesDone(byte result);
}
