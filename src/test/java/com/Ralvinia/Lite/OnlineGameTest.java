/*
 * Plays the start of an online game as the room's host. It goes from the menu through the lobby
 * and a waiting room to Game_online, and a second user holds seat 3 through a room property. A
 * proxy listener subscribes to the room and keeps every peer update, so bids and played cards can
 * be checked as the other clients would receive them. The test then has the second user leave,
 * checks that the seat becomes a bot and that the leaver's online score falls by 10, and ends the
 * game so that the host's score rises by 10. Room traffic and the play loop run on other threads,
 * so progress is awaited by polling with main-looper idling.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ralvinia.Lite.GameConstants.PLAYERS;
import com.norrelin.AppWrap.AppConstants;
import com.norrelin.AppWrap.BidMessage;
import com.norrelin.AppWrap.LeaderBoardHelper;
import com.norrelin.AppWrap.PlayCardMessage;
import com.norrelin.AppWrap.RoomListActivity;
import com.norrelin.AppWrap.WaitingRoomActivity;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the online game as the host plays it, with Carol, a second person, at seat 3. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
	/**
	 * The nanoTime suffix makes both user names unique on each run, so scores and rooms from
	 * earlier runs do not collide.
	 */
	private final String user = "me" + System.nanoTime(), carol = "Carol" + System.nanoTime();
	/**
	 * Every screen opened, in order, so each can be stopped and destroyed after the test.
	 */
	private final ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private String roomId;
	/** What another subscriber of the room receives. */
	private final CopyOnWriteArrayList<byte[]> peerView = new CopyOnWriteArrayList<byte[]>();
	/**
	 * A dynamic proxy stands in for a second room subscriber. It records update payloads and
	 * answers equals by identity and hashCode with 0, so the client can find it again when it is
	 * removed. Every other callback returns null.
	 */
	private final NotifyListener peer = (NotifyListener) Proxy.newProxyInstance(NotifyListener.class.getClassLoader(),
			new Class<?>[] { NotifyListener.class }, (proxy, method, args) -> {
				if (method.getName().equals("onUpdatePeersReceived"))
					peerView.add(((UpdateEvent) args[0]).getUpdate());
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
			});

	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@After
	public void closeScreens() throws Exception {
		// Removed first so no updates arrive while the screens close; the screen in front is
		// paused before all are stopped and destroyed.
		WarpClient.getInstance().removeNotificationListener(peer);
		opened.get(opened.size() - 1).pause();
		for (ActivityController<?> c : opened)
			c.stop().destroy();
	}

	@Test
	public void movesPassAsPeerMessagesALeaverBecomesABotAndTheOnlineScoreMoves() throws Exception {
		Game_online game = openGameWithCarolAtSeat3();
		// The network monitor is what reports the current player, the cards in play and a user
		// leaving.
		GameMonitorNetwork monitor = (GameMonitorNetwork) game.mGameMonitor;
		WarpClient.getInstance().addNotificationListener(peer);

		// The host bids 11 from the bid dialog, and the wait lasts until seat 2 has answered and
		// the turn has reached seat 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.b11).performClick();
		waitFor(() -> monitor.getCurrentPlayer() == PLAYERS.P3 && bidFrom(2, PLAYERS.P2) != null);
		assertEquals(11, bidFrom(2, PLAYERS.P1).bid);
		assertEquals(0, bidFrom(2, PLAYERS.P2).bid);

		// Carol's turn waits for her client; the room server tells the others that she left.
		monitor.onUserLeftRoom(new RoomData(roomId, user, "Table", 4), carol);
		// Runs the main-thread work posted by the leave notice before the seat's name and the
		// score are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bot", ((TextView) game.findViewById(R.id.tvPlayer3)).getText().toString());
		// The leaver's online score is 1490, 10 below the host's 1500 read further down.
		assertEquals("1490", onlineScore(game, carol));
		// Play goes on once seats 3 and 4 have bid through the bot; the next dialog, which has the
		// hearts button, is the trump choice.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bHearts) != null && bidFrom(2, PLAYERS.P4) != null);
		assertEquals(0, bidFrom(2, PLAYERS.P3).bid);
		assertEquals(0, bidFrom(2, PLAYERS.P4).bid);

		ShadowDialog.getLatestDialog().findViewById(R.id.bHearts).performClick();
		waitFor(() -> game.player1.getPlaying());
		// Messages whose first byte is 3 carry the host's trump choice, and it is suit 0, hearts.
		assertEquals(0, bidFrom(3, PLAYERS.P1).suit);
		// Plays the host's first card by dragging it, then waits until seat 2 has answered.
		drag(game, game.player1.getCard(0).getImageView());
		waitFor(() -> monitor.getInProgressCards().size() == 2);
		// Both hands fall from 13 to 12, and the first two peer card messages match the two cards
		// in play, in seat order.
		assertEquals(12, game.player1.getHandSize());
		assertEquals(12, game.player2.getHandSize());
		assertTrue(cardFrom(PLAYERS.P1).isSameCard(monitor.getInProgressCards().get(0)));
		assertTrue(cardFrom(PLAYERS.P2).isSameCard(monitor.getInProgressCards().get(1)));

		// A game to 61 takes minutes of real play: the test ends it as the monitor does, team 1 ahead.
		assertEquals("1500", onlineScore(game, user));
		game.endRound(new int[] { 61, 20 });
		// Ending with team 1 ahead 61 to 20 moves the host's score from 1500 to 1510.
		assertEquals("1510", onlineScore(game, user));
	}

	/** Main menu, lobby, a new room where Carol takes seat 3, the host's timer seats bots and deals. */
	private Game_online openGameWithCarolAtSeat3() throws Exception {
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		// The saved user name is the name the host uses on the room server.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().putString(AppConstants.usernameKey, user).commit();
		menu.findViewById(R.id.bOnlineGame).performClick();
		RoomListActivity lobby = open(RoomListActivity.class, shadowOf(menu).getNextStartedActivity());
		Dialog loading = ShadowDialog.getLatestDialog();
		// The lobby shows a loading dialog while it connects, and a room can be created only after
		// it closes.
		waitFor(() -> !loading.isShowing());
		lobby.createRoom("Table");
		waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
		Intent room = shadowOf(lobby).getNextStartedActivity();
		// The new room's id is kept for the leave notice and for the seat property.
		roomId = room.getStringExtra(AppConstants.roomIdKey);
		WaitingRoomActivity waiting = open(WaitingRoomActivity.class, room);
		HashMap<String, Object> seat = new HashMap<String, Object>();
		seat.put(PLAYERS.P3.name(), carol);
		// Puts the second user's name under the P3 key of the room properties, which is how the
		// seat is taken.
		WarpClient.getInstance().updateRoomProperties(roomId, seat, null);
		// Up to 150 simulated seconds, with short real sleeps so other threads can run, until the
		// host's timer fills the seats and the waiting room finishes.
		for (int i = 0; i < 150 && !waiting.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		return open(Game_online.class, shadowOf(waiting).getNextStartedActivity());
	}

	private BidInfo bidFrom(int type, PLAYERS seat) {
		// The first byte of each update is its message type, and the first matching update wins;
		// null means none has arrived yet.
		for (byte[] update : peerView) {
			if (update[0] == type && new BidMessage(update).readBidder() == seat)
				return new BidMessage(update).readBidInfo();
		}
		return null;
	}

	private CardSuitNumber cardFrom(PLAYERS seat) {
		// Messages whose first byte is 1 are read as played cards.
		for (byte[] update : peerView) {
			if (update[0] == 1 && new PlayCardMessage(update).readPlayer() == seat)
				return new PlayCardMessage(update).readCard();
		}
		return null;
	}

	private static String onlineScore(Activity activity, String name) {
		// A throwaway TextView receives the score. Its text is read right after loadScore, so the
		// test relies on the score being filled in before the call returns.
		TextView shown = new TextView(activity);
		new LeaderBoardHelper(activity).loadScore(name, shown);
		return shown.getText().toString();
	}

	/** Drags the card upwards by twice its height, as the player does to play it. */
	private static void drag(Game game, ImageView card) {
		int[] at = new int[2];
		card.getLocationOnScreen(at);
		float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp, and the card ends two card heights above where it
		// started.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - card.getHeight(), 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - 2 * card.getHeight(), 0));
	}

	/** The screen in front goes to the background, as when it starts the next one. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Pausing the screen in front before setting up the next follows the order Android uses
		// when one screen starts another.
		if (!opened.isEmpty())
			opened.get(opened.size() - 1).pause();
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The room server and the play loop run on their own threads: short waits and main-looper idling. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms real sleep and 100 ms of simulated time, about 5 s real
		// and 50 s simulated; the final assertion fails the test if the condition was never met.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}
}
