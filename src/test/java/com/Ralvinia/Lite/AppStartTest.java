/*
 * Starts the app under Robolectric and checks that the application object is MyApplication and
 * that the crash reporter's report address uses https. It then checks that the main menu shows the
 * new-game button with resume disabled, and that a menu built after the saved-game file exists
 * enables resume.
 */
package com.Ralvinia.Lite;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.Button;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does: MyApplication, then the main menu with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void noCrashHandler() {
		// Clears the process-wide default handler for uncaught exceptions, such as one a crash
		// reporter installs, so a crash shows up as a test failure.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void mainMenuComesUpAndResumeFollowsTheSavedGame() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(ACRA.getConfig().formUri().startsWith("https://"));
		RalviniaLiteActivity menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		Button resume = (Button) menu.findViewById(R.id.bResumeGame);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bNewGame).getVisibility());
		assertFalse(resume.isEnabled());

		// Creates an empty file under the saved-game name; the assertion below shows that the
		// file's existence alone enables resume.
		menu.openFileOutput(GameState.FILE_NAME, 0).close();
		// A new menu is built because the resume button's state is read only when the screen is
		// set up.
		menu = Robolectric.buildActivity(RalviniaLiteActivity.class).setup().get();
		assertTrue(((Button) menu.findViewById(R.id.bResumeGame)).isEnabled());
	}
}
