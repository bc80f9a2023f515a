/*
 * Defines int keys that are passed to ImageManager.getImage to fetch an Image, as Laser does with
 * PLAYER_LASER_FIRE. Player shot and drop keys use 0 to 6, enemy keys use 11 to 22 with 15 and 19
 * left unused, and HUD keys use 30 to 34. A new key must avoid every value already used.
 */
package com.ixrinix.galacticinvaders.common.keys;

public class ImageKeys {

	public static final int PLAYER_LASER_FIRE = 0;
	public static final int ENEMY_LASER_FIRE = 1;	
	public static final int DUAL_LASER_DROP = 2;
	public static final int HEALTH_DROP = 3;	
	public static final int AUTO_FIRE_SPEED_DROP = 4;
	public static final int TRIPLE_LASER_DROP = 5;
	public static final int PLAYER_SHIELD = 6;
	
	//keys that correspond to the enemy image
	public static final int ENEMY_1 = 11;
	public static final int ENEMY_2 = 12;
	public static final int ENEMY_3 = 13;
	public static final int ENEMY_4 = 14;
	public static final int ENEMY_6 = 16;
	public static final int ENEMY_7 = 17;
	public static final int ENEMY_8 = 18;
	public static final int ENEMY_10 = 20;
	public static final int ENEMY_11 = 21;
	public static final int ENEMY_12 = 22;
	
	//hud control keys
	public static final int HUD_FIRE_BUTTON = 30;
	public static final int HUD_CONTROL_RING = 31;
	public static final int HUD_CONTROL_KNOB = 32;	
	public static final int HUD_CONTROL_PANEL = 33;
	public static final int DEBUG_CAMERA = 34;
	/**
	 * This value lies far outside the other ranges, so it does not clash with them.
	 */
	public static final int HEY_ZAP_CHECK_IN_BUTTON = 92012;

}
