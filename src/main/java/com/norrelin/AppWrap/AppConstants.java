package com.norrelin.AppWrap;

/**
 * The msgType values are the first byte of each peer message: 0 for the dealt deck, 1 for a card
 * play, 2 for a bid, 3 for the suit that the top bidder names.
 */
public class AppConstants {
    public static final byte msgTypeDeal = 0;
    public static final byte msgTypeCard = 1;
    public static final byte msgTypeBid = 2;
    public static final byte msgTypeBidSuit = 3;
    public static final int delayMs = 1000;
    public static final int smallCount = 2;
    public static String apiKey = "YOUR_APP42_API_KEY";
    public static String secretKey = "YOUR_APP42_SECRET_KEY";
    public static String usernameKey = "Username";
    public static String appName = "Ralvinia";
    public static int initialScore = 1500;
    public static int scoreStep = 10;
    public static String gameTypeKey = "GameType";

    /**
     * The intent extra keys used between activities; the sending and reading sides must use the
     * same strings.
     */
    public static String hostKey = "Host";
    public static String cardsKey = "Cards";
    public static String propKey = "Prop";
    public static String roomIdKey = "RoomId";
    public static String roomTypeKey = "RoomType";
    public static String playerKey="Player";
    public static String creatorKey="Creater";
}
