/*
 * Holds game settings as static fields that any class can read. refreshSettings reloads most of
 * them from the shared preferences file, and the remaining methods read or write single entries in
 * that same file. Numeric options are stored as strings and parsed on load, so a stored value that
 * is not a valid number makes the parse throw. The high score and the highest completed level are
 * only ever raised: a smaller or equal value is not written.
 */
package com.ixrinix.galacticinvaderslite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.ixrinix.common.giLite.UI.CanvasHelper;
import com.ixrinix.galacticinvaders.common.UI.ShipControllerTypes;

public class SettingsManager {
	
	public static final boolean AMAZON_BUILD = false;
	public static final boolean DEBUG = false;
	public static final String LOG_TAG = "GalacticInvadersLite";
	public static final String ERROR_LOG_TAG = "GILite::";
	public static final String SAVE_GAME_NAME = "com.ixrinix.galacticinvaderslite.SaveGame";
	public static final String SHARED_SETTINGS = "com.ixrinix.galacticinvaderslite.settings";
	public static final int DEBUG_START_LEVEL = 1;
	public static float enemyDifficulty = 1;
	public static int numStartLives = 3;
	public static boolean soundEnabled = true;
	public static boolean laserSoundsEnabled = true;
	public static boolean musicEnabled = false;
	public static boolean animationsEnabled = true;
	public static int playerSpeed = 2;
	public static int acceleration_threshold = 2;
	public static float sensitivity_buffer = 0.5f;
	public static long hiScore = 0;
	public static boolean confirmClicks = true;
	public static boolean controlsInverted = false;
	public static int startLevel = 1;
	public static int maxLevel = 5;
	public static boolean trackingEnabled = true;
	public static final int NUM_ENEMY_TYPES = 12;
	public static int controllerType = ShipControllerTypes.ON_SCREEN_CONTROLS;
	public static boolean leftHanded = false;
	public static final boolean INIT_ON_SPLASH = false;
	
	//menu stuff
	public static final int MENU_COLOR = Color.rgb(255, 120, 0);
	
	/**
	 * Requires CanvasHelper.context to be set first. Each default given here must match the
	 * matching field initializer, or values differ between a fresh install and one that has
	 * already refreshed.
	 */
	public static void refreshSettings() {
		SharedPreferences preferences = CanvasHelper.context.getSharedPreferences(SHARED_SETTINGS, Context.MODE_PRIVATE);
		enemyDifficulty = Float.parseFloat(preferences.getString("enemy_difficulty", "1"));
		numStartLives = Integer.parseInt(preferences.getString("num_lives", "3"));
		startLevel = Integer.parseInt(preferences.getString("start_level", "1"));
		soundEnabled = preferences.getBoolean("sound_enabled", true);
		laserSoundsEnabled = preferences.getBoolean("sound_lasers_enabled", true);
		musicEnabled = preferences.getBoolean("music_enabled", false);
		animationsEnabled = preferences.getBoolean("animations_enabled", true);
		confirmClicks = preferences.getBoolean("confirm_buttons", true);
		controlsInverted = preferences.getBoolean("invert_controls", false);
		playerSpeed = Integer.parseInt(preferences.getString("player_speed", "2"));
		acceleration_threshold = Integer.parseInt(preferences.getString("control_acceleration", "2"));
		sensitivity_buffer = Float.parseFloat(preferences.getString("control_sensitivity", "0.5"));
		// The high score is kept as a string, and saveHiScore writes it back in the same form so
		// this parse can read it.
		hiScore = Long.parseLong(preferences.getString("highScore", "0"));
		controllerType = Integer.parseInt(preferences.getString("control_type", Integer.toString(ShipControllerTypes.ON_SCREEN_CONTROLS)));
		leftHanded = preferences.getBoolean("onscreen_lefthand", false);
		
		// maxLevel comes from a string resource rather than from the preferences, so changing it
		// in the settings screen has no effect.
		maxLevel = Integer.parseInt(CanvasHelper.context.getString(R.string.max_level));
	}
	
	/**
	 * Updates both the in-memory field and the stored value, but only for a new best. For example,
	 * with hiScore 500 a score of 500 is ignored and 650 stores "650". commit writes to storage
	 * synchronously before returning.
	 */
	public static void saveHiScore(Context ctx, long score) {
		if(score > hiScore) {
			hiScore = score;
			
			SharedPreferences preferences = ctx.getSharedPreferences(SHARED_SETTINGS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("highScore", Long.toString(hiScore));
			editor.commit();
		}
	}
	
	public static boolean isEnglish(Context ctx) {
		return ctx.getString(R.string.is_english).equalsIgnoreCase("true");
	}
	
	public static boolean isHeyZapEnabled(Context ctx) {
		// Defaults to enabled when the key is absent, but is always false unless the is_english
		// resource reads "true", compared without regard to case.
		return ctx.getSharedPreferences(SHARED_SETTINGS, Context.MODE_PRIVATE).getBoolean("heyZap_enabled", true) && SettingsManager.isEnglish(ctx);
	}
	
	public static int getLevelComplete(Context ctx) {
		// Returns 0 when no level has been recorded yet.
		return Integer.parseInt(ctx.getSharedPreferences(SHARED_SETTINGS, Context.MODE_PRIVATE).getString("maxCompleteLevel", "0"));
	}
	
	/**
	 * Compares with the stored value, not a cached field, so this works without calling
	 * refreshSettings first. With "3" stored, level 3 writes nothing and level 4 stores "4".
	 */
	public static void saveLevelComplete(Context ctx, int level) {
		int levelComplete = getLevelComplete(ctx);
		if(level > levelComplete) {
			SharedPreferences preferences = ctx.getSharedPreferences(SHARED_SETTINGS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("maxCompleteLevel", Integer.toString(level));
			editor.commit();
		}
	}
}
