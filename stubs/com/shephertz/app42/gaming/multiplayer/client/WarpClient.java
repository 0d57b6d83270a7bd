/*
 * Stand-in for the multiplayer room client together with the room server it talks to: one client
 * per process, and the server's users online, rooms, room properties, property locks, joined users
 * and subscribers kept in memory for the process. As with a network client, every request is
 * queued and answered later, in order, on the client's own thread, never inside the call; each
 * answer goes to the registered listeners of its kind. The only user connected is this client's,
 * so the other seats of a room are the names the app itself writes into the room's properties,
 * and no other subscriber is there to hear this user join or leave a room.
 */
package com.shephertz.app42.gaming.multiplayer.client;

import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WarpClient {
	private static final byte SUCCESS = WarpResponseResultCode.SUCCESS;
	private static WarpClient instance;

	/** A room on the server; only the client's thread touches it. */
	private static class Room {
		final RoomData data;
		final HashMap<String, Object> properties;
		/** Locked property names, each with the user holding its lock. */
		final HashMap<String, String> locks = new HashMap<String, String>();
		final LinkedHashSet<String> joinedUsers = new LinkedHashSet<String>();
		final LinkedHashSet<String> subscribers = new LinkedHashSet<String>();

		Room(RoomData data, HashMap<String, Object> properties) {
			this.data = data;
			this.properties = properties;
		}
		LiveRoomInfoEvent info(byte result) {
			return new LiveRoomInfoEvent(result, data, new HashMap<String, Object>(properties),
					joinedUsers.toArray(new String[0]));
		}
		boolean lockedByOther(String user, Collection<String> names) {
			for (String name : names) {
				if (locks.containsKey(name) && !locks.get(name).equals(user))
					return true;
			}
			return false;
		}
	}

	/* The server's state */
	private final LinkedHashMap<String, Room> rooms = new LinkedHashMap<String, Room>();
	private final LinkedHashSet<String> onlineUsers = new LinkedHashSet<String>();
	private int lastRoomId = 0;

	/* The client's state: its user (null until connected), listeners and thread */
	private String userName;
	private final CopyOnWriteArraySet<ConnectionRequestListener> connectionListeners = new CopyOnWriteArraySet<ConnectionRequestListener>();
	private final CopyOnWriteArraySet<ZoneRequestListener> zoneListeners = new CopyOnWriteArraySet<ZoneRequestListener>();
	private final CopyOnWriteArraySet<RoomRequestListener> roomListeners = new CopyOnWriteArraySet<RoomRequestListener>();
	private final CopyOnWriteArraySet<NotifyListener> notifyListeners = new CopyOnWriteArraySet<NotifyListener>();
	private final CopyOnWriteArraySet<UpdateRequestListener> updateListeners = new CopyOnWriteArraySet<UpdateRequestListener>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "WarpClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	private WarpClient() {
	}
	/**
	 * Both keys are ignored; the real client uses them to authenticate with the server.
	 */
	public static synchronized void initialize(String apiKey, String secretKey) {
		if (instance == null)
			instance = new WarpClient();
	}
	public static synchronized WarpClient getInstance() throws Exception {
		if (instance == null)
			throw new Exception("WarpClient is not initialized");
		return instance;
	}

	public void addConnectionRequestListener(ConnectionRequestListener listener) {
		connectionListeners.add(listener);
	}
	public void removeConnectionRequestListener(ConnectionRequestListener listener) {
		connectionListeners.remove(listener);
	}
	public void addZoneRequestListener(ZoneRequestListener listener) {
		zoneListeners.add(listener);
	}
	public void removeZoneRequestListener(ZoneRequestListener listener) {
		zoneListeners.remove(listener);
	}
	public void addRoomRequestListener(RoomRequestListener listener) {
		roomListeners.add(listener);
	}
	public void removeRoomRequestListener(RoomRequestListener listener) {
		roomListeners.remove(listener);
	}
	public void addNotificationListener(NotifyListener listener) {
		notifyListeners.add(listener);
	}
	public void removeNotificationListener(NotifyListener listener) {
		notifyListeners.remove(listener);
	}
	public void addUpdateRequestListener(UpdateRequestListener listener) {
		updateListeners.add(listener);
	}
	public void removeUpdateRequestListener(UpdateRequestListener listener) {
		updateListeners.remove(listener);
	}

	/** Connecting again ends the earlier user's session first. */
	public void connectWithUserName(final String name) {
		worker.execute(new Runnable() {
			public void run() {
				goOffline();
				userName = name;
				onlineUsers.add(name);
				for (ConnectionRequestListener l : connectionListeners)
					l.onConnectDone(new ConnectEvent(SUCCESS));
			}
		});
	}
	public void disconnect() {
		worker.execute(new Runnable() {
			public void run() {
				goOffline();
				for (ConnectionRequestListener l : connectionListeners)
					l.onDisconnectDone(new ConnectEvent(SUCCESS));
			}
		});
	}
	public void getOnlineUsers() {
		worker.execute(new Runnable() {
			public void run() {
				String[] names = onlineUsers.toArray(new String[0]);
				for (ZoneRequestListener l : zoneListeners)
					l.onGetOnlineUsersDone(new AllUsersEvent(SUCCESS, names));
			}
		});
	}
	public void createRoom(final String name, final String owner, final int maxUsers, HashMap<String, Object> properties) {
		final HashMap<String, Object> copy = new HashMap<String, Object>(properties);
		worker.execute(new Runnable() {
			public void run() {
				// Ids here run 1, 2, 3 in order of creation; the real server chooses its own.
				RoomData data = new RoomData(String.valueOf(++lastRoomId), owner, name, maxUsers);
				rooms.put(data.getId(), new Room(data, copy));
				for (ZoneRequestListener l : zoneListeners)
					l.onCreateRoomDone(new RoomEvent(SUCCESS, data));
			}
		});
	}
	/** The rooms whose number of joined users is from min to max. */
	public void getRoomInRange(final int min, final int max) {
		worker.execute(new Runnable() {
			public void run() {
				ArrayList<RoomData> found = new ArrayList<RoomData>();
				for (Room room : rooms.values()) {
					if (room.joinedUsers.size() >= min && room.joinedUsers.size() <= max)
						found.add(room.data);
				}
				RoomData[] matched = found.toArray(new RoomData[0]);
				for (ZoneRequestListener l : zoneListeners)
					l.onGetMatchedRoomsDone(new MatchedRoomsEvent(SUCCESS, matched));
			}
		});
	}
	public void getLiveRoomInfo(final String roomId) {
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				for (RoomRequestListener l : roomListeners)
					l.onGetLiveRoomInfoDone(room == null ? noRoomInfo(WarpResponseResultCode.NOT_FOUND) : room.info(SUCCESS));
			}
		});
	}

	/** A user is joined in one room at most: joining another leaves the earlier one. */
	public void joinRoom(final String roomId) {
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				byte result = check(room);
				if (result == SUCCESS && !room.joinedUsers.contains(userName)) {
					if (room.joinedUsers.size() >= room.data.getMaxUsers()) {
						result = WarpResponseResultCode.ROOM_FULL;
					} else {
						Room previous = joinedRoom();
						if (previous != null)
							leave(previous);
						room.joinedUsers.add(userName);
					}
				}
				for (RoomRequestListener l : roomListeners)
					l.onJoinRoomDone(new RoomEvent(result, room == null ? null : room.data));
			}
		});
	}
	public void leaveRoom(final String roomId) {
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				byte result = check(room);
				if (result == SUCCESS) {
					if (room.joinedUsers.contains(userName))
						leave(room);
					else
						result = WarpResponseResultCode.REFUSED;
				}
				for (RoomRequestListener l : roomListeners)
					l.onLeaveRoomDone(new RoomEvent(result, room == null ? null : room.data));
			}
		});
	}
	public void subscribeRoom(final String roomId) {
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				byte result = check(room);
				if (result == SUCCESS)
					room.subscribers.add(userName);
				for (RoomRequestListener l : roomListeners)
					l.onSubscribeRoomDone(new RoomEvent(result, room == null ? null : room.data));
			}
		});
	}
	public void unsubscribeRoom(final String roomId) {
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				byte result = check(room);
				if (result == SUCCESS)
					room.subscribers.remove(userName);
				for (RoomRequestListener l : roomListeners)
					l.onUnSubscribeRoomDone(new RoomEvent(result, room == null ? null : room.data));
			}
		});
	}

	/** Locks the given properties of the user's room for this user, if no other user holds one. */
	public void lockProperties(HashMap<String, Object> properties) {
		final ArrayList<String> names = new ArrayList<String>(properties.keySet());
		worker.execute(new Runnable() {
			public void run() {
				Room room = joinedRoom();
				byte result = check(room);
				if (result == SUCCESS && room.lockedByOther(userName, names))
					result = WarpResponseResultCode.REFUSED;
				if (result == SUCCESS) {
					for (String name : names)
						room.locks.put(name, userName);
				}
				for (RoomRequestListener l : roomListeners)
					l.onLockPropertiesDone(result);
			}
		});
	}
	/** Releases those of the given properties that this user has locked in the user's room. */
	public void unlockProperties(String[] names) {
		final String[] copy = names.clone();
		worker.execute(new Runnable() {
			public void run() {
				Room room = joinedRoom();
				byte result = check(room);
				if (result == SUCCESS) {
					for (String name : copy) {
						if (userName.equals(room.locks.get(name)))
							room.locks.remove(name);
					}
				}
				for (RoomRequestListener l : roomListeners)
					l.onUnlockPropertiesDone(result);
			}
		});
	}
	/** Stores the properties and removes removeKeys (may be null), unless another user locks one. */
	public void updateRoomProperties(final String roomId, HashMap<String, Object> properties, String[] removeKeys) {
		final HashMap<String, Object> added = new HashMap<String, Object>(properties);
		final ArrayList<String> removed = new ArrayList<String>();
		if (removeKeys != null)
			removed.addAll(Arrays.asList(removeKeys));
		worker.execute(new Runnable() {
			public void run() {
				Room room = rooms.get(roomId);
				byte result = check(room);
				if (result == SUCCESS && (room.lockedByOther(userName, added.keySet()) || room.lockedByOther(userName, removed)))
					result = WarpResponseResultCode.REFUSED;
				if (result == SUCCESS) {
					room.properties.putAll(added);
					room.properties.keySet().removeAll(removed);
				}
				for (RoomRequestListener l : roomListeners)
					l.onUpdatePropertyDone(room == null ? noRoomInfo(result) : room.info(result));
				if (result == SUCCESS && hears(room)) {
					for (NotifyListener l : notifyListeners)
						l.onUserChangeRoomProperty(room.data, userName, new HashMap<String, Object>(room.properties),
								new HashMap<String, String>(room.locks));
				}
			}
		});
	}
	/** Relays the bytes to every subscriber of the user's room, the sender included. */
	public void sendUpdatePeers(byte[] update) {
		final byte[] copy = update.clone();
		worker.execute(new Runnable() {
			public void run() {
				Room room = joinedRoom();
				byte result = check(room);
				for (UpdateRequestListener l : updateListeners)
					l.onSendUpdateDone(result);
				if (result == SUCCESS && hears(room)) {
					for (NotifyListener l : notifyListeners)
						l.onUpdatePeersReceived(new UpdateEvent(copy.clone()));
				}
			}
		});
	}

	/* Server side, on the client's thread only */

	private byte check(Room room) {
		if (userName == null)
			return WarpResponseResultCode.NOT_CONNECTED;
		return room == null ? WarpResponseResultCode.NOT_FOUND : SUCCESS;
	}
	private static LiveRoomInfoEvent noRoomInfo(byte result) {
		return new LiveRoomInfoEvent(result, null, null, null);
	}
	private Room joinedRoom() {
		for (Room room : rooms.values()) {
			if (room.joinedUsers.contains(userName))
				return room;
		}
		return null;
	}
	/** Whether this client's user is subscribed to the room, and so hears its notifications. */
	private boolean hears(Room room) {
		return userName != null && room.subscribers.contains(userName);
	}
	/** The user leaves the room, and the locks the user held there are released. */
	private void leave(Room room) {
		room.joinedUsers.remove(userName);
		room.locks.values().removeAll(Collections.singleton(userName));
	}
	private void goOffline() {
		if (userName == null)
			return;
		Room room = joinedRoom();
		if (room != null)
			leave(room);
		for (Room each : rooms.values())
			each.subscribers.remove(userName);
		onlineUsers.remove(userName);
		userName = null;
	}
}
