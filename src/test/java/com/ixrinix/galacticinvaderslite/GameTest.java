/*
 * Plays whole games through the Phone from the main menu, as a user would, and checks GameView's
 * state fields after real-time waits. Each test begins with startGame, then mixes taps, held
 * touches, tilts and back presses with direct writes to game fields (health, lives, drops, level,
 * and the private score through reflection) to reach a state quickly. Waits for game events are
 * loops of waitFor with a cap, so a slow frame loop delays a test instead of hanging it. Options
 * go into shared preferences before startGame so that the new game reads them.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ixrinix.galacticinvaders.common.Drop;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.SwooperBossEnemy;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;
import com.ixrinix.galacticinvaderslite.UI.MainMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3 to 9: play, tilt, pickups, levels, pause, load and game over. */
public class GameTest extends PhoneTest {

	/**
	 * Writes one option into the settings preferences with commit, so the value is stored before
	 * the call returns; it only affects a game started afterwards.
	 */
	private static void setOption(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(SettingsManager.SHARED_SETTINGS, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	@Test
	public void enemiesComeTheShipSteersShootsScoresAndIsHit() {
		GameView game = startGame();
		phone.waitFor(1500);
		Enemy enemy = active(null);
		assertNotNull("an enemy came", enemy);
		// Keeps a copy, so the assertion below compares the enemy's later position with this
		// earlier one even if the game moves the same Rect in place.
		Rect was = new Rect(enemy.position);
		phone.waitFor(300);
		assertNotEquals("it moves", was, enemy.position);

		int left = game.player.playerPosRect.left;
		// Holds the joystick at (120, 741) for half a second; any step to the right raises the
		// ship's left edge.
		phone.touch(MotionEvent.ACTION_DOWN, 120, 741);
		phone.waitFor(500);
		phone.touch(MotionEvent.ACTION_UP, 120, 741);
		assertTrue("the joystick steers right", game.player.playerPosRect.left > left);

		// Holds fire for up to ten seconds, one second at a time, and stops as soon as the score
		// is above zero.
		for (int i = 0; i < 10 && score(game) == 0; i++) holdFire(1000);
		assertTrue("a hit scores", score(game) > 0);
		// Gives enemy fire up to ten seconds to land.
		for (int i = 0; i < 20 && game.player.playerHealth == game.player.playerMaxHealth; i++) phone.waitFor(500);
		assertTrue("enemy fire costs health", game.player.playerHealth < game.player.playerMaxHealth);

		int lives = game.lives;
		// Zeroing health lets the game's own loss handling run within the next 300 ms; the test
		// does not change lives itself.
		game.player.playerHealth = 0;
		phone.waitFor(300);
		assertEquals("a lost ship costs a spare", lives - 1, game.lives);
		// The ship returns after a delay, so the test polls for up to ten seconds.
		for (int i = 0; i < 20 && !game.player.isActive(); i++) phone.waitFor(500);
		assertTrue(game.player.isActive());
		assertTrue("it comes back shielded", game.player.isInvincible());
	}

	@Test
	public void tiltSteersAndATapFires() {
		// The value "1" selects the tilt controls that this test drives.
		setOption("control_type", "1");
		GameView game = startGame();
		int left = game.player.playerPosRect.left;
		// A negative x reading steers right and a positive one steers left, as the two assertions
		// check.
		phone.tilt(-6, 0, 9);
		phone.waitFor(500);
		assertTrue("tilting right steers right", game.player.playerPosRect.left > left);
		left = game.player.playerPosRect.left;
		phone.tilt(6, 0, 9);
		phone.waitFor(500);
		assertTrue("tilting left steers left", game.player.playerPosRect.left < left);
		phone.tap(240, 300);
		boolean shot = false;
		// A tap counts as a shot if any slot of the fire array is filled.
		for (Rect r : game.player.getPlayerFire()) shot |= r != null;
		assertTrue("a tap fires", shot);
	}

	@Test
	public void caughtPickupsChangeWeaponHealthAndFireRate() {
		GameView game = startGame();
		catchDrop(game, DropTypes.DualLaser);
		assertEquals(PlayerWeaponTypes.DualLaser, game.player.weapon.getWeaponType());
		catchDrop(game, DropTypes.TripleLaser);
		assertEquals(PlayerWeaponTypes.TripleLaser, game.player.weapon.getWeaponType());
		long rate = game.player.weapon.getAutoFireSpeed();
		catchDrop(game, DropTypes.AutoFireSpeed);
		// Each AutoFireSpeed pickup lowers the auto-fire delay by 100.
		assertEquals(rate - 100, game.player.weapon.getAutoFireSpeed());
		game.player.playerHealth = 20;
		catchDrop(game, DropTypes.Health);
		// A Health pickup adds 50, so 20 becomes 70.
		assertEquals(70, game.player.playerHealth);
	}

	/**
	 * Puts a drop of the given type exactly over the ship in slot 0, replacing whatever was there,
	 * and gives the game 300 ms to catch it; a caught drop leaves the slot null.
	 */
	private void catchDrop(GameView game, DropTypes type) {
		Drop drop = new Drop(type);
		drop.location = new Rect(game.player.playerPosRect);
		game.drops[0] = drop;
		phone.waitFor(300);
		assertEquals("caught", null, game.drops[0]);
	}

	@Test
	public void clearedLevelsAdvanceAndTheLastOneCompletesTheGame() {
		// The game starts at level 14, so clearing it reaches 15, which this test expects to end
		// the game.
		setOption("start_level", "14");
		GameView game = startGame();
		// Shoots every active enemy each half second, for up to a minute, until the level changes.
		for (int i = 0; i < 120 && game.level == 14; i++) {
			phone.waitFor(500);
			shootAllBut(null);
		}
		assertEquals(15, game.level);
		// After advancing, the stored completed level is the one just cleared.
		assertEquals(14, SettingsManager.getLevelComplete(phone.top()));

		// Collects the type of every active enemy seen while the boss is alive; duplicates are
		// kept, since only contains is used.
		List<EnemyTypes> whileBossLives = new ArrayList<>();
		// Spares the boss so it can appear and stay active.
		for (int i = 0; i < 120 && active(EnemyTypes.SwooperBoss) == null; i++) {
			phone.waitFor(500);
			shootAllBut(EnemyTypes.SwooperBoss);
		}
		SwooperBossEnemy boss = (SwooperBossEnemy) active(EnemyTypes.SwooperBoss);
		// Samples for up to 30 seconds and stops once an escort is seen; the level's other enemies
		// must have shown up during the same window.
		for (int i = 0; i < 60 && !whileBossLives.contains(EnemyTypes.LaunchedSwooped); i++) {
			phone.waitFor(500);
			for (Enemy e : GameView.enemies) if (e != null && e.isActive) whileBossLives.add(e.enemyType);
		}
		assertTrue("the boss launches escorts", whileBossLives.contains(EnemyTypes.LaunchedSwooped));
		assertTrue("the level's engine sends more", whileBossLives.contains(EnemyTypes.TheCrab));

		// The score is set through reflection to a known value, so the high score check below has
		// a number to match.
		ReflectionHelpers.setField(game, "score", 4321L);
		for (int i = 0; i < 120 && !game.isGameComplete; i++) {
			// Shooting the boss and the others on each round, for up to a minute, must end the
			// game.
			boss.shoot(10000);
			shootAllBut(null);
			phone.waitFor(500);
		}
		assertTrue(game.isGameComplete);
		assertEquals(4321, SettingsManager.hiScore);
		game.gameCompleteDestRect.offsetTo(1, 0);
		phone.waitFor(300);
		phone.tap(240, 400);
		assertTrue("a tap returns to the menu", phone.top() instanceof MainMenuActivity);
	}

	@Test
	public void pauseResumesSavesAndQuits() {
		GameView game = startGame();
		phone.waitFor(1000);
		phone.back();
		assertTrue(game.isPaused);
		// On the pause menu, (240, 350) resumes, (240, 430) saves and (240, 510) quits.
		phone.tap(240, 350);
		assertFalse(game.isPaused);
		phone.back();
		// Quitting an unsaved game asks for confirmation first; No keeps the pause menu open.
		phone.tap(240, 510);
		// When no dialog shows, the comparison is with null, so a missing dialog fails the
		// assertion rather than throwing.
		assertEquals("Quit Game", phone.showingDialog() == null ? null
				: org.robolectric.Shadows.shadowOf((android.app.AlertDialog) phone.showingDialog()).getTitle().toString());
		phone.click("No");
		phone.tap(240, 430);
		assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(phone.top().getFilesDir(), SettingsManager.SAVE_GAME_NAME).exists());
		// Once the game is saved, quit goes straight back to the main menu, where (240, 360) now
		// opens the game.
		phone.tap(240, 510);
		assertTrue("a saved game quits at once", phone.top() instanceof MainMenuActivity);
		phone.tap(240, 360);
		assertTrue("Load Game is on", phone.top() instanceof GalacticInvadersActivity);
	}

	@Test
	public void loadRestoresTheSavedGame() {
		GameView game = startGame();
		// Three seconds give enemies time to spawn and the spawn index time to move.
		phone.waitFor(3000);
		game.lives = 2;
		ReflectionHelpers.setField(game, "score", 777L);
		catchDrop(game, DropTypes.DualLaser);
		phone.back();
		// Recorded after back pauses the game, so nothing changes between this snapshot and the
		// save.
		List<String> saved = activeEnemies();
		Rect ship = new Rect(game.player.playerPosRect);
		int spawnIndex = game.enemyController.spawnIndex;
		phone.tap(240, 430);
		phone.tap(240, 510);
		phone.tap(240, 360);
		GameView loaded = Phone.gameView(phone.top());
		// The enemy array is static, so after the load this reads the enemies of the restored
		// game.
		List<String> restored = activeEnemies();
		assertEquals(2, loaded.lives);
		assertEquals(1, loaded.level);
		assertEquals(777, score(loaded));
		assertEquals(ship, loaded.player.playerPosRect);
		assertEquals(PlayerWeaponTypes.DualLaser, loaded.player.weapon.getWeaponType());
		assertEquals(spawnIndex, loaded.enemyController.spawnIndex);
		assertEquals(saved, restored);
	}

	/**
	 * Lists each active enemy as its type and id, in array order, so the comparison checks both
	 * which enemies exist and which slots they sit in.
	 */
	private static List<String> activeEnemies() {
		List<String> found = new ArrayList<>();
		for (Enemy e : GameView.enemies) if (e != null && e.isActive) found.add(e.enemyType + "#" + e.Id);
		return found;
	}

	@Test
	public void gameOverContinuesRestartsAndQuits() {
		GameView game = startGame();
		phone.waitFor(1000);
		// A known score that the game over must store as the high score.
		ReflectionHelpers.setField(game, "score", 999L);
		loseLastShip(game);
		assertEquals(999, SettingsManager.hiScore);
		// (240, 350) on the game-over menu continues with the starting number of lives and a score
		// of zero.
		phone.tap(240, 350);
		assertFalse(game.isGameOver);
		assertEquals(SettingsManager.numStartLives, game.lives);
		assertEquals(0, score(game));

		loseLastShip(game);
		// Set to 2 so that the restart's return to level 1 can be seen.
		game.level = 2;
		phone.tap(240, 430);
		phone.click("Yes");
		assertFalse(game.isGameOver);
		assertEquals(1, game.level);

		loseLastShip(game);
		// (240, 510) quits to the main menu after Yes confirms it.
		phone.tap(240, 510);
		phone.click("Yes");
		assertTrue(phone.top() instanceof MainMenuActivity);
	}

	/**
	 * Waits up to ten seconds for the ship to be back, then removes the last spare and the health,
	 * so the next frames end the game.
	 */
	private void loseLastShip(GameView game) {
		for (int i = 0; i < 20 && !game.player.isActive(); i++) phone.waitFor(500);
		game.lives = 0;
		game.player.playerHealth = 0;
		phone.waitFor(300);
		assertTrue(game.isGameOver);
	}
}
