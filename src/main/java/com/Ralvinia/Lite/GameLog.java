/*
 * Keeps a process-wide text log as timestamped lines of the form time,tag,message in one static
 * buffer, and drops its oldest text once it grows past a size limit. dumpState writes a snapshot
 * of my cards, the cards in play and the round through dumpCardList. dumpCardList turns one list
 * into one line and sends it either to log or to logSilently, which keeps nothing.
 */
package com.Ralvinia.Lite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps an in-memory text log. Nothing in this class writes it to logPath.
 */
public class GameLog {

	/**
	 * Static, so every caller shares one log for the life of the process.
	 */
	static StringBuilder logBuffer = new StringBuilder();
	
	static int maxLogLength = 30000;
	
	static String logPath = "/sdcard/RalviniaLog.log";
	static final boolean debugEnabled = false;
	
	//log to internal buffer
	  public static void log(String tag, String message) {
		  
		   // A new formatter is made on every call.
		   String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		  
		   // Once the buffer passes 30000 characters, the oldest 3000 are dropped before
		   // appending, which keeps it near the limit.
		   if( logBuffer.length() > maxLogLength)
		 		logBuffer = new StringBuilder(logBuffer.substring(3000));
		   
		   // Trimming happens before this append, so the buffer can be over 30000 characters by
		   // one message until the next call. The cut at character 3000 can leave a partial line
		   // at the front.
		   logBuffer.append(timeStamp + "," + tag + "," + message + "\n");
	  }
	  
	  /**
	   * Discards its input, so dumpState's "other cards" lines and dumpCardList calls with
	   * logToFile false produce nothing.
	   */
	  public static void logSilently(String tag, String message){
		 
	  }
	  
	  public static void logCrash(){
		  if( logBuffer != null)
			  logBuffer.append("*****************CRASH********  \n");
	  }
	  
	  public static void clearLog(){
		  // Empties the buffer in place, keeping the same StringBuilder.
		  logBuffer.delete(0, logBuffer.length() );
	  }
	  
	  
	  /**
	   * Each list goes through dumpCardList, so a null list throws NullPointerException there
	   * before the round line is written.
	   */
	  public static void dumpState(String logtag, ArrayList<CardSuitNumber> myCards, 
			  ArrayList<CardSuitNumber> otherCards,ArrayList<CardSuitNumber> thisTrickCards, GameConstants.ROUNDS round){
		  
		  
		  log(logtag,"dumping my cards:");
		  dumpCardList(true, logtag, myCards);
		  
		  log(logtag,"dumping in progress cards:");
		  dumpCardList(true,logtag,  thisTrickCards);
		  
		  logSilently(logtag,"dumping other cards:");
		  dumpCardList(false,logtag,  otherCards);
		  
		  log(logtag, "Round is " + round.name() );
	  }
	  
	  public static void dumpCardList( boolean logToFile, String logger, ArrayList<CardSuitNumber> cardList ){
		  
		  
		  // The line starts with the logger tag, and each card is followed by "---".
		  StringBuffer cardsText = new StringBuffer(logger);
		  
		  int i;
		  
		  // An empty list still gives a line that holds only the tag.
		  for( i=0; i < cardList.size(); i++){
			  cardsText.append(  cardList.get(i).toString() + "---");
		  }
			  
			  
			  if( logToFile )
		  		 log( logger, cardsText.toString() );
			  else
				 logSilently( logger, cardsText.toString() );
			  
		  }
		  
	  }
