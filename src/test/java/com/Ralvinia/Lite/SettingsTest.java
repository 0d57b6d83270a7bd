/*
 * Checks the settings screen, the table picker and how a started single-player game reads the
 * saved choices, all under Robolectric. The @Before method empties both preference files, so each
 * test starts from defaults and locked unless it writes values first. The first test writes
 * preferences, opens Settings, checks what it shows, edits and saves through Done, then starts
 * Game_single and reads its views and score card; it then sets the unlock flag and repeats the
 * Score check. The other tests drive the picker's arrows and Done button and check the static
 * lookups from table ordinal to drawable.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.Ralvinia.Lite.GameConstants.TABLE;

/** Settings screen, the table picker behind the full-version gate, and the game reading them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Settings' own preference file, cleared before each test and read back after Done saves.
	 */
	private SharedPreferences settings;

	@Before
	public void clearPrefs() {
		// Resets the process-wide default handler for uncaught exceptions, so one set while an
		// earlier test ran is not active in this one.
		Thread.setDefaultUncaughtExceptionHandler(null);
		Context app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences(Settings.prefsName, 0);
		settings.edit().clear().commit();
		// This file holds the stage-unlock flag; clearing it makes every test start with the stage
		// locked.
		app.getSharedPreferences(GameConstants.PREFS_NAME, 0).edit().clear().commit();
	}

	@Test
	public void settingsLoadSaveAndTheGameUsesThem() {
		// Score is left unset, so the checked Score toggle asserted below is its default.
		settings.edit().putString("Player1", "Ann").putFloat("CardSpeed", 1.5f).putBoolean("Sound", false)
				.putInt("table", TABLE.BLUE.ordinal()).commit();
		Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.etPlayerName);
		SeekBar speed = (SeekBar) screen.findViewById(R.id.sbCardSpeed);
		ToggleButton score = (ToggleButton) screen.findViewById(R.id.tbScore);
		ImageView table = (ImageView) screen.findViewById(R.id.ivTable);
		assertEquals("Ann", name.getText().toString());
		// Speed shows as seek-bar progress at fifty steps per unit: the stored 1.5 shows as 75,
		// and the 25 set below saves as 0.5.
		assertEquals(75, speed.getProgress());
		assertTrue(score.isChecked());
		assertFalse(((ToggleButton) screen.findViewById(R.id.tbSound)).isChecked());
		assertEquals(R.drawable.table_btn_blue, resId(table.getDrawable()));

		// While the stage is locked, tapping Score leaves it on and opens a dialog whose heading
		// is the still-locked text.
		score.performClick();
		assertTrue(score.isChecked());
		assertEquals(screen.getString(R.string.stage_still_locked),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());

		// While locked, tapping the table only shows an offer mentioning the full version; no
		// picker activity is started.
		table.performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(shadowOf(offer).getMessage().toString().contains("Full version"));
		assertNull(shadowOf(screen).getNextStartedActivity());

		name.setText("Bob");
		speed.setProgress(25);
		// Done saves the edited name and speed together with both toggles, then finishes the
		// screen.
		screen.findViewById(R.id.bPlayersDone).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Bob", settings.getString("Player1", null));
		assertEquals(0.5f, settings.getFloat("CardSpeed", 0), 0);
		assertTrue(settings.getBoolean("Score", false));
		assertFalse(settings.getBoolean("Sound", true));

		// For the saved speed of 0.5 the game is expected to use a card delay scale of 1.5, the
		// blue table as background, and 31 as the winning score while Score is on.
		Game game = startGame();
		assertEquals("Bob", game.tvPlayer1.getText().toString());
		assertEquals(1.5f, game.getCardDelayScale(), 0);
		assertEquals(R.drawable.table_blue, resId(game.mainLayout.getBackground()));
		assertEquals(31, game.mGameMonitor.getScoreCard().getWinningScore());

		// With the unlock flag set, Score switches off without opening a dialog, and a game
		// started after saving plays to 61.
		screen.getSharedPreferences(GameConstants.PREFS_NAME, 0).edit()
				.putBoolean(GameConstants.STAGE_UNLOCK_KEY, true).commit();
		screen = Robolectric.buildActivity(Settings.class).setup().get();
		int dialogs = ShadowDialog.getShownDialogs().size();
		screen.findViewById(R.id.tbScore).performClick();
		assertFalse(((ToggleButton) screen.findViewById(R.id.tbScore)).isChecked());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		screen.findViewById(R.id.bPlayersDone).performClick();
		assertEquals(61, startGame().mGameMonitor.getScoreCard().getWinningScore());
	}

	@Test
	public void tablePickerCyclesBothWaysAndReturnsCarpet() {
		// Tables are stored by enum ordinal in the order green, blue, red, purple, grey, orange,
		// so orange is the last.
		settings.edit().putInt("table", TABLE.ORANGE.ordinal()).commit();
		Background_activity picker = Robolectric.buildActivity(Background_activity.class).setup().get();
		assertEquals(R.drawable.table_orange, resId(picker.findViewById(R.id.rlRoot).getBackground()));

		// Right from orange wraps round to green at index 0, left returns to orange, and a further
		// left goes to grey at index 4.
		picker.findViewById(R.id.ivRightArrow).performClick();
		assertEquals(R.drawable.table_green, resId(picker.findViewById(R.id.rlRoot).getBackground()));
		picker.findViewById(R.id.ivLeftArrow).performClick();
		assertEquals(R.drawable.table_orange, resId(picker.findViewById(R.id.rlRoot).getBackground()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		picker.findViewById(R.id.ivLeftArrow).performClick();
		assertEquals(R.drawable.table_grey, resId(picker.findViewById(R.id.rlRoot).getBackground()));

		// Done returns RESULT_OK with the chosen ordinal in the Carpet extra, here 4 for grey.
		picker.findViewById(R.id.bDone).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(TABLE.GREY.ordinal(), shadowOf(picker).getResultIntent().getIntExtra("Carpet", -1));
	}

	@Test
	public void tableMappingsCoverEveryTableAndFallBackToGreen() {
		// Both arrays are indexed by ordinal, so they also pin down the enum's order.
		int[] buttons = { R.drawable.table_btn_green, R.drawable.table_btn_blue, R.drawable.table_btn_red,
				R.drawable.table_btn_purple, R.drawable.table_btn_grey, R.drawable.table_btn_orange };
		int[] tables = { R.drawable.table_green, R.drawable.table_blue, R.drawable.table_red,
				R.drawable.table_purple, R.drawable.table_grey, R.drawable.table_orange };
		for (TABLE t : TABLE.values()) {
			assertEquals(t.name(), buttons[t.ordinal()], Settings.getTableButtonRes(t.ordinal()));
			assertEquals(t.name(), tables[t.ordinal()], Settings.getTableDrawableRes(t.ordinal()));
		}
		// Both sides outside the range, -1 and one past the last ordinal, fall back to green.
		for (int outside : new int[] { -1, TABLE.values().length }) {
			assertEquals(R.drawable.table_btn_green, Settings.getTableButtonRes(outside));
			assertEquals(R.drawable.table_green, Settings.getTableDrawableRes(outside));
		}
	}

	/** Starts the single-player game as the main menu's New Game does. */
	private static Game startGame() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game_single.class)
				.putExtra("Allowed", true).putExtra("ResumeGame", false);
		return Robolectric.buildActivity(Game_single.class, intent).setup().get();
	}

	/**
	 * Robolectric records the resource id a drawable was inflated from, so backgrounds are
	 * compared by id.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
