/*
 * Stand-in for the room server's description of the lobby. The app only names it in listener
 * methods it leaves empty, and the in-memory room server never sends one.
 */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LobbyData {
}
