/*
 * Integer ids for game sounds. Explosion ids form the contiguous range minExplosion to
 * maxExplosion (10 to 13), which ExplosionManager offsets into by a random index.
 */
package com.ixrinix.galacticinvaders.common;

public class Sounds {
	//shot sounds
	public final static int LASER_SHOT = 0;
	public final static int DUAL_LASER_SHOT = 1;
	public final static int ENEMY_LASER_SHOT = 2;
	

	//explosions start at sound #10
	public final static int minExplosion = 10;
	public final static int EXPLOSION1 = 10;
	public final static int EXPLOSION2 = 11;
	public final static int EXPLOSION3 = 12;
	public final static int EXPLOSION4 = 13;
	public final static int maxExplosion = 13;
}
