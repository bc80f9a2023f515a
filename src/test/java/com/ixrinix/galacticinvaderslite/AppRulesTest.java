/*
 * Robolectric tests of app-wide rules, built on PhoneTest. They cover settings parsed from the
 * shared preferences file, a high score and a completed level that only rise, a menu loaded from
 * XML and its hit tests, and recovery from an unreadable save file. They also check that the error
 * dialog's buttons decide whether the activity finishes.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.ixrinix.common.giLite.UI.UIMenu;
import com.ixrinix.physics2d.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/** The app's rules: stored settings, the XML menu, a corrupt save, the error dialogs. */
public class AppRulesTest extends PhoneTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void highScoreAndLevelCompleteOnlyRiseAndOptionsParse() {
		com.ixrinix.common.giLite.UI.CanvasHelper.context = app;
		// The options are stored as strings, which refreshSettings must parse into floats, ints
		// and the inverted flag checked below.
		app.getSharedPreferences(SettingsManager.SHARED_SETTINGS, Context.MODE_PRIVATE).edit()
				.putString("enemy_difficulty", "1.5").putString("num_lives", "5").putString("control_type", "1")
				.putString("control_sensitivity", "1.0").putBoolean("invert_controls", true).commit();
		SettingsManager.refreshSettings();
		assertEquals(1.5f, SettingsManager.enemyDifficulty, 0f);
		assertEquals(5, SettingsManager.numStartLives);
		assertEquals(1, SettingsManager.controllerType);
		assertEquals(1.0f, SettingsManager.sensitivity_buffer, 0f);
		assertTrue(SettingsManager.controlsInverted);
		assertEquals(15, SettingsManager.maxLevel);

		// A lower score does not replace a higher one: after 100 and then 50, the stored high
		// score is still 100.
		SettingsManager.saveHiScore(app, 100);
		SettingsManager.saveHiScore(app, 50);
		SettingsManager.refreshSettings();
		assertEquals(100, SettingsManager.hiScore);
		// The completed level likewise keeps the highest value, 3, which getLevelComplete reads
		// back from storage.
		SettingsManager.saveLevelComplete(app, 3);
		SettingsManager.saveLevelComplete(app, 2);
		assertEquals(3, SettingsManager.getLevelComplete(app));
	}

	@Test
	public void xmlMenuLoadsItsButtonsAndFindsTheTouchedOne() {
		UIMenu menu = new UIMenu(app, R.xml.menu_main);
		// The hit points below are phone-screen pixels, and the menu is drawn once at that size
		// before they are tested.
		menu.onDraw(new Canvas(Bitmap.createBitmap(Phone.WIDTH, Phone.HEIGHT, Bitmap.Config.ARGB_8888)));
		assertEquals("Start Game", menu.getTextButton(0).text);
		// Results are button indexes in XML order, and -1 means no button at that point.
		assertEquals(0, menu.getTouchedButton(new Vector(240, 228)));
		assertEquals(1, menu.getTouchedButton(new Vector(240, 390)));
		assertEquals(-1, menu.getTouchedButton(new Vector(10, 10)));
		menu.setButtonEnabled(0, false);
		assertEquals("a disabled button is not hit", -1, menu.getTouchedButton(new Vector(240, 228)));
	}

	@Test
	public void aCorruptSaveLeavesANewGame() throws Exception {
		// Overwrites the save file with text that cannot be read as a saved game.
		try (FileOutputStream out = app.openFileOutput(SettingsManager.SAVE_GAME_NAME, Context.MODE_PRIVATE)) {
			out.write("broken|save".getBytes());
		}
		// The game is asked to load the save. After the failed load the flag must be back to false
		// and the game must start fresh, with the default lives and level 1.
		GalacticInvadersActivity.LoadSavedGame = true;
		GameView game = newGame();
		assertTrue(ShadowLog.getLogsForTag("GameData").toString().contains("Failed to load saved game data"));
		assertFalse(GalacticInvadersActivity.LoadSavedGame);
		assertEquals(SettingsManager.numStartLives, game.lives);
		assertEquals(1, game.level);
	}

	/**
	 * Builds a game, raises a handled error that may or may not allow continuing, clicks one
	 * dialog button and runs pending main-thread work. Returns whether the activity is then
	 * finishing.
	 */
	private boolean finishesOn(boolean canContinue, int button) throws Exception {
		GameView game = newGame();
		Activity activity = (Activity) game.getContext();
		((GalacticInvadersActivity) activity).handleException(new IllegalStateException("test"), "test", canContinue);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Idling the main looper lets any finish posted by the click take effect before
		// isFinishing is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return activity.isFinishing();
	}

	@Test
	public void errorDialogsLetTheUserGoOnOnlyWhenItCan() throws Exception {
		assertFalse("Yes keeps playing", finishesOn(true, DialogInterface.BUTTON_POSITIVE));
		assertTrue("No leaves", finishesOn(true, DialogInterface.BUTTON_NEGATIVE));
		assertTrue("an unrecoverable error leaves on OK", finishesOn(false, DialogInterface.BUTTON_POSITIVE));
		// At least one ErrorReporter log entry is expected for each of the three handled errors.
		assertTrue(ShadowLog.getLogsForTag("ErrorReporter").size() >= 3);
	}
}
