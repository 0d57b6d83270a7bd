/*
 * Packs a played card and its player into a four-byte peer message and reads them back; the sender
 * uses the card-and-player constructor with toBytes, and the receiver uses the byte-array
 * constructor with the read methods.
 */
package com.norrelin.AppWrap;

import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.GameConstants;

public class PlayCardMessage {
    private CardSuitNumber card;
    private GameConstants.PLAYERS player;
    private byte[] rawData;

    public PlayCardMessage(CardSuitNumber card, GameConstants.PLAYERS player) {
        this.card = card;
        this.player = player;
    }

    public PlayCardMessage(byte[] data) {
        rawData = data;
    }

    /**
     * Byte 0 is msgTypeCard (1), the card is written from byte 1, and the player index goes in
     * byte 3.
     */
    public byte[] toBytes() {
        int size = 4;
        byte[] data = new byte[size];
        data[0] = AppConstants.msgTypeCard;
        card.writeToBytes(data, 1);
        data[3] = (byte) GameUtils.playerToIndex(player);
        return data;
    }

    public GameConstants.PLAYERS readPlayer() {
        player = GameUtils.playerAt(rawData, 3);
        return player;
    }

    public CardSuitNumber readCard() {
        CardSuitNumber card = new CardSuitNumber();
        card.readFromBytes(rawData, 1);
        return card;
    }

    public int getMessageType() {
        return rawData[0];
    }

}
