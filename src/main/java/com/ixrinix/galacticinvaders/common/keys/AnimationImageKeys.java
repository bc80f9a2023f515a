/*
 * Groups int keys for animation images, with _CELLS constants declared beside the pickup keys.
 * These are compile-time constants, so Java inlines them into each class that reads them, and
 * changing a value means recompiling those classes too.
 */
package com.ixrinix.galacticinvaders.common.keys;

public class AnimationImageKeys {

	//explosion tile sheet
	public static final int EXPLOSION = 0;
	
	//player ship tile sheet
	public static final int PLAYER_SHIP = 1;
	public static final int PLAYER_INVINCIBLE = 2;
		
	//enemies
	public static final int ENEMIES = 3;
	
	//green explosion effect
	public static final int GREEN_HIT = 4;
		
	public static final int BURN = 5;
	
	public static final int HEALTH_PICKUP_CELLS = 21;
	public static final int HEALTH_PICKUP = 6;

	public static final int WEAPON_PICKUP_CELLS = 8;
	public static final int WEAPON_PICKUP = 8;	

	
	
	public static final int AUTOFIRE_PICKUP_CELLS = 8;
	public static final int AUTOFIRE_PICKUP = 7;

	
}
