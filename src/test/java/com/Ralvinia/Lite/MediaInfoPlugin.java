/*
 * Before the application is created, registers each of the app's sound resources with
 * Robolectric's media player shadow as a 1000 ms clip that prepares with no delay, so the music
 * and sound effects can load in tests.
 */
package com.Ralvinia.Lite;

import static org.robolectric.shadows.util.DataSource.toDataSource;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Tells Robolectric's media player about the app's sound files before MyApplication.onCreate
 * creates its music player, and stops ACRA's handler from ending the test JVM.
 */
public class MediaInfoPlugin implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		for (int id : new int[] { R.raw.music1, R.raw.music2, R.raw.music3, R.raw.card_thrown,
				R.raw.first_place, R.raw.fourth_place }) {
			// The data source must match the android.resource URI the app builds for the same raw
			// id, or the shadow will not find the media info.
			ShadowMediaPlayer.addMediaInfo(toDataSource("android.resource://com.Ralvinia.Lite/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}
}
