/*
 * Keeps the two teams' cumulative scores, one int pair per finished round, and shows them in a
 * dialog when the score label is tapped. recordRound builds each new pair from the previous pair
 * and the outcome of the bid. isGameOver compares the latest pair with the winning score, which is
 * 31 for a short game and 61 otherwise. Pairs are indexed by team ordinal, matching the name pairs
 * shown in the dialog.
 */
package com.Ralvinia.Lite;

import static com.Ralvinia.Lite.GameConstants.TEAM.TEAM1;
import static com.Ralvinia.Lite.GameConstants.TEAM.TEAM2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Ralvinia.Lite.GameConstants.TEAM;

import java.util.ArrayList;

public class ScoreBoard implements OnClickListener {
	final int teamCount = 2;
	private final int maxRounds = 5; 
	private final int tricksPerRound = 13;
	private int winningScore = 31;
	
	private int roundCount;
	/**
	 * Each entry is a running total, not the points of one round; for example [5,0] followed by
	 * [5,9].
	 */
	private ArrayList<int[]> scoreHistory;
	Dialog scoreDialog = null;
	private Activity activity;
	private TextView scoreView;
	
	public ScoreBoard(Activity act) {
		activity = act;
		roundCount = 0;	
		scoreHistory = new ArrayList<int[]>();
		scoreView = (TextView)activity.findViewById(R.id.tvScore);
		// Tapping the score label opens the score dialog through onClick.
		scoreView.setOnClickListener(this);
	}
	public void setShortGame(boolean shortGame) {
		if (shortGame)
			winningScore = 31;
		else
			winningScore = 61;
	}
	public void setOnline(boolean online) {
		// Online rooms are "Score 61" games.
		if (online)
			setShortGame(false);
	}
	public int getWinningScore() {
		return winningScore;
	}
	private void showScoreDialog() {
    	final String names[] = ((Game)activity).playersNames;
    	String namesPair[] = new String[teamCount];
    	// Names 0 and 2 belong to TEAM1, and names 1 and 3 to TEAM2.
    	namesPair[TEAM1.ordinal()] = names[0] + "/" + names[2];
    	namesPair[TEAM2.ordinal()] = names[1] + "/" + names[3];
    	scoreDialog = new Dialog(activity);
        scoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.setContentView(R.layout.scoredialog);
        scoreDialog.setCancelable(true);
        
        TableLayout t = (TableLayout)scoreDialog.findViewById(R.id.tlNames);
        TableRow row = (TableRow)t.getChildAt(0);
        
        for (int i = 0; i < namesPair.length; i++) {
        	TextView tv = (TextView)row.getChildAt(i);
        	tv.setText(namesPair[i]);
        }
        t = (TableLayout)scoreDialog.findViewById(R.id.tlScore);
        fillScoreTable(t,names);
        
        // The dialog is not shown while the activity is finishing, because showing a dialog on a
        // closing window fails on Android.
        if (scoreDialog != null && ! scoreDialog.isShowing() && ! activity.isFinishing())
            scoreDialog.show();
	}
	
	private void fillScoreTable(TableLayout t,String names[]) {
        for (int i = 0; i < t.getChildCount(); i++) {
        	
        	View v = t.getChildAt(i);
        	
        	if (v instanceof TableRow) {
        		TableRow row = (TableRow)v;
        		row.setVisibility(View.VISIBLE);
        		for (int j = 0; j < row.getChildCount(); j++) {
        			TextView tv = (TextView)row.getChildAt(j);

					// Row i shows the totals after round i. Rows past the recorded rounds are
					// blanked, and each row may have at most two cells.
					if (i >= scoreHistory.size()) {
        				tv.setText("");
        			}
        			else {
        				tv.setText("" + scoreHistory.get(i)[j]);	
        			}
        		}
        	}
        }
	}
	public int[] getLastScores() {
		int zeroScores[] = new int[] { 0, 0 };
		if (scoreHistory.isEmpty()) {
			return zeroScores;
		}
		// Returns the stored array itself, so writing to it changes the history.
		return scoreHistory.get(scoreHistory.size() - 1);
	}
	public boolean isGameOver() {
		if (scoreHistory.isEmpty()) 
			return false;
		int lastScores[] = scoreHistory.get(scoreHistory.size() - 1);
		// The game ends when either team reaches winningScore; with 61 as the target, the pair
		// [58,61] ends it.
		return (lastScores[TEAM1.ordinal()] >= winningScore || lastScores[TEAM2.ordinal()] >= winningScore);
	}
	public void recordRound(ArrayList<Player> players, BidInfo bidInfo) {
		int scores[] = new int[teamCount];
		int last[];
		if (scoreHistory.isEmpty()) {
			last = new int[] { 0,0 };
		}
		else {
			last = scoreHistory.get(scoreHistory.size() - 1);
		}
		scores[0] = last[0];
		scores[1] = last[1];

		TEAM biddingTeam = Player.getTeamOf(bidInfo.bidder);
		// Players at list positions 0 and 2 count for TEAM1, and those at 1 and 3 for TEAM2.
		int team1Tricks = players.get(0).getTricks() + players.get(2).getTricks();
		int team2Tricks = players.get(1).getTricks() + players.get(3).getTricks();
		
		// The bidding team made its bid. A bid of all 13 earns 26, taking all 13 on a smaller bid
		// earns 16, and otherwise the team gets the tricks it took. For example, bid 7 with 9
		// tricks gives +9, and bid 7 with 13 tricks gives +16.
		if (biddingTeam == TEAM1 && team1Tricks >= bidInfo.bid) {
			if (bidInfo.bid == tricksPerRound) {
				scores[TEAM1.ordinal()] += 26;
			}
			else {
				if (team1Tricks == tricksPerRound) 
					scores[TEAM1.ordinal()] += 16;
				else
					scores[TEAM1.ordinal()] += team1Tricks;
			}
		}
		else if (biddingTeam == TEAM2 && team2Tricks >= bidInfo.bid) {
			if (bidInfo.bid == tricksPerRound) {
				scores[TEAM2.ordinal()] += 26;
			}
			else {
				if (team2Tricks == tricksPerRound) 
					scores[TEAM2.ordinal()] += 16;
				else
					scores[TEAM2.ordinal()] += team2Tricks;
			}
		}
		else if (biddingTeam == TEAM1 && team1Tricks < bidInfo.bid) {
			if (bidInfo.bid == tricksPerRound) {
				scores[TEAM1.ordinal()] -= 16;
			}
			else {
				scores[TEAM1.ordinal()] -= bidInfo.bid;
			}
			scores[TEAM2.ordinal()] += team2Tricks;
		}
		else if (biddingTeam == TEAM2 && team2Tricks < bidInfo.bid) {
			if (bidInfo.bid == tricksPerRound) {
				scores[TEAM2.ordinal()] -= 16;
			}
			else {
				scores[TEAM2.ordinal()] -= bidInfo.bid;
			}
			scores[TEAM1.ordinal()] += team1Tricks;
		}
		// getTeamOf always yields one of the two teams and the tricks either reach the bid or fall
		// short, so exactly one branch runs and each call appends one pair.
		scoreHistory.add(scores);
	}
	@Override
	public void onClick(View v) {
		showScoreDialog();
	}
	public ArrayList<int[]> getScoreHistory() {
		return scoreHistory;
	}
	public void setScoreHistory(ArrayList<int[]> scoreHistory) {
		// Replaces the whole list; recordRound, getLastScores and isGameOver then work on the new
		// list.
		this.scoreHistory = scoreHistory;
	}
}
