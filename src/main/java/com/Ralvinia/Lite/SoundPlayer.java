/*
 * Loads the game's sound clips into a SoundPool once, at construction, and plays them by the
 * public constant ids. The volume follows the music stream's current level. soundIds maps each
 * constant to the sample id that the pool returned from load.
 */
package com.Ralvinia.Lite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

	// Soundpool
	private SoundPool soundPool;
	
	// Soundpool Id's 
	public static final int SOUND_CARD_THROWN = 1;
	public static final int SOUND_FIRST_PLACE = 2;
	public static final int SOUND_SECOND_PLACE = 3;
	public static final int SOUND_THIRD_PLACE = 4;
	public static final int SOUND_FOURTH_PLACE = 5;
	
	// Soundmap
	private HashMap<Integer, Integer> soundIds;
	private Context context;

	public SoundPlayer(Context context) {
		this.context = context;
		loadSounds();
	}
	
	private void loadSounds() {
		// At most four clips can play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		
		soundIds.put(SOUND_CARD_THROWN, soundPool.load(context, R.raw.card_thrown, 1));
		soundIds.put(SOUND_FIRST_PLACE, soundPool.load(context, R.raw.first_place, 1));
		// Only these three ids are mapped; playSound plays nothing for the others. Loading is
		// asynchronous, so a sound played too early may be silent.
		soundIds.put(SOUND_FOURTH_PLACE, soundPool.load(context, R.raw.fourth_place, 1));
	}

	public void playSound(int soundId) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Relative volume: a current level of 5 out of a maximum of 15 plays both channels at
		// about 0.33.
		float streamVolume = streamVolumeCurrent / streamVolumeMax;

		if (soundIds.containsKey(soundId))
			soundPool.play(soundIds.get(soundId), streamVolume, streamVolume, 1, 0, 1.0f);
	}

}
