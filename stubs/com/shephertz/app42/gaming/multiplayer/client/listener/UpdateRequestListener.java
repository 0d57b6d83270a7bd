/*
 * Stand-in for the room server's listener of answers to peer messages sent.
 */
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface UpdateRequestListener {
	void onSendUpdateDone(byte result);
	void onSendPrivateUpdateDone(byte result);
}
