/*
 * Drives the main menu under Robolectric: background music following the screen and the Music
 * setting, sign-in and sign-out with the leaderboard prompt, the one-time reward when a survey
 * completes, the share chooser and the rules dialog. Before each test both preference files are
 * cleared and any sign-in is ended, so every test starts from a fresh menu. The music player is
 * read from MyApplication by reflection because it is private and replaced for each track.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.pollfish.main.PollFish;

/** The main menu's music, Play Games, survey, share and rules jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private ActivityController<RalviniaLiteActivity> controller;
	private RalviniaLiteActivity menu;

	@Before
	public void freshMenu() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Settings.prefsName, 0).edit().clear().commit();
		app.getSharedPreferences(GameConstants.PREFS_NAME, 0).edit().clear().commit();
		// Signs out through a menu that is built but never created, so sign-in state left by an
		// earlier test does not carry over.
		Robolectric.buildActivity(RalviniaLiteActivity.class).get().signOut();
		// setup runs create, start and resume, so the music is already playing when each test
		// begins.
		controller = Robolectric.buildActivity(RalviniaLiteActivity.class).setup();
		menu = controller.get();
	}

	@Test
	public void musicPausesWithTheScreenAndStaysPausedWhenOff() throws Exception {
		assertTrue(music().isPlaying());
		controller.pause();
		// The music is still playing right after pause and stops within 500 ms of simulated time,
		// so the stop is delayed rather than immediate.
		assertTrue(music().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(music().isPlaying());

		// With Music off, resume must leave the player stopped.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Music", false).commit();
		controller.resume();
		assertFalse(music().isPlaying());

		// A track ends and neither the next one nor the retry loads: the screen still pauses and resumes.
		for (int track : new int[] { R.raw.music1, R.raw.music2, R.raw.music3 })
			ShadowMediaPlayer.addException(toDataSource("android.resource://com.Ralvinia.Lite/" + track), new IOException());
		((MyApplication) RuntimeEnvironment.getApplication()).onCompletion(music());
		// Every track is registered to fail on load, so after the completion both the next track
		// and the retry fail; one simulated second later the player field is null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(music());
		// Pausing and resuming with Music on but no player must not throw, and the test passes
		// just by finishing.
		menu.getSharedPreferences(Settings.prefsName, 0).edit().putBoolean("Music", true).commit();
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		controller.resume();
	}

	@Test
	public void signInShowsSignOutAndTheLeaderboardAsksToSignInFirst() {
		View signOut = menu.findViewById(R.id.sign_out_button);
		// Under the test setup the sign-in finishes at once, and the sign-out button becomes
		// visible.
		menu.findViewById(R.id.sign_in_button).performClick();
		assertTrue(menu.isSignedIn());
		assertEquals(View.VISIBLE, signOut.getVisibility());
		signOut.performClick();
		assertFalse(menu.isSignedIn());
		assertEquals(View.GONE, signOut.getVisibility());

		View leaderboard = menu.findViewById(R.id.bLeaderboard);
		// Signed out, the leaderboard button asks first and starts nothing; accepting the dialog
		// signs in.
		leaderboard.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in to Google Play Games to see the leaderboard?", shadowOf(ask).getMessage().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isSignedIn());
		assertEquals(View.VISIBLE, signOut.getVisibility());

		// Lets 600 ms of delayed main-looper work run before the second click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		leaderboard.performClick();
		IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		// A request code of zero or more means it was started for a result.
		assertTrue(started.requestCode >= 0);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
		assertEquals(menu.getString(R.string.leaderboard_ralvinia),
				started.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void surveyCompletionUnlocksTheStageOnce() {
		String event = menu.getString(R.string.play_services_survey_event);
		// Baselines, because events and shown dialogs may already have been counted before this
		// test.
		int events = Games.Events.getCount(event);
		int dialogs = ShadowDialog.getShownDialogs().size();

		// The first completion sets the unlock flag, records the event once and shows one dialog
		// with the unlock text.
		PollFish.getSurveyCompletedListener().onPollfishSurveyCompleted(false, 0);
		assertTrue(menu.getSharedPreferences(GameConstants.PREFS_NAME, 0)
				.getBoolean(GameConstants.STAGE_UNLOCK_KEY, false));
		assertEquals(events + 1, Games.Events.getCount(event));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(menu.getString(R.string.stage_unlocked), ((TextView) ShadowDialog
				.getLatestDialog().findViewById(R.id.textView1)).getText().toString());

		// A second completion adds no event and no dialog, so the reward happens only once.
		PollFish.getSurveyCompletedListener().onPollfishSurveyCompleted(false, 0);
		assertEquals(events + 1, Games.Events.getCount(event));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void shareSendsTheStoreLinkAndTheRulesOpen() {
		menu.findViewById(R.id.ivShare).performClick();
		// Share goes through a chooser whose wrapped send intent carries the store page as its
		// text.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.Ralvinia.Lite",
				send.getStringExtra(Intent.EXTRA_TEXT));

		menu.findViewById(R.id.bOnlineRules).performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rules.isShowing());
		// The dialog shows the rules string rendered from its HTML, so the two are compared after
		// the same Html.fromHtml step.
		assertEquals(Html.fromHtml(menu.getString(R.string.online_rules)).toString(),
				shadowOf(rules).getMessage().toString());
	}

	/** MyApplication keeps its music player private and swaps it per track: read it each time. */
	private static MediaPlayer music() throws Exception {
		// getDeclaredField throws NoSuchFieldException if the field is renamed; the value may be
		// null once playback has failed.
		Field player = MyApplication.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(RuntimeEnvironment.getApplication());
	}
}
