/*
 * Represents one seat in an online game. The seat that is player one plays through the base class
 * after starting the kick countdown. Any other seat blocks in playCard until a card for it is
 * stored in pendingCard and this object is woken. When this seat carries a reserved name and the
 * P1 player is in auto play, sendCardToPeers first picks that card locally with the base strategy
 * and broadcasts it.
 */
package com.Ralvinia.Lite;

import android.app.Activity;
import android.widget.TextView;

import com.norrelin.AppWrap.PlayCardMessage;

public class NetworkPlayer extends Player {
	/**
	 * Holds the card received for this seat until playCard takes it and resets it to null. The
	 * waiting loop only wakes when this object is notified, which Java allows only while holding
	 * its lock.
	 */
	public CardImageHolder pendingCard;
	private String playerName;
	/**
	 * True when the name given to setPlayerName is empty or equals an entry of
	 * MyApplication.botNames; it can also be set directly.
	 */
	private boolean nameReserved;
	private boolean autoPlay;
	GameConstants.PLAYERS turnSeat;
	private TextView nameView;
	
	public NetworkPlayer(Activity act,GameMonitor monitor,GameConstants.PLAYERS seat,
			String playerName,boolean forceAuto,GameConstants.PLAYERS turnSeat) {
		super(act,monitor,seat);
		
		// Each seat from P1 to P4 gets its own name label; nameView is left null for any other
		// seat.
		switch (seat) {
		case P1:
			nameView = (TextView)act.findViewById(R.id.tvPlayer1);
			break;
		case P2:
			nameView = (TextView)act.findViewById(R.id.tvPlayer2);
			break;
		case P3:
			nameView = (TextView)act.findViewById(R.id.tvPlayer3);
			break;
		case P4:
			nameView = (TextView)act.findViewById(R.id.tvPlayer4);
			break;
		default:
			break;
		}
		pendingCard = null;
		setPlayerName(playerName);
		autoPlay = forceAuto;
		this.turnSeat = turnSeat;
	}
	public void setPlayerName(String name) {
		if (isKnownName(name))
			nameReserved = true;
		else 
			nameReserved = false;
		// An empty name is stored as "Bot", so "" gives playerName "Bot" and nameReserved true.
		if (name.length() == 0)
			playerName = "Bot";
		else
			playerName = name;
		// The label is changed inside a Runnable posted to the UI thread, so the view is touched
		// only there, whichever thread calls this.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				nameView.setText(name); 	
			}
		});
	}
	private boolean isKnownName(String name) {
		if (name.length() == 0)
			return true;
		for (int i = 0; i < MyApplication.botNames.length; i++) {
			if (MyApplication.botNames[i].equals(name))
				return true;
		}
		return false;
	}
	public String getPlayerName() {
		return playerName;
	}
	public boolean isNameReserved() {
		return nameReserved;
	}
	public void setNameReserved(boolean nameReserved) {
		this.nameReserved = nameReserved;
	}
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	public boolean isAutoPlay() {
		return autoPlay;
	}
	public GameConstants.PLAYERS getTurnSeat() {
		return turnSeat;
	}
	public void sendCardToPeers() {
		// Nothing is sent unless this seat's name is reserved and the P1 player, cast to
		// NetworkPlayer, is in auto play.
		if (! isNameReserved() || ! ((NetworkPlayer)monitor.getPlayer(GameConstants.PLAYERS.P1)).isAutoPlay())
			return;
		// This seat is not player one, so the base call takes the strategy's pick rather than
		// waiting for touch input.
		CardImageHolder holder = super.playCard();
		PlayCardMessage message = new PlayCardMessage(holder.getCard() , getTurnSeat());
		((GameMonitorNetwork)monitor).getClient().sendUpdatePeers(message.toBytes());
	}
	@Override
	public synchronized CardImageHolder playCard() {
		CardImageHolder holder = null;
		setPlaying(true);
		
		GameLog.logSilently("PlayerStatusNetwork", "startPlaying " + playerName + " Round: " + monitor.getCurrentRound().name());
		
		if (monitor.isPlayerOne(seat)) {
			((GameMonitorNetwork)monitor).kickCountdown.startCountdown();
			holder = super.playCard();
		}
		else {	
			sendCardToPeers();
			// block until the card chosen for this seat arrives
			while (pendingCard == null) {
				try {
					wait();
				}
				catch(InterruptedException ex) {
					ex.printStackTrace();
					if (monitor.isAsyncTaskCancelled())
						return holder;
				}
			}
			holder = pendingCard;
			// Clearing the field makes the next turn wait for a fresh card.
			pendingCard = null;
            GameLog.log("PlayerStatus", "startPlaying card " + seat.name() + " card: " + holder.getCard().toString());
	    	slotView = cardView;
		}
		return holder;
	}
}
