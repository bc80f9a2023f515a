/*
 * Robolectric tests of the enemy rules. They cover the EnemyController's spawn script read from
 * per-level XML, auto-spawn entries tied to a key enemy, and definitions scaled by difficulty with
 * their drop rates. They also check an enemy's save-string round trip and one movement step of
 * each AI controller from exact starting rects. Every test begins from a new game with the shared
 * static enemies array emptied. The AI expectations use a screen 480 px wide.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.EnemyAiControllerParms;
import com.ixrinix.galacticinvaders.common.enemies.EnemyController;
import com.ixrinix.galacticinvaders.common.enemies.SwooperBossEnemy;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.CentipedeEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.CrossEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.DiveEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.EnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.HoldAndFireEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.LaunchedSwoopEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.OffscreenCentipedeEnemyAI;
import com.ixrinix.galacticinvaders.common.enemies.aicontrollers.VerticalHoldEnemyAI;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The enemies' rules: the controller's script, definitions and drops, save strings, the AIs. */
public class EnemiesTest extends PhoneTest {
	private GameView game;
	private EnemyController controller;

	@Before
	public void setUp() {
		game = newGame();
		controller = game.enemyController;
		// GameView.enemies is static, so it is cleared for each test; otherwise enemies from the
		// game's start or from an earlier test would count against the caps.
		Arrays.fill(GameView.enemies, null);
	}

	private void level(int n) {
		// Loads the level's spawn script from the XML resource named enemy_data_level_<n>_normal.
		controller.setLevel(n, ResourceHelper.getXml(RuntimeEnvironment.getApplication(), "enemy_data_level_" + n + "_normal"));
	}

	@Test
	public void scriptSpawnsAfterItsDelayAndWithinTheCaps() {
		level(1);
		controller.onUpdate();
		assertEquals("not before the delay", 0, controller.spawnIndex);
		// Winding lastSpawnTime back 1000 ms puts the entry's delay in the past without sleeping.
		controller.lastSpawnTime -= 1000;
		controller.onUpdate();
		assertEquals(1, controller.spawnIndex);
		assertEquals(1, game.numActiveEnemies());

		// With every slot holding a Dart there is no room, so the next entry stays unspawned.
		for (int i = 0; i < GameView.enemies.length; i++) GameView.enemies[i] = controller.createEnemy(EnemyTypes.Dart);
		controller.lastSpawnTime -= 1000;
		controller.onUpdate();
		assertEquals("not past the view's cap", 1, controller.spawnIndex);

		level(5);
		Arrays.fill(GameView.enemies, null);
		GameView.enemies[0] = controller.createEnemy(EnemyTypes.Dart);
		// Entry 4 of level 5 spawns the boss, and one live Dart is enough to hold it back.
		controller.spawnIndex = 4;
		controller.lastSpawnTime -= 3000;
		controller.onUpdate();
		assertEquals("the boss waits for a clear screen", 4, controller.spawnIndex);
	}

	@Test
	public void autoEntriesRunAnEngineWhileTheKeyEnemyLives() {
		level(5);
		controller.spawnIndex = 4;
		controller.lastSpawnTime -= 3000;
		controller.onUpdate();
		// The boss takes slot 0 because setUp emptied the array.
		Enemy boss = GameView.enemies[0];
		assertTrue(boss instanceof SwooperBossEnemy);
		assertEquals(99, boss.Id);
		// The next update starts an auto-spawn engine, listed as "1:6", which puts a Swooper into
		// slot 1.
		controller.onUpdate();
		assertEquals("1:6", controller.autoSpawnEnginesString());
		assertEquals(EnemyTypes.Swooper, GameView.enemies[1].enemyType);
		controller.onUpdate();
		// While the boss is active the script holds at index 6 and more enemies are still
		// reported. Deactivating the boss removes the engine and ends the script.
		assertEquals("held while the boss lives", 6, controller.spawnIndex);
		assertTrue(controller.moreEnemiesExist());
		boss.isActive = false;
		controller.onUpdate();
		assertEquals("", controller.autoSpawnEnginesString());
		assertFalse(controller.moreEnemiesExist());
	}

	@Test
	public void definitionsScaleWithDifficultyAndDropByTheirRates() {
		// Built with difficulty 2f, so Maximillian's health, points and speed are the scaled
		// values checked below.
		EnemyController hard = new EnemyController(game, RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getResources().getXml(R.xml.enemy_definitions), false, 2f);
		Enemy max = hard.createEnemy(EnemyTypes.Maximillian);
		assertEquals(20, max.health);
		assertEquals(200, max.pointValue);
		assertEquals(4, max.speed);
		// Twenty draws show that these two rates are all or nothing: a HealthCargo always drops
		// Health, and a Swooper drops nothing.
		for (int i = 0; i < 20; i++) {
			assertEquals(DropTypes.Health, controller.getDrop(EnemyTypes.HealthCargo).dropType);
			assertNull(controller.getDrop(EnemyTypes.Swooper));
		}
	}

	@Test
	public void enemiesSaveAndLoadAsText() {
		// The fields set on e are written by toString and read back by fromString into a second
		// Glider.
		Enemy e = controller.createEnemy(EnemyTypes.Glider);
		e.position = new Rect(10, 20, 70, 80);
		e.health = 7;
		e.Id = 42;
		e.enemyFire[2] = new Rect(1, 2, 3, 4);
		e.aiParms = new EnemyAiControllerParms();
		e.aiParms.holdPositionRatio = 0.25f;
		e.aiParms.isDiving = true;
		Enemy back = controller.createEnemy(EnemyTypes.Glider);
		back.fromString(e.toString());
		assertEquals(e.position, back.position);
		assertEquals(7, back.health);
		assertEquals(42, back.Id);
		// The shot set in slot 2 comes back in slot 0, so the saved form does not keep slot
		// positions.
		assertEquals(new Rect(1, 2, 3, 4), back.enemyFire[0]);
		assertEquals(e.aiParms.toString(), back.aiParms.toString());
		// clone must copy every field that the string form holds.
		assertEquals(e.aiParms.toString(), e.aiParms.clone().toString());
	}

	/**
	 * Builds a 60 px square enemy whose bottom edge is at bottom, with speed 4 and speed
	 * multiplier 2.
	 */
	private Enemy enemy(int left, int bottom, float hold, boolean right) {
		Enemy e = new Enemy(null, null);
		e.position = new Rect(left, bottom - 60, left + 60, bottom);
		e.speed = 4;
		e.aiParms = new EnemyAiControllerParms();
		e.aiParms.holdPositionRatio = hold;
		e.aiParms.movingRight = right;
		e.aiParms.speedMultiplier = 2f;
		return e;
	}

	/**
	 * Only the player's rect matters to these AIs: a 60 px square at y 600 with the given left
	 * edge, no shots, always active.
	 */
	private IPlayer playerAt(final int left) {
		final Rect rect = new Rect(left, 600, left + 60, 660);
		return new IPlayer() {
			public Rect[] getPlayerFire() { return new Rect[0]; }
			public boolean isActive() { return true; }
			public Rect getPlayerPosRect() { return rect; }
		};
	}

	@Test
	public void aiControllersMoveWithinTheirLimits() {
		Enemy basic = enemy(100, 236, 0.3f, true);
		new EnemyAI().onUpdate(basic, playerAt(300));
		// The hold line is at bottom 240. From 236 the enemy stops on that line and steps 4 px
		// toward the player at x 300.
		assertEquals("descends to the hold line and tracks the player", new Rect(104, 180, 164, 240), basic.position);
		new EnemyAI().onUpdate(basic, playerAt(300));
		assertEquals(240, basic.position.bottom);

		Enemy diver = enemy(0, 240, 0.3f, true);
		new DiveEnemyAI().onUpdate(diver, playerAt(300));
		assertEquals("waits until the player is below", 240, diver.position.bottom);
		// Once the player at left 30 overlaps the diver's 0 to 60 span, the diver falls 8 px
		// (speed 4 × multiplier 2): 240 to 248.
		new DiveEnemyAI().onUpdate(diver, playerAt(30));
		assertEquals(248, diver.position.bottom);
		// With its top at 801, below the screen, the diver is deactivated.
		diver.position.offsetTo(0, 801);
		new DiveEnemyAI().onUpdate(diver, playerAt(30));
		assertFalse("gone past the bottom", diver.isActive);

		// Starting at left 475 and moving right, its right edge (535) is already past 480, so it
		// is deactivated.
		Enemy crosser = enemy(475, 200, 0f, true);
		new CrossEnemyAI().onUpdate(crosser, playerAt(0));
		assertFalse(crosser.isActive);

		// At left 418 its right edge is 478. Instead of moving, it reverses direction and does not
		// start moving down.
		Enemy patrol = enemy(418, 240, 0.3f, true);
		new HoldAndFireEnemyAI().onUpdate(patrol, playerAt(0));
		assertEquals("flips at the edge", 418, patrol.position.left);
		assertFalse(patrol.aiParms.movingRight);
		assertFalse(patrol.aiParms.movingDown);

		// At the right edge the centipede is placed flush at 480 and turns downward. Its hold
		// ratio rises from 0.1 to 0.175, which is 0.1 plus one 60 px height over 800.
		Enemy centipede = enemy(418, 80, 0.1f, true);
		centipede.aiParms.movingDown = false;
		new CentipedeEnemyAI().onUpdate(centipede, playerAt(0));
		assertEquals("flush with the edge", 480, centipede.position.right);
		assertTrue(centipede.aiParms.movingDown);
		assertEquals(0.175f, centipede.aiParms.holdPositionRatio, 0.001f);

		// offScreenRatio 1.2 allows 0.2 × 480 = 96 px beyond the edge. From left −100, moving
		// left, one step turns it downward and leaves it at left 0.
		Enemy offscreen = enemy(-100, 80, 0.1f, false);
		offscreen.aiParms.movingDown = false;
		offscreen.aiParms.offScreenRatio = 1.2f;
		new OffscreenCentipedeEnemyAI().onUpdate(offscreen, playerAt(0));
		assertEquals("turns 96 px past the left edge, as past the right", 0, offscreen.position.left);
		assertTrue(offscreen.aiParms.movingDown);

		Enemy blocker = enemy(90, 240, 0.2f, true);
		// Moving right 4 px per step from left 90, it is at 94 after one step and marks its
		// destination reached after the second.
		new VerticalHoldEnemyAI().onUpdate(blocker, playerAt(0));
		assertEquals(94, blocker.position.left);
		new VerticalHoldEnemyAI().onUpdate(blocker, playerAt(0));
		assertTrue("stops short of its place", blocker.aiParms.hasReachedDestination);

		Enemy escort = enemy(200, 240, 0.47f, false);
		new LaunchedSwoopEnemyAI().onUpdate(escort, playerAt(0));
		assertTrue("dives once past its stop", escort.aiParms.isDiving);
		new LaunchedSwoopEnemyAI().onUpdate(escort, playerAt(300));
		// The diving step moves it 6 px left and 8 px down, from (200, 180) to (194, 188).
		assertEquals(new Rect(194, 188, 254, 248), escort.position);
	}
}
