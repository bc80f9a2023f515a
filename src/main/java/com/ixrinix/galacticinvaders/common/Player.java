/*
 * Represents the player's ship: its position rectangle, health, movement flags and weapon, plus a
 * timed invincibility state with a rotating, fading shield. The image fields start null, so
 * loadImages must be called before onDraw. Each onUpdate ends invincibility after 2.5 seconds and,
 * during its second half, dims the shield by 40 alpha about every quarter second. It also spins
 * the shield, advances the weapon's fire and moves the optional pickup animation to follow the
 * ship. onCatchDrop restarts that animation for the caught drop type. onDraw draws the frame
 * chosen from the movement flags and weapon type, then the shield layers while invincible.
 */
package com.ixrinix.galacticinvaders.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.AnimationStripPlayer;
import com.ixrinix.common.Image;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.galacticinvaders.common.playerweapons.IPlayerWeapon;
import com.ixrinix.galacticinvaders.common.playerweapons.Laser;

public class Player implements IPlayer {
	
	//TODO put this stuff in a seperate config file
	private final static long invincibleDuration = 2500 ;

	
	public IPlayerWeapon weapon;
	
	public AnimationImage playerImage = null;	
	public AnimationImage invincibleImage =null;
	
	public Image shieldImage = null;
	private int shieldAlpha = 255;
	private int shieldRotation = 0; 
	
	private Rect[] playerFire = null;
	
	//TODO: Refactor to extend Actor
	public Rect playerPosRect;
	public int playerMaxHealth = 100;
	public int playerHealth = playerMaxHealth;
	public Rect playerShotSrcRect;
	public int playerSpeed = 3;
	public int playerXSpeed = playerSpeed;
	public int playerYSpeed = playerSpeed;
	/**
	 * Only drawing checks this flag; onUpdate keeps running while the player is inactive.
	 */
	private boolean isActive = true;
	public long playerDeathTime = 0;
	public boolean movingRight = false;
	public boolean movingLeft = false;
	/**
	 * Values above 2 select the stronger banking column in getPlayerSrcRect.
	 */
	public int movementScale = 0;	
	private boolean isInvincible = false;
	public long invincibleStartTime = 0;
	
	private Matrix shieldMatrix;
	private Paint shieldPaint;
	
	private long flashDelay = 250;
	private long lastFlash = 0;
	private boolean flashOn = false;
	private AnimationStripPlayer animStrip = null;
		
	public Player(boolean playSounds, boolean playAnimations) {
		playerFire = new Rect[20];

        playerPosRect = new Rect();
        weapon = new Laser(this, playSounds);
        
        shieldMatrix = new Matrix();
        shieldPaint = new Paint();
        
        // When animations are off, animStrip stays null, and every use of it is null-checked.
        if (playAnimations)
        	animStrip = new AnimationStripPlayer();
	}
	
	public void loadImages(Context context)
	{
		playerImage = ImageManager.getAnimationImage(AnimationImageKeys.PLAYER_SHIP); //sprite will have all frames
		invincibleImage = ImageManager.getAnimationImage(AnimationImageKeys.PLAYER_INVINCIBLE);
		shieldImage = ImageManager.getImage(ImageKeys.PLAYER_SHIELD);		
	}
	
	public void onDraw(Canvas canvas)
	{
		if (isActive)
		{
			canvas.drawBitmap(playerImage.bitmap, 
					getPlayerSrcRect(), 
					getPlayerPosRect(), 
					null);
    		
    		if (isInvincible)
    		{
    			shieldMatrix.reset();
    	        // Steps are applied in order: rotate about the player cell's center, scale to 1.5
    	        // times the on-screen rect relative to the cell, then shift up and left by a
    	        // quarter of the rect. For example, a 64-pixel-wide rect is scaled to 96 pixels
    	        // and starts 16 pixels left of the ship.
    	        shieldMatrix.setRotate(shieldRotation, (playerImage.cellWidth/2), (playerImage.cellHeight/2));
    	        float xScale = ( (float)playerPosRect.width()/playerImage.cellWidth) * 1.5f;
    	        float yScale = ( (float)playerPosRect.height()/playerImage.cellHeight) *1.5f;
    	        shieldMatrix.postScale(xScale, yScale);
    	        shieldMatrix.postTranslate(playerPosRect.left  - (playerPosRect.width() * .25f) , playerPosRect.top - (playerPosRect.height() *.25f));
    	        
    			canvas.drawBitmap(invincibleImage.bitmap, 
    					getPlayerSrcRect(), 
    					getPlayerPosRect(), 
    					shieldPaint);
    			// The shield is drawn twice: once unrotated in the rect grown by a quarter of its
    			// width, and once through the rotating matrix.
    			canvas.drawBitmap(shieldImage.bitmap, 
    					shieldImage.srcRect, 
    					RectHelper.expand(getPlayerPosRect(), getPlayerPosRect().width()/4), 
    					shieldPaint);
    			canvas.drawBitmap(shieldImage.bitmap, shieldMatrix, shieldPaint);   			
    		}
    		
    		if (animStrip != null)
    			animStrip.onDraw(canvas);
		}
	}
	
	public void onUpdate(long currentTime)
	{
		//check invincibility 
		if (this.isInvincible)
		{
			// Invincibility ends once strictly more than invincibleDuration ms have passed since
			// setInvincible.
			if (invincibleStartTime + invincibleDuration < currentTime )
			{
				this.isInvincible = false;
				shieldAlpha= 255;
				shieldPaint.setAlpha(shieldAlpha);
			}
			
			// Example: with invincibility starting at t=0, the first dimming comes just after 1250
			// ms, taking alpha from 255 to 215, and each later step needs more than 250 ms since
			// the last flash.
			if(invincibleStartTime + (invincibleDuration/2)< currentTime && lastFlash + flashDelay < currentTime)
			{
				// getCurrentImage reads flashOn and returns the invincible bitmap while it is
				// false.
				flashOn = (flashOn) ? false : true;
				lastFlash = currentTime;
	
				shieldAlpha-=40;
				shieldPaint.setAlpha(shieldAlpha); 
			}
			
			updateShield();
		}
		
		// Weapon fire advances on every update, whether or not the player is invincible or active.
		this.weapon.advanceFire();//move fire
		if (animStrip != null)
		{
			// The pickup animation is repositioned on each update so it follows the ship, grown by
			// a quarter of the ship's width.
			animStrip.location = RectHelper.expand(playerPosRect, playerPosRect.width()/4);
			animStrip.onUpdate(currentTime);
		}	
	}
	
	
	public void onCatchDrop(DropTypes drop)
	{
		if (animStrip!= null)
		{
			switch (drop) {
				case DualLaser:
					// The second argument differs by drop: weapon and autofire pickups pass 150,
					// health passes 50, and any other drop type leaves the animation untouched.
					animStrip.reset(AnimationImageKeys.WEAPON_PICKUP, 150, playerPosRect);
				break;
				case TripleLaser:
					animStrip.reset(AnimationImageKeys.WEAPON_PICKUP, 150, playerPosRect);
				break;
				case Health:
					animStrip.reset(AnimationImageKeys.HEALTH_PICKUP, 50, playerPosRect);
				break;
				case AutoFireSpeed:
					animStrip.reset(AnimationImageKeys.AUTOFIRE_PICKUP, 150, playerPosRect);
				break;
				default:
				break;
			}
		}
	}
	
	public boolean isInvincible()
	{
		return this.isInvincible;
	}
	
	public void setInvincible()
	{
		this.isInvincible = true;
		// The start time comes from the wall clock, so the currentTime passed to onUpdate must use
		// the same millisecond clock.
		invincibleStartTime = System.currentTimeMillis();
		
		shieldAlpha=255;
	}

	private void updateShield() {
		shieldRotation += 10;
        // Steps of 10 degrees starting at 0 land exactly on 360, so the equality check always
        // wraps the angle back to 0.
        if (shieldRotation == 360)
        {
        	shieldRotation = 0;
        }
		
	}
	
    public void resetMovement()
    {
    	this.movingLeft = false;
    	this.movingRight = false;
    }
	
	public Bitmap getBaseImage()
	{
		return playerImage.bitmap;
	}
	
	public Bitmap getCurrentImage()
	{
		if (this.isInvincible && !flashOn)
			return invincibleImage.bitmap;
		else
		   return playerImage.bitmap;
	}
	
	/**
	 * Column 0 is level flight, 1 and 2 bank right, 3 and 4 bank left. Right wins if both flags
	 * are set. Example: movingRight with movementScale 3 under DualLaser returns cells[1][2].
	 */
	public Rect getPlayerSrcRect() 
	{
		int movement = 0;
		if (movingRight)
		{
			if (movementScale <=2)
				movement = 1;
			else
				movement = 2;
		}
		else if (movingLeft)
		{
			if (movementScale <=2)
				movement = 3;
			else
				movement = 4;
		}

		int frame = 0;
		// Only DualLaser switches to row 1; every other weapon type uses row 0.
		if (this.weapon.getWeaponType() == PlayerWeaponTypes.DualLaser)
			frame = 1;
		
		return playerImage.cells[frame][movement];
	}	

	@Override
	public Rect[] getPlayerFire() {
		return this.playerFire;
	}
	
	@Override
	public Rect getPlayerPosRect()
	{
		return this.playerPosRect;
	}
	
	@Override
	public boolean isActive()
	{
		return this.isActive;
	}

	public void activate() {
		this.isActive = true;
		
	}

	public void deactivate() {
		this.isActive = false;
		
	}

	public Rect getBasePlayerSrcRect() {
		return playerImage.cells[0][0];
	}
}
