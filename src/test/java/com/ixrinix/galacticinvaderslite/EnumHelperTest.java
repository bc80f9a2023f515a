/*
 * Tests EnumHelper's string-to-enum parsers. Every EnemyTypes value must round-trip through its
 * toString. A few data-file spellings must map to their types. For an unknown name, the enemy type
 * falls back to Maximillian, the AI type to Basic, the enemy weapon to Null, the drop to Health
 * and the player weapon to Laser.
 */
package com.ixrinix.galacticinvaderslite;

import static org.junit.Assert.assertEquals;

import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyAiTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnemyWeaponTypes;
import com.ixrinix.galacticinvaders.common.enumerations.EnumHelper;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;

import org.junit.Test;

/** Parsing the game data's and the save file's names, and the fallbacks. */
public class EnumHelperTest {

	@Test
	public void everyEnemyTypeParsesFromItsSavedNameAndItsDataName() {
		// Looping over values() covers any enemy type added later without editing the test.
		for (EnemyTypes type : EnemyTypes.values()) {
			assertEquals(type, EnumHelper.getEnemyTypeFromString(type.toString()));
		}
		// Names in the level data can differ from the enum names: crab_hold gives HoldCrab, and
		// launchedSwooper gives LaunchedSwooped.
		assertEquals(EnemyTypes.HoldCrab, EnumHelper.getEnemyTypeFromString("crab_hold"));
		assertEquals(EnemyTypes.LaunchedSwooped, EnumHelper.getEnemyTypeFromString("launchedSwooper"));
		assertEquals("unknown", EnemyTypes.Maximillian, EnumHelper.getEnemyTypeFromString("nobody"));
	}

	@Test
	public void aiWeaponDropAndPlayerWeaponNamesFallBack() {
		assertEquals(EnemyAiTypes.OffScreenCentipede, EnumHelper.getEnemyAiTypeFromString("OffScreenCentipede"));
		// Lower-case "centipede" still maps, and the literal "null" maps to EnemyAiTypes.Null
		// rather than to the Basic fallback.
		assertEquals(EnemyAiTypes.Centipede, EnumHelper.getEnemyAiTypeFromString("centipede"));
		assertEquals(EnemyAiTypes.Null, EnumHelper.getEnemyAiTypeFromString("null"));
		assertEquals(EnemyAiTypes.Basic, EnumHelper.getEnemyAiTypeFromString("unknown"));
		assertEquals(EnemyWeaponTypes.TripleMegaLaser, EnumHelper.getEnemyWeaponTypeFromString("TripleMegaLaser"));
		assertEquals(EnemyWeaponTypes.Null, EnumHelper.getEnemyWeaponTypeFromString("unknown"));
		assertEquals(DropTypes.AutoFireSpeed, EnumHelper.getDropTypeFromString("AutoFireSpeed"));
		assertEquals(DropTypes.Health, EnumHelper.getDropTypeFromString("unknown"));
		assertEquals(PlayerWeaponTypes.TripleLaser, EnumHelper.getPlayerWeaponTypeFromString("TripleLaser"));
		assertEquals(PlayerWeaponTypes.Laser, EnumHelper.getPlayerWeaponTypeFromString("unknown"));
	}
}
