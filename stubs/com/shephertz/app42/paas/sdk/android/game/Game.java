/*
 * Stand-in for an App42 scoreboard answer: the game's name and the scores it holds.
 */
package com.shephertz.app42.paas.sdk.android.game;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Game {
	private final String name;
	private final ArrayList<Score> scoreList;

	Game(String name, ArrayList<Score> scoreList) {
		this.name = name;
		this.scoreList = scoreList;
	}
	public String getName() {
		return name;
	}
	public ArrayList<Score> getScoreList() {
		return scoreList;
	}

	/** One user's score; the rank is text, "1" for the highest, and null where no ranking was asked. */
	public static class Score {
		private final String scoreId;
		private final String userName;
		BigDecimal value;
		private final String rank;

		Score(String scoreId, String userName, BigDecimal value, String rank) {
			this.scoreId = scoreId;
			this.userName = userName;
			this.value = value;
			this.rank = rank;
		}
		public String getScoreId() {
			return scoreId;
		}
		public String getUserName() {
			return userName;
		}
		public BigDecimal getValue() {
			return value;
		}
		public String getRank() {
			return rank;
		}
	}
}
