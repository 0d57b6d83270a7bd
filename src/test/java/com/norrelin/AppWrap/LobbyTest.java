/*
 * Drives the online lobby and waiting room as the user reaches them from the main menu's Online
 * Game button, with the room and score clients answering on their own threads. Activities are
 * opened through open(), which keeps each controller so closeScreens can tear it down; startedBy
 * takes started intents once they appear, and waitFor polls while idling the main looper. Other
 * users' actions arrive either as a listener call on the lobby or as room property updates sent
 * through the room client. Each test instance uses a fresh user name, so stored scores and rooms
 * from earlier runs don't match it.
 */
package com.norrelin.AppWrap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ralvinia.Lite.CardSuitNumber;
import com.Ralvinia.Lite.Game_online;
import com.Ralvinia.Lite.MyApplication;
import com.Ralvinia.Lite.R;
import com.Ralvinia.Lite.RalviniaLiteActivity;
import com.Ralvinia.Lite.Settings;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42CallBack;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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

/** The lobby (job 15), the waiting room up to the online game (job 16) and the waiting room's seat rules. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	private final String user = "lob" + System.nanoTime();
	private final ArrayList<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void noCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Paused screens leave the room client's listener sets, so no later test hears them. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
	}

	@Test
	public void lobbyShowsUsersScoreAndRoomsCreatesARandomRoomAndRefusesAFullOne() throws Exception {
		// Stores 1620 for the user before the lobby opens; the callbacks are empty and the lobby's
		// display is what gets checked.
		App42API.buildScoreBoardService().saveUserScore(AppConstants.appName, user, new BigDecimal(1620), new App42CallBack() {
			public void onSuccess(Object o) {
			}
			public void onException(Exception e) {
			}
		});
		RoomListActivity lobby = openLobby();
		assertEquals("1", text(lobby, R.id.tvPlayersNum));
		assertEquals("1620", text(lobby, R.id.tvMyScore));

		// Confirming the alert creates a random room and starts the waiting room as its creator.
		lobby.createNewRoomClicked(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent room = startedBy(lobby);
		assertEquals(WaitingRoomActivity.class.getName(), room.getComponent().getClassName());
		assertTrue(room.getBooleanExtra(AppConstants.creatorKey, false));
		open(WaitingRoomActivity.class, room);

		// The lobby stays in front, as another user's would, and lists the room while its host waits.
		lobby.refreshRoomsClicked(null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Waits for the refresh's loading dialog to close before reading the list.
		waitFor(() -> !loading.isShowing());
		ListView list = (ListView) lobby.findViewById(R.id.roomList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Random Room", rowText(list, 0, R.id.roomTitle));
		assertEquals("1/4", rowText(list, 0, R.id.roomNumPlayers));

		// Only this client's user is ever connected to the room server stand-in, so a room with four
		// users comes as the server's answer, through the lobby's own listener.
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put(AppConstants.gameTypeKey, "Score 61");
		// Four names in a room of capacity 4 make it full; it is listed second, after the random
		// room.
		lobby.onGetLiveRoomInfoDone(new LiveRoomInfoEvent(WarpResponseResultCode.SUCCESS,
				new RoomData("full", "Ann", "Full table", 4), props, new String[] { "Ann", "Ben", "Cy", "Di" }));
		assertEquals("4/4", rowText(list, 1, R.id.roomNumPlayers));
		// Clicking a full row only shows a toast; no activity is started.
		list.performItemClick(null, 1, 0);
		assertEquals("Full Room", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lobby).getNextStartedActivity());
	}

	@Test
	public void hostsTimerSeatsComputerPlayersDealsAndOpensTheOnlineGame() throws Exception {
		RoomListActivity lobby = openLobby();
		// Called directly with a name, so no alert is involved.
		lobby.createRoom("Table");
		WaitingRoomActivity waiting = open(WaitingRoomActivity.class, startedBy(lobby));
		// Up to 150 s of looper time, 1 s per pass with a short real sleep for the room client's
		// thread, until the waiting room finishes and hands over to the game.
		for (int i = 0; i < 150 && !waiting.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		Intent start = shadowOf(waiting).getNextStartedActivity();
		assertEquals(Game_online.class.getName(), start.getComponent().getClassName());
		// The host sits in seat 1, and the other three seats go to three different bot names.
		assertTrue(start.getBooleanExtra(AppConstants.hostKey, false));
		assertEquals(1, start.getIntExtra(AppConstants.playerKey, 0));
		HashMap<?, ?> seats = (HashMap<?, ?>) start.getSerializableExtra(AppConstants.propKey);
		assertEquals(user, seats.get("P1"));
		HashSet<Object> bots = new HashSet<Object>();
		for (String seat : new String[] { "P2", "P3", "P4" }) {
			assertTrue(Arrays.asList(MyApplication.botNames).contains(seats.get(seat)));
			bots.add(seats.get(seat));
		}
		assertEquals(3, bots.size());
		// The deck handed to the game holds 52 distinct cards.
		HashSet<String> deck = new HashSet<String>();
		for (Object card : (ArrayList<?>) start.getSerializableExtra(AppConstants.cardsKey))
			deck.add(((CardSuitNumber) card).toString());
		assertEquals(52, deck.size());

		Game_online game = open(Game_online.class, start);
		// The team 1 label pairs seat 1 with seat 3.
		assertEquals(user + "/" + seats.get("P3") + ": ", text(game, R.id.tvTeam1Name));
		RelativeLayout myHand = (RelativeLayout) game.findViewById(R.id.relativeLayoutBottom);
		// The first 13 children of the bottom layout are this player's cards, all shown after the
		// deal.
		for (int i = 0; i < 13; i++)
			assertEquals(View.VISIBLE, myHand.getChildAt(i).getVisibility());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.b7));
	}

	@Test
	public void joinerSeesFreeSeatsSitsInOneAndIsTurnedAwayWithoutASeat() throws Exception {
		RoomListActivity lobby = openLobby();
		lobby.createRoom("Alice's table");
		// The same room, opened as a joiner instead of its creator.
		Intent joiner = startedBy(lobby).putExtra(AppConstants.creatorKey, false);
		// Alice hosts the room: her client has written her name into seat 1.
		HashMap<String, Object> host = new HashMap<String, Object>();
		host.put("P1", "Alice");
		// Writes seat 1's name into the room's properties through the room client, as the host's
		// client does.
		WarpClient.getInstance().updateRoomProperties(joiner.getStringExtra(AppConstants.roomIdKey), host, null);

		// Not seated when the two minutes are up: turned away.
		WaitingRoomActivity late = open(WaitingRoomActivity.class, joiner);
		waitFor(() -> "Alice".equals(text(late, R.id.tvWaitingPlayer1)));
		// Seat 2 shows Bot2, and only free seats keep a sit button.
		assertEquals("Bot2", text(late, R.id.tvWaitingPlayer2));
		assertEquals(View.GONE, late.findViewById(R.id.tvSit1).getVisibility());
		assertEquals(View.VISIBLE, late.findViewById(R.id.tvSit3).getVisibility());
		// 121 s of looper time passes the two-minute wait with no seat taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("Game is full..Sorry!", ShadowToast.getTextOfLatestToast());
		assertTrue(late.isFinishing());
		// Torn down at once so its listeners leave before the second joiner screen opens.
		opened.remove(opened.size() - 1).pause().stop().destroy();

		WaitingRoomActivity seated = open(WaitingRoomActivity.class, joiner);
		waitFor(() -> "Alice".equals(text(seated, R.id.tvWaitingPlayer1)));
		// Taking seat 3 puts the user's name there and hides the remaining sit buttons.
		seated.findViewById(R.id.tvSit3).performClick();
		waitFor(() -> user.equals(text(seated, R.id.tvWaitingPlayer3)));
		assertEquals("Bot2", text(seated, R.id.tvWaitingPlayer2));
		assertEquals(View.GONE, seated.findViewById(R.id.tvSit2).getVisibility());
		assertEquals(View.GONE, seated.findViewById(R.id.tvSit4).getVisibility());
	}

	/** Online Game from the main menu with a stored name; returns once the lobby has loaded. */
	private RoomListActivity openLobby() throws Exception {
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		// The lobby reads the user name from the settings preferences under the username key.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().putString(AppConstants.usernameKey, user).commit();
		menu.findViewById(R.id.bOnlineGame).performClick();
		RoomListActivity lobby = open(RoomListActivity.class, shadowOf(menu).getNextStartedActivity());
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return lobby;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	private static Intent startedBy(Activity a) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
		// once it exists.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds the row's view from the adapter, so rows are checked without laying out the list.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The room server answers on its own thread: short waits and main-looper idling. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most about 2 s: 100 passes of a 20 ms sleep and an idle that runs only tasks already
		// due, then a final check that fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
