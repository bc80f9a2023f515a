package com.ixrinix.galacticinvaderslite;

import android.view.MotionEvent;

import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.giLite.UI.CanvasHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Tests that run the app on the Phone; the phone is put away after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	protected Phone phone;

	@After
	public void closePhone() {
		// close puts away the activities of the test's phone, so the next test starts fresh.
		if (phone != null) phone.close();
	}

	/**
	 * A game activity as the main menu creates it, with no surface yet, so nothing runs until the
	 * test calls it.
	 */
	protected static GameView newGame() {
		// These statics are set here because the activity is built directly, not through the main
		// menu. The size matches Phone.
		CanvasHelper.context = RuntimeEnvironment.getApplication();
		ContextManager.screenWidth = Phone.WIDTH;
		ContextManager.screenHeight = Phone.HEIGHT;
		return Phone.gameView(Robolectric.buildActivity(GalacticInvadersActivity.class).create().get());
	}

	/** From the main menu, Start Game. */
	protected GameView startGame() {
		phone = Phone.atMainMenu();
		phone.tap(240, 290);
		return Phone.gameView(phone.top());
	}

	protected void holdFire(long ms) {
		// A press held on the fire button is auto fire, and lifting fires once more.
		phone.touch(MotionEvent.ACTION_DOWN, 410, 740);
		phone.waitFor(ms);
		phone.touch(MotionEvent.ACTION_UP, 410, 740);
	}

	protected static long score(GameView game) {
		return ReflectionHelpers.getField(game, "score");
	}

	protected static Enemy active(EnemyTypes type) {
		for (Enemy e : GameView.enemies) {
			// A null type matches any enemy. The first active enemy in array order is returned.
			if (e != null && e.isActive && (type == null || e.enemyType == type)) return e;
		}
		return null;
	}

	/** Shoots down every active enemy but the given type, as a player would. */
	protected static void shootAllBut(EnemyTypes spared) {
		for (Enemy e : GameView.enemies) {
			// Each enemy is hit with 10000. A null spared type spares none.
			if (e != null && e.isActive && e.enemyType != spared) e.shoot(10000);
		}
	}
}
