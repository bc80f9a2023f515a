/*
 * Pools at most five explosions in a static array and drives their update and drawing. Init must
 * run before anything else, because it creates the array, the animation image and the paint.
 * addExplosion fills the first empty or expired slot, scales the size by screen width relative to
 * 480 pixels and picks a random cell column. If every slot is live, the explosion is dropped but
 * the sound can still play. onUpdate is throttled to once per 100 ms, and onDraw draws each live
 * explosion centered on its point, with size and alpha tied to shrinkRatio.
 */
package com.ixrinix.galacticinvaders.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;
import com.ixrinix.physics2d.Point;

public class ExplosionManager {
	
	
	private final static int MAX_NUM_EXPLOSIONS = 5;
	private static Explosion[] explosionsArray;
	public static final int NUM_EXPLOSION_IMAGES = 7;
	private static AnimationImage explosionAnimationImage;
	private static long UPDATE_SPEED = 100;
	private static long lastUpdate = 0;
	
	public static Rect[] frames;
	
	private static Paint alphaPaint;
	public static boolean playExplosionSounds = false;

	public static void Init(boolean playSounds)
	{
		explosionsArray = new Explosion[MAX_NUM_EXPLOSIONS];
		explosionAnimationImage = ImageManager.getAnimationImage(AnimationImageKeys.EXPLOSION);
   	 	playExplosionSounds = playSounds;
		alphaPaint = new Paint();
	}
	
	public static void addExplosion(Point location, long lifetime, float sizeRatio)
	{
		addExplosion( location,  lifetime,  sizeRatio, true);
	}
	
	public static void addExplosion(Point location, long lifetime, float sizeRatio, boolean playSound)
	{
		int freeExplosionIndex = -1;
		for (int i=0 ; i<explosionsArray.length; i++)
			if (explosionsArray[i] == null || explosionsArray[i].isExpired)
			{
				freeExplosionIndex = i;
				break;
			}
		
		if (freeExplosionIndex > -1)
		{
			if ( explosionsArray[freeExplosionIndex] == null)
				explosionsArray[freeExplosionIndex] = new Explosion(location, lifetime, (sizeRatio/2f) * (ContextManager.screenWidth/480f));
			else
				explosionsArray[freeExplosionIndex].reset(location, lifetime, (sizeRatio/2f) * (ContextManager.screenWidth/480f));
			
			explosionsArray[freeExplosionIndex].animationCellColumn = getSrcRect();

		}
		if (playSound)
			playExplosionSound();
		
	}	

	private  static void playExplosionSound() {
		if (playExplosionSounds)
		{
    		// nextInt(3) yields 0 to 2, so the id is one of minExplosion through minExplosion + 2,
    		// that is 10 to 12.
    		int explosionSound=ContextManager.getRandomGenerator().nextInt(3) + Sounds.minExplosion;
    		try
    		{
		    		// Any exception from playback is swallowed, so a sound failure never
		    		// interrupts the explosion itself.
		    		SoundManager.playSound(explosionSound);
    		} catch (Exception e) {
			}	
		
		}
		
	}

	public static void onUpdate(long currentTime) {
		if ((lastUpdate + UPDATE_SPEED) <= currentTime)
		{
			// The timestamp is taken before the loop, so every live explosion advances together
			// once per throttled tick.
			lastUpdate = currentTime;
			for (Explosion explosion:explosionsArray)
			{
				if (explosion == null ||explosion.isExpired)
					continue;
				
				explosion.onUpdate(currentTime);
				// After creation, the column is rerandomized in the range 0 to 3 on each tick,
				// while getSrcRect picks from 0 to 6 at creation.
				explosion.animationCellColumn = ContextManager.getRandomGenerator().nextInt(4);
			}
		}
		
	}

	public static void onDraw(Canvas canvas) 
	{
		Rect drawRect;
		for (Explosion explosion:explosionsArray)
		{
			if (explosion == null ||explosion.isExpired)
				continue;
			
			// Alpha follows shrinkRatio: 128 at start, then 102 after one tick (0.8 * 128).
			alphaPaint.setAlpha((int) (explosion.shrinkRatio * 128));
			
			// Each extent is half the cell size, using integer division, times both ratios.
			// Example: a 64-pixel cell with sizeRatio 1 and shrinkRatio 0.8 gives round(32 * 0.8)
			// = 26.
			drawRect = RectHelper.fromCenter(explosion.location, 
					Math.round((explosionAnimationImage.cellWidth/2) * explosion.sizeRatio * explosion.shrinkRatio), 
					Math.round((explosionAnimationImage.cellHeight/2) * explosion.sizeRatio * explosion.shrinkRatio)
					);
			// Only row 0 of the animation cells is used; the explosion's column chooses the frame.
			canvas.drawBitmap(explosionAnimationImage.bitmap,
					explosionAnimationImage.cells[0][explosion.animationCellColumn], 
					drawRect, 
					alphaPaint);
			
			
		}		
	}  
	
	private static int getSrcRect() {
		return ContextManager.getRandomGenerator().nextInt(NUM_EXPLOSION_IMAGES);
	}

}
