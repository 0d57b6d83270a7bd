/*
 * Checks the stored online score through LeaderBoardHelper: adjustScore moves a user's stored
 * score and loadScore writes it into a TextView as text. Names made unique with nanoTime keep
 * scores stored by earlier runs out of the check.
 */
package com.norrelin.AppWrap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The online score: 1500 to start, 10 up for a win and 10 down for a loss. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardHelperTest {
	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void firstResultStartsFrom1500AndLaterOnesMoveTheStoredScore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeaderBoardHelper helper = new LeaderBoardHelper(activity);
		String winner = "win" + System.nanoTime(), loser = "lose" + System.nanoTime();
		assertEquals("1500", score(helper, activity, winner));

		helper.adjustScore(winner, true);
		helper.adjustScore(loser, false);
		assertEquals("1510", score(helper, activity, winner));
		assertEquals("1490", score(helper, activity, loser));

		helper.adjustScore(winner, true);
		helper.adjustScore(loser, false);
		// The loser goes from 1490 to 1480, then back to 1490 with the win.
		helper.adjustScore(loser, true);
		assertEquals("1520", score(helper, activity, winner));
		assertEquals("1490", score(helper, activity, loser));
	}

	/**
	 * Returns the score as loadScore leaves it in a fresh TextView.
	 */
	private static String score(LeaderBoardHelper helper, Activity activity, String user) {
		TextView shown = new TextView(activity);
		helper.loadScore(user, shown);
		return shown.getText().toString();
	}
}
