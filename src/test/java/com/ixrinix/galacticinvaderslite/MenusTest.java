/*
 * Checks the screens around the game through the Phone: the splash timing, the main menu's
 * targets, stored options, the feedback entries and the menu built from XML. Intents meant for
 * other apps are not started but kept in phone.otherApps, so the tests compare their data strings
 * in the order they were sent.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixrinix.common.giLite.UI.SplashActivity;
import com.ixrinix.common.giLite.UI.UIMenuActivity;
import com.ixrinix.galacticinvaderslite.UI.FeedbackActivity;
import com.ixrinix.galacticinvaderslite.UI.MainMenuActivity;
import com.ixrinix.galacticinvaderslite.UI.PreferencesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1, 2, 10, 11 and 12: the splash, the main menu, the options, feedback and the XML menu. */
public class MenusTest extends PhoneTest {

	@Test
	public void splashOpensTheMainMenuAfterFiveSeconds() {
		// Builds its own phone instead of using atMainMenu, because the splash has to be seen
		// before it ends.
		phone = new Phone(System.out);
		phone.launch();
		assertTrue(phone.top() instanceof SplashActivity);
		// 5600 ms gets past the five-second splash with some margin.
		phone.waitFor(5600);
		assertTrue(phone.top() instanceof MainMenuActivity);
	}

	@Test
	public void backDuringTheSplashLeavesNoMenu() {
		phone = new Phone(System.out);
		phone.launch();
		phone.waitFor(1000);
		// Back during the splash must leave the stack empty when the splash timer would have
		// fired.
		phone.back();
		phone.waitFor(5000);
		assertNull(phone.top());
	}

	@Test
	public void mainMenuItemsReachTheirTargets() {
		phone = Phone.atMainMenu();
		// Without a save the Load Game item at (240, 360) leaves the main menu on top.
		phone.tap(240, 360);
		assertTrue("Load Game is off without a save", phone.top() instanceof MainMenuActivity);
		// Three taps that each hand an address to another app, in this order.
		phone.tap(240, 410);
		phone.tap(240, 590);
		phone.tap(240, 650);
		List<String> addresses = new ArrayList<>();
		for (Intent intent : phone.otherApps) addresses.add(intent.getDataString());
		assertEquals("[http://studio.example/Mobile/GalacticInvasionHelpMobile.aspx, "
				+ "market://details?id=com.ixrinix.galacticinvaders, http://studio.example/Mobile/Games.aspx]",
				addresses.toString());
		// This tap is checked only through the log tag asserted below, whose lines must name the
		// game.
		phone.tap(380, 750);
		assertTrue(ShadowLog.getLogsForTag("HeyzapLib").toString().contains("Galactic Invasion Lite"));
		phone.tap(240, 470);
		assertTrue(phone.top() instanceof PreferencesActivity);
		phone.back();
		phone.tap(240, 530);
		assertTrue(phone.top() instanceof FeedbackActivity);
		phone.back();
		phone.tap(240, 290);
		assertTrue(phone.top() instanceof GalacticInvadersActivity);
	}

	@Test
	public void storedOptionsChangeTheNextGame() {
		phone = Phone.atMainMenu();
		phone.tap(240, 470);
		// Each option is chosen by its visible text; clicking Confirm Buttons switches the
		// confirmations off, as the assertion further down expects.
		phone.click("Extra Ships");
		phone.click("5");
		phone.click("Start Level");
		phone.click("3");
		phone.click("Confirm Buttons");
		phone.click("Ship Speed");
		phone.click("Fastest");
		phone.back();
		phone.tap(240, 290);
		GameView game = Phone.gameView(phone.top());
		assertEquals(5, game.lives);
		assertEquals(3, game.level);
		assertEquals(false, SettingsManager.confirmClicks);
		// The ship speed is read after the game has run for a moment; Fastest gives a speed of 4.
		phone.waitFor(300);
		assertEquals(4, game.player.playerSpeed);
	}

	@Test
	public void feedbackEntriesHandTheirAddressesToThePhone() {
		phone = Phone.atMainMenu();
		phone.tap(240, 530);
		phone.click("Email Us");
		phone.click("Rate This Game");
		assertEquals("mailto:support@studio.example", phone.otherApps.get(0).getDataString());
		assertEquals("market://details?id=com.ixrinix.galacticinvaderslite", phone.otherApps.get(1).getDataString());
	}

	@Test
	public void xmlMenuButtonsAct() {
		phone = Phone.atMainMenu();
		phone.start(UIMenuActivity.class.getName());
		phone.waitFor(500);
		phone.tap(240, 390);
		assertTrue(phone.top() instanceof PreferencesActivity);
		phone.back();
		// A tap right of the button does nothing and leaves the menu on top.
		phone.tap(450, 228);
		assertTrue("right of the button", phone.top() instanceof UIMenuActivity);
		phone.tap(240, 228);
		assertTrue(phone.top() instanceof GalacticInvadersActivity);
	}
}
