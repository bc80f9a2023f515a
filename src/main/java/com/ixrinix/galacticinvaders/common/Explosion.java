/*
 * Tracks one explosion's position, scale, animation cell and lifetime, and gives each use a new Id
 * from a static counter. reset sets the same state as the constructor, so a pooled instance can be
 * reused without reallocation.
 */
package com.ixrinix.galacticinvaders.common;

import com.ixrinix.physics2d.Point;

public class Explosion {
	public int animationCellColumn;
	public long timeStarted = 0;
	public long lifetime;
	public boolean isExpired ;
	public String Id;

	public float sizeRatio;
	public float shrinkRatio = 1;
	private static long idSeed = 0;
	public Point location;
	
	public Explosion(Point location, long lifetime, float sizeRatio) {
		// The counter is static and unsynchronized, so Ids are unique only while explosions are
		// created from one thread.
		idSeed++;
		this.Id = Long.toString(idSeed);
		this.location = location;
		this.lifetime = lifetime;
		this.sizeRatio = sizeRatio;
		this.shrinkRatio = 1;
		this.isExpired = false;
		timeStarted = System.currentTimeMillis();
	}
	
	public void reset(Point location, long lifetime, float sizeRatio)
	{
		idSeed++;
		this.Id = Long.toString(idSeed);
		this.location = location;
		this.lifetime = lifetime;
		this.sizeRatio = sizeRatio;
		this.shrinkRatio = 1;
		this.isExpired = false;
		timeStarted = System.currentTimeMillis();
	}

	public void onUpdate(long currentTime) {
		if (!this.isExpired)
		{
			// Shrinking is per call, not per millisecond, so its pace follows the caller's update
			// rate: after three calls the ratio is 0.512.
			this.shrinkRatio *= .8;
			// Expiry is checked after shrinking, so the final call still shrinks once before the
			// explosion stops being updated.
			this.isExpired = (this.timeStarted + lifetime) < currentTime;
		}
	}
}
