/*
 * Drives the single-player game end to end through its real entry points: the main menu starts
 * Game_single, bids are made by clicking the bid dialog's buttons, and P1's cards are played by
 * synthetic touch drags. The computer seats play on a background task while the tests sleep
 * briefly and advance the main looper, so waitFor polls for a game state instead of relying on
 * timing. Every started game is kept so its async task can be cancelled in @After. Fixed deals,
 * loaded through distributeCards or by rebuilding each hand, make bids, trick winners and scores
 * predictable for the resume, score table, menu and winning-game checks.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.Ralvinia.Lite.GameConstants.ROUNDS;
import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The single-player game, started from the main menu's New Game and Resume buttons. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest {
	// A deal in seat blocks of 13 (P1, P2, P3, P4), cards as suit code and rank.
	private static final String BIDDING_DEAL = "h14 h13 h12 h11 h10 h9 s2 s3 d2 d3 c2 c3 c4"
			+ " s14 s13 s12 s11 s10 s9 d4 d5 d6 c5 c6 c7 c8"
			+ " s4 s5 s6 h2 h3 h4 d7 d8 d9 d10 c9 c10 c11"
			+ " s7 s8 h5 h6 h7 h8 d11 d12 d13 d14 c12 c13 c14";

	/**
	 * Every game started through startGame, kept so stopPlay can cancel its play task.
	 */
	private final List<Game> games = new ArrayList<Game>();

	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@After
	public void stopPlay() {
		// A game whose task were left running would keep changing state after its test ends.
		for (Game game : games)
			game.mGameMonitor.cancelAsyncTask();
	}

	@Test
	public void newGameDealsBidsAndPlaysADeal() throws Exception {
		Game_single game = startNewGame().get();
		GameMonitor monitor = game.mGameMonitor;
		// A set of card strings, so any duplicate in the deal would leave fewer than 52 entries.
		Set<String> dealt = new HashSet<String>();
		for (Player seat : monitor.allPlayers) {
			assertEquals(13, seat.getHandSize());
			for (CardImageHolder card : seat.getHand())
				dealt.add(card.getCard().toString());
		}
		assertEquals(52, dealt.size());

		// The fixed deal gives P1 the six top hearts and P2 the six top spades.
		game.distributeCards(cards(BIDDING_DEAL));
		Dialog bids = ShadowDialog.getLatestDialog();
		// After P1 bids 7 and 3.5 s of looper time pass, the right seat has bid 8 and the other
		// two have passed; the dialog then offers only bids above 8.
		bids.findViewById(R.id.b7).performClick();
		idle(3500);
		assertEquals("8", text(game, R.id.tvRightPass));
		assertEquals("PASS", text(game, R.id.tvTopPass));
		assertEquals("PASS", text(game, R.id.tvLeftPass));
		bids = ShadowDialog.getLatestDialog();
		assertTrue(bids.isShowing());
		assertEquals(View.INVISIBLE, bids.findViewById(R.id.b7).getVisibility());
		assertEquals(View.INVISIBLE, bids.findViewById(R.id.b8).getVisibility());
		assertEquals(View.VISIBLE, bids.findViewById(R.id.b9).getVisibility());
		assertFalse(((ViewGroup) bids.findViewById(R.id.b8).getParent()).getChildAt(1).isShown());
		bids.findViewById(R.id.b9).performClick();
		idle(3500);
		// P1's 9 takes the bid; choosing hearts puts 9 bids in the label and, 3.6 s later, ends
		// bidding with suit code 0, matching h in the card codes.
		ShadowDialog.getLatestDialog().findViewById(R.id.bHearts).performClick();
		assertEquals("9 bids", text(game, R.id.tvBiddingNumber));
		idle(3600);
		assertFalse(monitor.isBidding());
		assertEquals(0, monitor.getCurrentBidInfo().suit);

		waitFor(() -> game.player1.getPlaying());
		// P1 leads the two of spades; P2, holding the spade ace, takes the trick and leads next,
		// so team 2's counter reads 1.
		drag(game, cards("s2").get(0));
		waitFor(() -> monitor.getNumOfEats() == 1 && monitor.getCurrentRound() == ROUNDS.FIRST);
		// Runs the looper tasks already due, so the views show the finished trick.
		idle(0);
		assertEquals(PLAYERS.P2, monitor.getCurrentPlayer());
		assertEquals("0", text(game, R.id.tvTeam1Eats));
		assertEquals("1", text(game, R.id.tvTeam2Eats));

		playOutDeal(game);
		int team1 = game.player1.getTricks() + game.player3.getTricks();
		// Team 1 bid 9: making it scores its tricks, 16 for all thirteen, and team 2 nothing;
		// failing gives team 1 -9 and team 2 the rest, so 7 tricks give {-9, 6}.
		int[] expected = team1 >= 9 ? new int[] { team1 == 13 ? 16 : team1, 0 } : new int[] { -9, 13 - team1 };
		assertArrayEquals(expected, monitor.getScoreCard().getLastScores());
		// After 2.2 s a new deal is dealt and bidding starts again.
		idle(2200);
		assertTrue(monitor.isBidding());
		for (Player seat : monitor.allPlayers)
			assertEquals(13, seat.getHandSize());
	}

	@Test
	public void gameSavedDuringPlayComesBackFromResume() throws Exception {
		ActivityController<Game_single> controller = startNewGame();
		Game_single game = controller.get();
		GameMonitor monitor = game.mGameMonitor;
		// A row already in the history must be stored with the game and come back on resume.
		monitor.getScoreCard().getScoreHistory().add(new int[] { 9, 0 });
		// bAll and then Spades make a 13 bid in spades, as the title checked after resume shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.bAll).performClick();
		idle(3500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bSpades).performClick();
		idle(3600);
		waitFor(() -> game.player1.getPlaying());
		// Two tricks credited to P4 make team 2's counter read 2 after resume.
		game.player4.setTricks(2);
		drag(game, game.player1.getPlayableCards().get(0));
		waitFor(() -> monitor.getCurrentPlayer() == PLAYERS.P3);
		// The game is saved before P3 plays; with the looper left alone P3's card stays in its hand.
		for (int i = 0; i < 200 && !game.player3.getPlaying(); i++)
			Thread.sleep(20);
		// Taken while P3's card is still unplayed, so it should match what the save holds.
		String saved = table(monitor);
		controller.pause().stop();

		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.bResumeGame).isEnabled());
		menu.findViewById(R.id.bResumeGame).performClick();
		Game_single resumed = startGame(shadowOf(menu).getNextStartedActivity()).get();
		assertEquals(saved, table(resumed.mGameMonitor));
		// Two cards are in progress, P1's and P2's; P3's follows once the resumed game's play loop
		// runs.
		assertEquals(2, resumed.mGameMonitor.getInProgressCards().size());
		assertEquals("0 2", text(resumed, R.id.tvTeam1Eats) + " " + text(resumed, R.id.tvTeam2Eats));
		assertEquals("Player1/Player3: 13 bids:Spades", resumed.getTitle().toString());
		waitFor(() -> resumed.mGameMonitor.getInProgressCards().size() == 3);

		// Restart from the resumed game's menu starts a new game that is back in bidding.
		openMenu(resumed).findViewById(R.id.bRestart).performClick();
		assertTrue(startGame(shadowOf(resumed).getNextStartedActivity()).get().mGameMonitor.isBidding());
	}

	@Test
	public void scoreTableShowsTheRoundsTotals() {
		Game_single game = startNewGame().get();
		// Rows are pushed straight into the history; the table shows one row per entry, team 1
		// then team 2, with 8 per deal from 3 to 6 giving 24, 32, 40 and 48.
		ArrayList<int[]> rounds = game.mGameMonitor.getScoreCard().getScoreHistory();
		rounds.add(new int[] { 9, 0 });
		rounds.add(new int[] { 9, 8 });
		for (int deal = 3; deal <= 6; deal++)
			rounds.add(new int[] { 9, 8 * deal });
		game.findViewById(R.id.tvScore).performClick();
		Dialog table = ShadowDialog.getLatestDialog();
		assertTrue(table.isShowing());
		assertEquals("Player1/Player3 Player2/Player4", cells(table.findViewById(R.id.tlNames)));
		assertEquals("9 0 9 8 9 24 9 32 9 40 9 48", cells(table.findViewById(R.id.tlScore)));
	}

	@Test
	public void inGameMenuClosesRestartsAndLeaves() {
		Game_single game = startNewGame().get();
		Dialog menu = openMenu(game);
		// No closes only the menu and leaves the game running.
		menu.findViewById(R.id.bNo).performClick();
		assertFalse(menu.isShowing());
		assertFalse(game.isFinishing());

		idle(600);
		// Restart finishes this activity and starts Game_single again with Allowed true; the new
		// game opens its bid dialog.
		openMenu(game).findViewById(R.id.bRestart).performClick();
		assertTrue(game.isFinishing());
		Intent again = shadowOf(game).getNextStartedActivity();
		assertTrue(again.getBooleanExtra("Allowed", false));
		Game_single restarted = startGame(again).get();
		assertFalse(restarted.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Yes leaves the game.
		openMenu(restarted).findViewById(R.id.bYes).performClick();
		assertTrue(restarted.isFinishing());
	}

	@Test
	public void teamOneWinByTwentyUnlocksOnceAndPostsTheScoreAfterSignIn() throws Exception {
		Game_single game = startNewGame().get();
		// Starting signed out makes the win ask for sign-in before the score is posted.
		game.signOut();
		GameMonitor monitor = game.mGameMonitor;
		String winEvent = game.getString(R.string.play_services_win_event);
		// Read before play, so the check below sees exactly one more win event.
		int wins = Games.Events.getCount(winEvent);
		ShadowDialog.getLatestDialog().findViewById(R.id.bAll).performClick();
		idle(3500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bHearts).performClick();
		// The deal's last trick, near the target: team 1 took the other twelve, each seat holds one card.
		monitor.getScoreCard().getScoreHistory().add(new int[] { 10, 3 });
		// Hearts are trump and P1 gets the heart ace, so team 1 takes the last trick; each seat
		// reuses its old image view for its one card, and the last argument is true only for P1.
		ArrayList<CardSuitNumber> last = cards("h14 s2 d2 c2");
		for (Player seat : monitor.allPlayers) {
			ImageView view = seat.getCard(0).getImageView();
			seat.resetRound();
			seat.addCard(view, last.remove(0), seat == game.player1);
		}
		// Twelve tricks on P3 and an eat counter of 12 account for the deal's earlier tricks, so
		// this trick gives team 1 all thirteen on its 13 bid.
		game.player3.setTricks(12);
		monitor.setNumOfEats(12);
		idle(3600);
		playOutDeal(game);
		// The existing {10, 3} plus 26 for the made 13 bid gives 36 to 3, and after 2.2 s no new
		// bidding has started.
		assertArrayEquals(new int[] { 36, 3 }, monitor.getScoreCard().getLastScores());
		idle(2200);
		assertFalse(monitor.isBidding());
		assertTrue(game.getSharedPreferences(GameConstants.PREFS_NAME, 0).getBoolean(GameConstants.STAGE_UNLOCK_KEY, false));
		assertEquals(wins + 1, Games.Events.getCount(winEvent));
		assertEquals(1, unlockDialogs(game));
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		// The message's AAA is filled with the winning margin, 36 - 3 = 33.
		assertEquals(game.getString(R.string.sign_in_alert).replace("AAA", "33"), shadowOf(signIn).getMessage().toString());
		// Confirming signs in; idle(0) then runs the posted work, after which the score is
		// submitted and the rank message is shown.
		signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(game.isSignedIn());
		assertEquals("Score submitted Successfully", ShadowToast.getTextOfLatestToast());
		String result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals(game.getString(R.string.high_rank_all).replace("AAA", "33"), result);

		// Finishing the game a second time must not count the win event again or show another
		// unlock dialog.
		monitor.handleFinishedGame();
		idle(2200);
		assertEquals(wins + 1, Games.Events.getCount(winEvent));
		assertEquals(1, unlockDialogs(game));
	}

	private ActivityController<Game_single> startNewGame() {
		// A real main menu, so the test follows the intent its New Game button builds.
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		menu.findViewById(R.id.bNewGame).performClick();
		return startGame(shadowOf(menu).getNextStartedActivity());
	}

	private ActivityController<Game_single> startGame(Intent intent) {
		// Fails early if the button started some other activity.
		assertEquals(Game_single.class.getName(), intent.getComponent().getClassName());
		ActivityController<Game_single> controller = Robolectric.buildActivity(Game_single.class, intent).setup();
		games.add(controller.get());
		return controller;
	}

	private static ArrayList<CardSuitNumber> cards(String codes) {
		ArrayList<CardSuitNumber> cards = new ArrayList<CardSuitNumber>();
		for (String code : codes.split(" "))
			cards.add(new CardSuitNumber(Integer.parseInt(code.substring(1)), "hsdc".indexOf(code.charAt(0))));
		return cards;
	}

	private static Dialog openMenu(Game game) {
		game.findViewById(R.id.tvMainMenu).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Counts every dialog shown in the test whose textView1 heading is the stage-unlocked text.
	 */
	private static int unlockDialogs(Game game) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView heading = dialog.findViewById(R.id.textView1);
			if (heading != null && heading.getText().toString().equals(game.getString(R.string.stage_unlocked)))
				count++;
		}
		return count;
	}

	private static String table(GameMonitor monitor) {
		// Both parts are joined into one string, so a saved and a resumed game compare with a
		// single equals.
		return monitor.buildStateMap("") + Arrays.deepToString(monitor.getScoreCard().getScoreHistory().toArray());
	}

	private static String cells(ViewGroup table) {
		StringBuilder text = new StringBuilder();
		// Joins every cell's text row by row with spaces, giving strings such as "9 0 9 8".
		for (int row = 0; row < table.getChildCount(); row++)
			for (int cell = 0; cell < ((ViewGroup) table.getChildAt(row)).getChildCount(); cell++)
				text.append(((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(cell)).getText()).append(' ');
		return text.toString().trim();
	}

	private static String text(Game game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks that fall due; 0 runs only
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the play loop run (short real waits, the main looper idled) until done; P1 plays by drag. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Allows up to 100 s of real time; each pass sleeps 20 ms so the background play can
		// progress, then runs 50 ms of looper time.
		long end = System.currentTimeMillis() + 100000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle(50);
		}
	}

	/** Plays the deal to its end, P1 dragging its first playable card on each of its turns. */
	private static void playOutDeal(Game game) throws InterruptedException {
		ArrayList<int[]> rounds = game.mGameMonitor.getScoreCard().getScoreHistory();
		int before = rounds.size();
		waitFor(() -> {
			// Drags only on P1's turn with no touch or card animation under way, so a new drag
			// never starts over the previous one.
			if (game.player1.getPlaying() && !game.evHandler.touching && !game.evHandler.animating)
				drag(game, game.player1.getPlayableCards().get(0));
			// A new history row means the deal has been scored.
			return rounds.size() > before;
		});
	}

	/** Drags P1's card up out of the hand, as a finger does, through Game.onTouchEvent. */
	private static void drag(Game game, CardSuitNumber card) {
		for (CardImageHolder held : game.player1.getHand()) {
			if (held.getCard().isSameCard(card)) {
				int[] at = new int[2];
				// Touching 1 px inside the image's top-left corner lands on this card.
				held.getImageView().getLocationOnScreen(at);
				touch(game, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
				touch(game, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] - 20);
				touch(game, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] - 40);
				// Each move carries the card to the finger: this one ends 40 px above its place.
				Animation moved = held.getImageView().getAnimation();
				// Initializing the animation and starting it at 0 lets getTransformation at its
				// duration return the final position.
				moved.initialize(1, 1, 1, 1);
				moved.setStartTime(0);
				Transformation end = new Transformation();
				moved.getTransformation(moved.getDuration(), end);
				float[] matrix = new float[9];
				end.getMatrix().getValues(matrix);
				assertEquals(-40, matrix[Matrix.MTRANS_Y], 0.5);
				// Releasing 100 px above the hand plays the card.
				touch(game, MotionEvent.ACTION_UP, at[0] + 1, at[1] - 100);
				return;
			}
		}
		// Reached only when P1 holds no matching card.
		fail("P1 does not hold " + card);
	}

	private static void touch(Game game, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal; the event is recycled once handled.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		game.onTouchEvent(event);
		event.recycle();
	}
}
