/*
 * Checks the player's rules one unit at a time on a GameView from newGame, without the Phone.
 * Controllers get MotionEvents and SensorEvents directly and are stepped with onUpdate(0); weapons
 * fill the player's shot array; drops are made and caught through GameView's private methods
 * called by reflection; explosions go through ExplosionManager's static pool. setUp puts the ship
 * at left 210, top 580, 60 pixels square, with speed 3, and every expected position below follows
 * from those numbers.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galacticinvaders.common.Explosion;
import com.ixrinix.galacticinvaders.common.ExplosionManager;
import com.ixrinix.galacticinvaders.common.Player;
import com.ixrinix.galacticinvaders.common.UI.ControllerSettings;
import com.ixrinix.galacticinvaders.common.UI.HUDControl;
import com.ixrinix.galacticinvaders.common.UI.TiltController;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.playerweapons.DualLaser;
import com.ixrinix.galacticinvaders.common.playerweapons.IPlayerWeapon;
import com.ixrinix.galacticinvaders.common.playerweapons.Laser;
import com.ixrinix.galacticinvaders.common.playerweapons.TripleLaser;
import com.ixrinix.physics2d.Point;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The player's rules: the controllers, the weapons, pickups and explosions. */
public class PlayerTest extends PhoneTest {
	private GameView game;
	private Player player;

	@Before
	public void setUp() {
		game = newGame();
		player = game.player;
		// A fixed ship position and speed make each step an exact number.
		player.playerPosRect = new Rect(210, 580, 270, 640);
		player.playerSpeed = 3;
	}

	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void joystickSpeedGrowsWithItsDeflectionAndStopsAtTheEdge() {
		// In this test the first Rect works as the joystick (a touch at x 129 moves the ship) and
		// the second as the fire button (a touch at x 410 starts auto fire).
		HUDControl hud = new HUDControl(new Rect(6, 683, 129, 798), new Rect(350, 683, 478, 798), new Rect(0, 678, 480, 800));
		hud.setPlayer(player);
		hud.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 129, 740));
		hud.onUpdate(0);
		// At x 129, full deflection, the step is 3 times 4, so 210 becomes 222.
		assertEquals("full deflection: four times the speed", 222, player.playerPosRect.left);
		assertEquals(4, player.movementScale);
		hud.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 98, 740));
		hud.onUpdate(0);
		// At x 98 the step is 5, so 222 becomes 227.
		assertEquals("half deflection: about twice", 227, player.playerPosRect.left);
		player.playerPosRect.offsetTo(410, 580);
		hud.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 129, 740));
		hud.onUpdate(0);
		// A step of 12 from left 410 would put the right edge at 482, past the 480-pixel screen;
		// the ship stays at 410 instead of being stopped at the edge.
		assertEquals("no step past the right edge", 410, player.playerPosRect.left);
		hud.onTouchEvent(touch(MotionEvent.ACTION_UP, 129, 740));
		hud.onUpdate(0);
		assertEquals("let go, the ship stops", 0, player.playerXSpeed);

		hud.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 410, 740));
		assertTrue("holding fire is auto fire", hud.isAutoFire());
		hud.onTouchEvent(touch(MotionEvent.ACTION_UP, 410, 740));
		assertFalse(hud.isAutoFire());
		// Lifting the finger from fire puts a shot into slot 0.
		assertTrue("lifting fires", player.getPlayerFire()[0] != null);
	}

	private SensorEvent tilt(float x, float y) {
		// z is held at 9 and only x and y vary.
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, 9}).build();
	}

	@Test
	public void tiltSpeedTiersInversionAndDeadZone() {
		TiltController tilt = new TiltController();
		ControllerSettings settings = new ControllerSettings();
		tilt.setControllerSettings(settings);
		tilt.setPlayer(player);
		// 0.3 is inside the dead zone, so the ship stays put.
		tilt.onSensorChanged(tilt(0.3f, 0));
		tilt.onUpdate(0);
		assertEquals("inside the dead zone", 210, player.playerPosRect.left);
		tilt.onSensorChanged(tilt(-1, 0));
		tilt.onUpdate(0);
		// Step sizes grow in tiers: -1 gives 3, -3 gives 6 and -5 gives 12, which is the speed
		// times 1, 2 and 4.
		assertEquals(213, player.playerPosRect.left);
		tilt.onSensorChanged(tilt(-3, 0));
		tilt.onUpdate(0);
		assertEquals(219, player.playerPosRect.left);
		tilt.onSensorChanged(tilt(-5, 0));
		tilt.onUpdate(0);
		assertEquals(231, player.playerPosRect.left);
		settings.controlsInverted = true;
		tilt.onSensorChanged(tilt(0, 3));
		tilt.onUpdate(0);
		// Inverted, the y reading steers: y 3 moves the ship 6 to the left, from 231 to 225.
		assertEquals("inverted: the other axis steers", 225, player.playerPosRect.left);
		player.playerPosRect.offsetTo(2, 580);
		// The last reading would move the ship 6 to the left, to -4, so it stays at 2.
		tilt.onUpdate(0);
		assertEquals("no step past the left edge", 2, player.playerPosRect.left);
		// onDown is the press of the tap gesture, and releasing it fires as the HUD does.
		tilt.onDown(null);
		assertTrue("a press is auto fire", tilt.isAutoFire());
		tilt.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		assertFalse(tilt.isAutoFire());
		assertTrue("lifting fires", player.getPlayerFire()[0] != null);
	}

	/**
	 * Counts the filled shot slots.
	 */
	private int shots() {
		int n = 0;
		for (Rect r : player.getPlayerFire()) if (r != null) n++;
		return n;
	}

	@Test
	public void weaponsFillShotSlotsAtTheirRate() {
		IPlayerWeapon laser = new Laser(player, false);
		laser.fire();
		laser.fire();
		// The second fire falls within the rate delay and adds nothing.
		assertEquals("one shot, then the delay", 1, shots());
		Rect shot = player.getPlayerFire()[0];
		laser.advanceFire();
		assertEquals(560, shot.bottom);
		// Moving the shot above the top of the screen lets the next advance free its slot.
		shot.offsetTo(0, -30);
		laser.advanceFire();
		assertEquals("off the top frees the slot", 0, shots());
		new DualLaser(player, false).fire();
		assertEquals(2, shots());
		new TripleLaser(player, false).fire();
		// The triple laser adds three shots to the dual laser's two.
		assertEquals(5, shots());
		// Filling every slot shows that the array holds 20 and that a weapon with no free slot
		// does not fire.
		for (int i = 0; i < player.getPlayerFire().length; i++) player.getPlayerFire()[i] = new Rect(shot);
		new Laser(player, false).fire();
		assertEquals("no free slot, no shot", 20, shots());
	}

	private DropTypes dropFrom(EnemyTypes type) {
		Enemy e = game.enemyController.createEnemy(type);
		e.position = new Rect(100, 100, 160, 160);
		// A new array of five each call, so slot 0 shows only this enemy's drop; null means
		// nothing dropped.
		game.drops = new com.ixrinix.galacticinvaders.common.Drop[5];
		ReflectionHelpers.callInstanceMethod(game, "checkForDrop", ClassParameter.from(Enemy.class, e));
		return game.drops[0] == null ? null : game.drops[0].dropType;
	}

	private void catchDrop(DropTypes type) {
		ReflectionHelpers.callInstanceMethod(game, "catchDrop", ClassParameter.from(DropTypes.class, type));
	}

	@Test
	public void dropsSuitWhatThePlayerHasAndNeeds() {
		assertEquals("a Laser holder gets the dual laser first", DropTypes.DualLaser, dropFrom(EnemyTypes.DualCargo));
		assertEquals(new Rect(100, 100, 160, 160), game.drops[0].location);
		assertEquals("full health: a faster fire rate instead", DropTypes.AutoFireSpeed, dropFrom(EnemyTypes.HealthCargo));
		player.playerHealth = 50;
		assertEquals(DropTypes.Health, dropFrom(EnemyTypes.HealthCargo));
		player.playerHealth = 100;
		// At full health and the fastest fire rate, the health cargo has nothing left to give.
		player.weapon.setAutoFireSpeed(player.weapon.getMinAutoFireSpeed());
		assertNull("nothing left to give", dropFrom(EnemyTypes.HealthCargo));

		catchDrop(DropTypes.DualLaser);
		// Switching from Laser to the dual laser sets a rate of 700; catching the same weapon
		// again sets the fastest rate.
		assertEquals(700, player.weapon.getAutoFireSpeed());
		catchDrop(DropTypes.DualLaser);
		assertEquals("a second dual laser: the fastest rate", 100, player.weapon.getAutoFireSpeed());
		player.playerHealth = 80;
		catchDrop(DropTypes.Health);
		// 80 plus the 50 of a health pickup is capped at 100.
		assertEquals("capped", 100, player.playerHealth);
		assertTrue("and shielded", player.isInvincible());
	}

	@Test
	public void explosionsShareAPoolOfFive() {
		ExplosionManager.Init(false);
		// Six explosions go into a pool of five: the fifth (x 4) fills the last slot and the sixth
		// is dropped.
		for (int i = 0; i < 6; i++) ExplosionManager.addExplosion(new Point(i, i), 100, 1f);
		Explosion[] pool = ReflectionHelpers.getStaticField(ExplosionManager.class, "explosionsArray");
		assertEquals(5, pool.length);
		assertEquals("the sixth found no slot", 4f, pool[4].location.x, 0f);
		Explosion first = pool[0];
		// Marking slot 0 as expired lets the next explosion reuse the same object there.
		first.isExpired = true;
		ExplosionManager.addExplosion(new Point(9, 9), 100, 1f);
		assertSame("an expired slot is reused", first, pool[0]);
		assertEquals(9f, pool[0].location.x, 0f);
		// The size ratio is the screen width over 480, halved for a scale of 1; with newGame's
		// width of 480 that is 0.5.
		assertEquals(ContextManager.screenWidth / 480f / 2f, pool[0].sizeRatio, 0.001f);
	}
}
