/*
 * Saves and restores a single-device game by Java-serializing a StateDetails snapshot into a
 * private file named GameState. The snapshot holds the monitor's bid, turn, round, dealer, trick
 * and score data, plus each seat's hand, tricks, bid and preferred suit. Saving, deleting and
 * loading do nothing for network games, and loading then returns null. loadState writes the read
 * values back into the monitor and players, redraws the four hands and redeals the cards in
 * progress.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.Ralvinia.Lite.GameConstants.PLAYERS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GameState implements Serializable {
	private static final long serialVersionUID = 1L;
	private Activity mActivity;
	private GameMonitor mGameMonitor; 
	public static final String FILE_NAME = "GameState";
	/**
	 * Probes by opening the file, and any exception, such as a missing file, gives false. The
	 * contents are not checked for being readable.
	 */
	public boolean isStateSaved () {
		try {
			FileInputStream fis = mActivity.openFileInput(FILE_NAME);
			fis.close();
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	public void deleteState()  
	{
		if (! mGameMonitor.isNetwork())
		{
			File filesDirectory = mActivity.getFilesDir();
			File gameState = new File(filesDirectory, FILE_NAME);
			gameState.delete();
		}
	}
	public void saveState() 
	{
			if (! mGameMonitor.isNetwork())
			{
				// take the data, then collect it and write it
				StateDetails details = new StateDetails();
				details.scoreSheet = mGameMonitor.getScoreCard().getScoreHistory();
				details.bidInfo = mGameMonitor.getCurrentBidInfo();
				details.currentPlayer = mGameMonitor.getCurrentPlayer();
				details.currentRound = mGameMonitor.getCurrentRound();
				details.currentDealer = mGameMonitor.getCurrentDealer();
				details.inProgressCards = mGameMonitor.getInProgressCards();
				details.lastPlayerAte = mGameMonitor.getLastPlayerAte();
				details.gameStatus = mGameMonitor.getCurrentGameStatus();
				details.numOfEats = mGameMonitor.getNumOfEats();
				
				// Seats are stored in PLAYERS ordinal order, which loadState relies on when it
				// reads them back by index and by ordinal.
				details.simplePlayerArr = new ArrayList <StateDetails.SimplePlayer> (GameConstants.PLAYER_COUNT);
				for (int i=0; i< GameConstants.PLAYER_COUNT; i++)
				{
					Player aPlayer = mGameMonitor.getPlayer (PLAYERS.values()[i]);
					StateDetails.SimplePlayer simplePlayer = details.createSimplePlayer();
					simplePlayer.cards = toCardSuitNumbers(aPlayer.getHand());
					simplePlayer.numberOfEats = aPlayer.getTricks();
					simplePlayer.numOfBids = aPlayer.getBid();
					simplePlayer.rulesFavSuit = aPlayer.getPreferredSuit();
					details.simplePlayerArr.add(simplePlayer);
				}
				writeStateToFile (details);
			}
	}
	private void writeStateToFile(StateDetails details) 
	{
		// MODE_PRIVATE replaces any earlier save. On failure the exception is crash-logged and the
		// save is lost without telling the caller.
		try (FileOutputStream fos = mActivity.openFileOutput( FILE_NAME, Context.MODE_PRIVATE);
		           //create an ObjectOutputStream to put objects into saved file.
		           ObjectOutputStream oos = new ObjectOutputStream(fos)) {
		           //write game state object to file
		           oos.writeObject(details);
		           // The object stream is flushed first so its buffered bytes reach the file
		           // stream.
		           oos.flush();
		           fos.flush();
		} catch (Exception e)
		{
			MyApplication.logCrash(e);     
		}         
   		
	}
	
	public StateDetails loadState()			
	{
		if (! mGameMonitor.isNetwork())
		{
			// readStateFromFile returns null on any read or cast error, in which case nothing is
			// restored and null is returned.
			StateDetails details = readStateFromFile ();
			if (details != null)
			{
			mGameMonitor.getScoreCard().setScoreHistory(details.scoreSheet);
			mGameMonitor.setCurrentBidInfo(details.bidInfo);
			mGameMonitor.setCurrentPlayer(details.currentPlayer);
			mGameMonitor.setCurrentDealer(details.currentDealer);
			mGameMonitor.setCurrentRound(details.currentRound);
			mGameMonitor.setInProgressCards(details.inProgressCards);
			mGameMonitor.setLastPlayerAte(details.lastPlayerAte);
			mGameMonitor.setCurrentGameStatus(details.gameStatus);
			mGameMonitor.setNumOfEats(details.numOfEats);
		
		// restore each player's state
		for (int i=0; i< GameConstants.PLAYER_COUNT; i++)
		{
			Player aPlayer = mGameMonitor.getPlayer (PLAYERS.values()[i]);
			StateDetails.SimplePlayer simplePlayer = details.simplePlayerArr.get(i);
			aPlayer.setTricks(simplePlayer.numberOfEats);
			aPlayer.setBid(simplePlayer.numOfBids);
			aPlayer.setPreferredSuit(simplePlayer.rulesFavSuit);
			// Every seat records the same saved highest bid.
			aPlayer.recordBid(details.bidInfo);
		}
		// show GUI
		RelativeLayout rlRight = (RelativeLayout) mActivity.findViewById(R.id.relativeLayoutRight);
		RelativeLayout rlLeft = (RelativeLayout) mActivity.findViewById(R.id.relativeLayoutLeft);
		RelativeLayout rlTop = (RelativeLayout) mActivity.findViewById(R.id.relativeLayoutTop);
		RelativeLayout rlBottom = (RelativeLayout) mActivity.findViewById(R.id.relativeLayoutBottom);
			// Each hand is drawn on its own side of the table: P1 at the bottom, P2 right, P3 top
			// and P4 left.
			mGameMonitor.getPlayer (PLAYERS.P1).displayHand ( rlBottom, details.simplePlayerArr.get(PLAYERS.P1.ordinal()).cards, true);
			mGameMonitor.getPlayer (PLAYERS.P2).displayHand ( rlRight, details.simplePlayerArr.get(PLAYERS.P2.ordinal()).cards, false);
			mGameMonitor.getPlayer (PLAYERS.P3).displayHand ( rlTop,  details.simplePlayerArr.get(PLAYERS.P3.ordinal()).cards, false);
			mGameMonitor.getPlayer (PLAYERS.P4).displayHand ( rlLeft,  details.simplePlayerArr.get(PLAYERS.P4.ordinal()).cards, false);
		
		// Runs after setInProgressCards so the restored trick cards are the ones dealt to the
		// table.
		mGameMonitor.dealInProgressCards();
		return details;
		}
			
		}
		return null;
		
		
	}
	private StateDetails readStateFromFile() 
	{
		try (FileInputStream fis = mActivity.openFileInput( FILE_NAME);
			//create a ObjectInputStream to get objects from save file.
			ObjectInputStream ois = new ObjectInputStream(fis)) {

			//read game state object from file
			StateDetails details = (StateDetails)ois.readObject();

			return details;
		} catch (Exception e) {   
			MyApplication.logCrash(e);     
		}                
		return null;
	}
	/**
	 * Converts each displayed card view to its card value, in order; an empty hand yields an empty
	 * list.
	 */
	private ArrayList <CardSuitNumber> toCardSuitNumbers (ArrayList <CardImageHolder> handImgs)
	{
		ArrayList <CardSuitNumber> retval = new ArrayList <CardSuitNumber>();
		for (int i=0; i< handImgs.size(); i++)
		{
			retval.add(handImgs.get(i).getCard());
		}
		return retval;
	}
	/**
	 * Both references must be non-null, since every method uses the activity for file access or
	 * the monitor for the network check.
	 */
	public GameState (Activity activity, GameMonitor gm)
	{
		mGameMonitor = gm;
		mActivity = activity;
	}

}
