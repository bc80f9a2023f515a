/*
 * Holds one static SoundPool and a map from game keys to the pool's sound ids. initSoundManager
 * must run before addSound, which uses both the pool and the context. playSound scales every sound
 * to the current music-stream volume.
 */
package com.ixrinix.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sounds by integer key (see Sounds), played through one SoundPool.
 */
public class SoundManager {
	private static final int MAX_STREAMS = 8;
	private static SoundPool soundPool = null;
	private static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private static Context context = null;
	
	public static boolean isInitialized() {
		return soundPool != null;
	}
	
	public static void initSoundManager(Context ctx) {
		context = ctx;
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		// The old key-to-id mapping is dropped because those ids were issued by the previous pool.
		soundIds.clear();
	}
	
	public static void addSound(int key, int rawResId) {
		soundIds.put(key, soundPool.load(context, rawResId, 1));
	}
	
	/**
	 * Plays at the stream's volume; an unknown key plays nothing.
	 */
	public static void playSound(int key) {
		Integer soundId = soundIds.get(key);
		if(soundId == null) return;
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Ratio of the current to the maximum music volume, applied to both channels: 6 of 15
		// gives 0.4.
		float volume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Priority 1, no loop (0) and normal playback rate (1f).
		soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}
}
