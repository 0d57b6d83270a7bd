/*
 * Drives the main menu under Robolectric through the online account and score services. One test
 * signs up, logs out by deleting the stored user name, fails a log-in and then logs in again. The
 * other saves three scores and reads them off the leaderboard dialog. Service answers are awaited
 * by polling before each assertion.
 */
package com.norrelin.AppWrap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Ralvinia.Lite.R;
import com.Ralvinia.Lite.RalviniaLiteActivity;
import com.Ralvinia.Lite.Settings;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu's online buttons: the log-in dialog (job 13) and the online leaderboard (job 14). */
@RunWith(RobolectricTestRunner.class)
public class OnlineAccountTest {
	/**
	 * JUnit makes a new instance per test method, so each test has its own name, built from
	 * nanoTime.
	 */
	private final String user = "acc" + System.nanoTime();

	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void signUpThenLogInKeepsTheNameAndOpensTheLobby() throws Exception {
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		menu.findViewById(R.id.bOnlineGame).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// With every field empty, the log-in and sign-up buttons each answer with a toast naming
		// the missing fields.
		login.findViewById(R.id.bLogin).performClick();
		assertEquals("Empty user name or password", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.bSignup).performClick();
		assertEquals("Empty user name or password or Email", ShadowToast.getTextOfLatestToast());

		type(login, R.id.etSignUpUserName, user);
		type(login, R.id.etSignUpPass, "secret");
		type(login, R.id.etSignUpEmail, user + "@example.org");
		login.findViewById(R.id.bSignup).performClick();
		// The dialog closes once sign-up succeeds; waitFor polls for up to about 2 s until it
		// does.
		waitFor(() -> !login.isShowing());
		// getNextStartedActivity takes the launch off the queue, so the check at the end of the
		// test sees only the launch after log-in.
		assertEquals(RoomListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(user, storedName(menu));

		// Logged out: Online Game asks again, and only the right password logs in.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().remove(AppConstants.usernameKey).commit();
		// Runs every main-looper task due in the next 600 ms before the menu is clicked again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		menu.findViewById(R.id.bOnlineGame).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(login, again);
		type(again, R.id.etUserName, user);
		type(again, R.id.etPass, "wrong");
		again.findViewById(R.id.bLogin).performClick();
		waitFor(() -> "Authentication failed..Try again".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.isShowing());
		// The empty string is storedName's default, so after the failed log-in no name is stored.
		assertEquals("", storedName(menu));

		type(again, R.id.etPass, "secret");
		again.findViewById(R.id.bLogin).performClick();
		waitFor(() -> !again.isShowing());
		assertEquals(user, storedName(menu));
		assertEquals(RoomListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leaderboardShowsTopScoresInOrderAndTheUsersRank() throws Exception {
		// Scores far above any other test's, so these three head the board.
		save("top" + user, 9_000_300);
		// The user's own score sits in the middle, so the rank must read 2, not 1 or 3.
		save(user, 9_000_200);
		save("third" + user, 9_000_100);
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		// Storing the name marks this user as logged in, so the board fills in this user's score
		// and rank.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().putString(AppConstants.usernameKey, user).commit();
		menu.findViewById(R.id.bOnlineLeaderBoard).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog board = null;
		// The board is the shown dialog holding the tlLeader table; if several do, the last one
		// wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.tlLeader) != null)
				board = d;
		assertTrue(board.isShowing());
		assertEquals("9000200", ((TextView) board.findViewById(R.id.tvMyScore)).getText().toString());
		assertEquals("2", ((TextView) board.findViewById(R.id.tvMyRank)).getText().toString());
		TableLayout rows = (TableLayout) board.findViewById(R.id.tlLeader);
		String[] names = { "top" + user, user, "third" + user };
		for (int i = 0; i < 3; i++) {
			TableRow row = (TableRow) rows.getChildAt(i + 1);
			assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals("" + (i + 1), ((TextView) row.getChildAt(1)).getText().toString());
			// Expected scores fall by 100 a row: 9000300, 9000200, 9000100.
			assertEquals("" + (9_000_300 - 100 * i), ((TextView) row.getChildAt(2)).getText().toString());
		}
	}

	private static void save(String name, long score) {
		App42API.buildScoreBoardService().saveUserScore(AppConstants.appName, name, new BigDecimal(score), new App42CallBack() {
			public void onSuccess(Object o) {
			}
			public void onException(Exception e) {
				// A failed save surfaces as an AssertionError thrown from the callback.
				throw new AssertionError(e);
			}
		});
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String storedName(RalviniaLiteActivity menu) {
		return menu.getSharedPreferences(Settings.prefsName, 0).getString(AppConstants.usernameKey, "");
	}

	/** The account service answers on the dialog's own thread: short waits and main-looper idling. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 20 ms, about 2 s, idling the main looper each round so its posted
		// work runs.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
