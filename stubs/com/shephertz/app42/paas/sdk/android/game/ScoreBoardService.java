/*
 * Stand-in for the App42 scoreboard service: keeps the saved scores of each game in memory for the
 * process and answers on the calling thread. A user's score is the latest one saved for that user;
 * rankings order the users by it, highest first, equal scores sharing a rank.
 */
package com.shephertz.app42.paas.sdk.android.game;

import com.shephertz.app42.paas.sdk.android.App42CallBack;
import com.shephertz.app42.paas.sdk.android.App42Exception;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Each method calls back before it returns, on the caller's thread, whereas App42 sends the
 * request over the network and calls back later from another thread.
 */
public class ScoreBoardService {
	/** App error code: the user has no score in this game. */
	public static final int NO_SCORE = 3010;
	/** App error code: no score has this id. */
	public static final int NO_SUCH_SCORE = 3011;

	/** The scores of each game, in the order they were saved. */
	private static final HashMap<String, ArrayList<Game.Score>> games = new HashMap<String, ArrayList<Game.Score>>();
	private static int lastScoreId = 0;

	public void saveUserScore(String gameName, String userName, BigDecimal value, App42CallBack callBack) {
		Game.Score score;
		synchronized (games) {
			score = new Game.Score(String.valueOf(++lastScoreId), userName, value, null);
			scoresOf(gameName).add(score);
		}
		callBack.onSuccess(answer(gameName, score, null));
	}

	public void getLastScoreByUser(String gameName, String userName, App42CallBack callBack) {
		Game.Score last = null;
		synchronized (games) {
			for (Game.Score score : scoresOf(gameName)) {
				if (score.getUserName().equals(userName))
					last = score;
			}
			if (last != null)
				last = new Game.Score(last.getScoreId(), userName, last.value, null);
		}
		if (last == null)
			callBack.onException(new App42Exception("No score for user " + userName, NO_SCORE));
		else
			callBack.onSuccess(answer(gameName, last, null));
	}

	public void editScoreValueById(String scoreId, BigDecimal value, App42CallBack callBack) {
		Game edited = null;
		synchronized (games) {
			for (String gameName : games.keySet()) {
				for (Game.Score score : games.get(gameName)) {
					if (score.getScoreId().equals(scoreId)) {
						score.value = value;
						edited = answer(gameName, score, null);
					}
				}
			}
		}
		if (edited == null)
			callBack.onException(new App42Exception("No score with id " + scoreId, NO_SUCH_SCORE));
		else
			callBack.onSuccess(edited);
	}

	public void getUserRanking(String gameName, String userName, App42CallBack callBack) {
		Game.Score found = null;
		synchronized (games) {
			for (Game.Score score : ranking(gameName)) {
				if (score.getUserName().equals(userName))
					found = score;
			}
		}
		if (found == null)
			callBack.onException(new App42Exception("No score for user " + userName, NO_SCORE));
		else
			callBack.onSuccess(answer(gameName, found, found.getRank()));
	}

	public void getTopNRankings(String gameName, int max, App42CallBack callBack) {
		ArrayList<Game.Score> top;
		synchronized (games) {
			ArrayList<Game.Score> ranked = ranking(gameName);
			top = new ArrayList<Game.Score>(ranked.subList(0, Math.min(max, ranked.size())));
		}
		callBack.onSuccess(new Game(gameName, top));
	}

	private static ArrayList<Game.Score> scoresOf(String gameName) {
		ArrayList<Game.Score> scores = games.get(gameName);
		if (scores == null) {
			scores = new ArrayList<Game.Score>();
			games.put(gameName, scores);
		}
		return scores;
	}

	/** A copy of the score, so that callers never hold the stored one. */
	private static Game answer(String gameName, Game.Score score, String rank) {
		ArrayList<Game.Score> list = new ArrayList<Game.Score>();
		list.add(new Game.Score(score.getScoreId(), score.getUserName(), score.value, rank));
		return new Game(gameName, list);
	}

	/** Each user's latest score, highest first, with its rank. */
	private static ArrayList<Game.Score> ranking(String gameName) {
		LinkedHashMap<String, Game.Score> latest = new LinkedHashMap<String, Game.Score>();
		for (Game.Score score : scoresOf(gameName)) {
			latest.put(score.getUserName(), score);
		}
		ArrayList<Game.Score> sorted = new ArrayList<Game.Score>(latest.values());
		Collections.sort(sorted, new Comparator<Game.Score>() {
			@Override
			public int compare(Game.Score a, Game.Score b) {
				return b.value.compareTo(a.value);
			}
		});
		ArrayList<Game.Score> ranked = new ArrayList<Game.Score>();
		int rank = 0;
		for (int i = 0; i < sorted.size(); i++) {
			Game.Score score = sorted.get(i);
			if (i == 0 || score.value.compareTo(sorted.get(i - 1).value) != 0)
				rank = i + 1;
			ranked.add(new Game.Score(score.getScoreId(), score.getUserName(), score.value, String.valueOf(rank)));
		}
		return ranked;
	}
}
