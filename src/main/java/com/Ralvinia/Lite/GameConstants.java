/*
 * Holds the numbers, durations, preference keys and enums shared across the game. getSuitName
 * turns a suit integer into its name.
 */
package com.Ralvinia.Lite;

public class GameConstants {
    public static final int PLAYER_COUNT = 4;
    public static final int DECK_SIZE = 52;
    public static final int SUIT_COUNT = 4;
    public static final int RANK_COUNT = 13;
    /**
     * These ids and SUIT_HEART..SUIT_CLUB must match the switches in CardSuitNumber.
     */
    static final int HEART_ID = 0;
    static final int SPADE_ID = 1;
    static final int  DIAMOND_ID = 2;
    static final int CLUB_ID = 3;
    static final int JACK_RANK = 11;
    static final int QUEEN_RANK = 12;
    static final int KING_RANK = 13;
    static final int ACE_RANK = 14;
    /**
     * Negative, so it cannot be mistaken for any suit id or rank constant defined here.
     */
    static final int UNSET_VALUE = -99;
    static final int THREE_HUNDRED_MS = 300;
    static final int HALF_SECOND_MS = 500;
    static final int ONE_SECOND_MS = HALF_SECOND_MS * 2;
    /**
     * 8 × 500 gives 4000 ms; TWO_SECONDS_MS is 2 × 1000 = 2000 ms.
     */
    static final int FOUR_SECONDS_MS = 8 * HALF_SECOND_MS;
    static final int SECONDS_PER_HOUR = 3600;
    static final int TWO_SECONDS_MS = 2 * ONE_SECOND_MS;
    static final int SCORE_STEP = 3;
    static final int SUIT_HEART = 0;
    static final int SUIT_SPADE = 1;
    static final int SUIT_DIAMOND = 2;
    static final int SUIT_CLUB = 3;
    static final int MIN_BID = 6;
    static final int TEN_RANK = 10;
    static final int PARTNER_LIMIT = 3;      
    static final int ROUND_TRICKS = 7;
    static final int FIRST_INDEX = 0;     
    static final int SECOND_INDEX = 1;
    
    public static String TEMP_LICENSE_KEY = "TempLic";
    public static String PREFS_NAME = "myPref";
    public static String STAGE_UNLOCK_KEY = "StageunLock";
    
    /**
     * Not final, so it can be changed at run time.
     */
    public static int TARGET_SCORE = 20;

    static public enum PLAYERS {
    	P1, P2,	P3, P4
    };
    static public enum TEAM {
    	TEAM1, TEAM2
    };

    static public enum GAMES {
    	QUEENS, KING, TREX, COLLECTIONS, DIAMONDS
    };
    
    static public enum TREX_RANK {
    	FIRST, SECOND, THIRD, FOURTH
    };

    static public enum ROUNDS {
    	FIRST, SECOND, THIRD, FOURTH, INIT
    };
    
    /**
     * The order fixes the index saved as "table" and cycled by Background_activity. Reordering or
     * inserting values changes which background a stored index selects.
     */
    static public enum TABLE {
    	GREEN, BLUE, RED, PURPLE, GREY, ORANGE
    };
    static public enum GAMESTATUS {
    	BIDS, PLAY
    };
	
    static public String getSuitName(int s) {
		String name = "None";
		switch(s) {
		// Each name carries a leading space; values outside 0 to 3 return "None".
		case SUIT_HEART: name = " HEART";break;
		case SUIT_SPADE: name = " SPADE";break;
		case SUIT_DIAMOND: name = " DIAMOND";break;
		case SUIT_CLUB: name = " CLUB";break;
		default:
		}
		return name; 
	}
}
