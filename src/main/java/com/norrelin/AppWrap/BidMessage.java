/*
 * Packs a bid into a five-byte peer message and reads one back: the three-argument constructor is
 * for sending with toBytes, and the byte-array constructor is for reading with the read methods
 * and getMessageType.
 */
package com.norrelin.AppWrap;

import com.Ralvinia.Lite.BidInfo;
import com.Ralvinia.Lite.GameConstants;

public class BidMessage {

    private BidInfo bidInfo;
    private GameConstants.PLAYERS bidder;
    private boolean isReply;
    private byte[] rawData;

    public BidMessage(BidInfo bid, GameConstants.PLAYERS player, boolean isReply) {
        bidInfo = bid;
        bidder = player;
        this.isReply = isReply;
    }

    public BidMessage(byte[] data) {
        rawData = data;
    }

    /**
     * Byte layout is type (3 for a reply naming the suit, else 2), bid, suit, then the bidder's
     * index in both byte 3 and byte 4; readBidInfo takes byte 3 and readBidder takes byte 4.
     */
    public byte[] toBytes() {
        int size = 5;
        byte[] data = new byte[size];
        int offset = 0;
        if (isReply) {
            data[offset++] = AppConstants.msgTypeBidSuit;
        } else {
            data[offset++] = AppConstants.msgTypeBid;
        }
        data[offset++] = (byte) bidInfo.bid;
        data[offset++] = (byte) bidInfo.suit;
        data[offset++] = (byte) GameUtils.playerToIndex(bidder);
        data[offset++] = (byte) GameUtils.playerToIndex(bidder);
        return data;
    }

    public GameConstants.PLAYERS readBidder() {
        bidder = GameUtils.playerAt(rawData, 4);
        return bidder;
    }

    public BidInfo readBidInfo() {
        bidInfo = new BidInfo();
        bidInfo.bid = rawData[1];
        bidInfo.suit = rawData[2];
        bidInfo.bidder = GameUtils.playerFromIndex(rawData[3]);
        return bidInfo;

    }

    public int getMessageType() {
        return rawData[0];
    }

}
