package com.norrelin.AppWrap;

/**
 * The msgType values are the first byte of each peer message: 1 for a card play, 2 for a bid, 3
 * for a bid reply.
 */
public class AppConstants {
    public static final byte msgTypeZero = 0;
    public static final byte msgTypeOne = 1;
    public static final byte msgTypeTwo = 2;
    public static final byte msgTypeThree = 3;
    public static final int delayMs = 1000;
    public static final int smallCount = 2;
    public static String apiKeyOne = "YOUR_APP42_API_KEY";
    public static String apiKeyTwo = "YOUR_APP42_SECRET_KEY";
    public static String usernameKey = "Username";
    public static String appName = "Ralvinia";
    public static int timeoutMs = 1500;
    public static int maxRetries = 10;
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
