package com.ixrinix.galacticinvaders.common.playerweapons;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.Image;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;

/**
 * Fires two shots per trigger, one to each side of the ship's center.
 */
public class DualLaser implements IPlayerWeapon {

	int shotDelay = 125; //milliseconds
	long lastShotTime = 0;
	int shotSpeed = 20; // the number of pixels the laser moves
	boolean playSound = true;
	private long autoFireSpeed = 700;
	private long minAutoSpeed = 100;
	int laserWidth = 0; // the proper pixel with of the laser image.
	int laserHeight = 0; // the proper pixel length to the laser image
	private IPlayer player;
	
	
	Image laserImage;
	
	public DualLaser(IPlayer player, boolean playSound) {
		this.playSound = playSound;
		this.player = player;
		laserImage = ImageManager.getImage(ImageKeys.PLAYER_LASER_FIRE);
	}
	
	@Override
	public void advanceFire() {
		// Moves every live shot up by shotSpeed and frees its slot once its bottom passes above
		// the screen top.
		for (int i = 0; i < player.getPlayerFire().length; i++) {
			if (player.getPlayerFire()[i] != null) {
				player.getPlayerFire()[i].top -= shotSpeed;
				player.getPlayerFire()[i].bottom -= shotSpeed;
				if (player.getPlayerFire()[i].bottom < 0) {
					player.getPlayerFire()[i] = null;
				}
			}
		}
	}
	
	@Override
	public long getAutoFireSpeed(){
		return autoFireSpeed;
	}
	
	@Override
	public void setAutoFireSpeed(long autoFireSpeed){
		this.autoFireSpeed = autoFireSpeed;
	}
	
	@Override
	public long getMinAutoFireSpeed(){
		return minAutoSpeed;
	}
	
	@Override
	public int shotStrength(){
		return 8;
	}
	
	@Override
	public Bitmap image(){
		return laserImage.bitmap;
	}
	
	@Override
	public Rect shotSrcRect(){
		return laserImage.srcRect;
	}

	@Override
	public void fire(){

		// Size is scaled once from the 480x854 base layout to the real screen; e.g. a 6px-wide
		// image on a 960px screen gives 12px.
		if (this.laserWidth == 0){
			this.laserWidth = Math.round(ContextManager.screenWidth * (laserImage.srcRect.width() / 480.0f));
			this.laserHeight = Math.round(ContextManager.screenHeight * (laserImage.srcRect.height() / 854.0f));
		}
		
		int numFired = 0;
		// The rate limit is shotDelay ms, and the timer is reset even when no slot was free.
		if (lastShotTime + shotDelay < System.currentTimeMillis()) {
			for (int i = 0; i < player.getPlayerFire().length; i++) {
				if (player.getPlayerFire()[i] == null) {
					player.getPlayerFire()[i] = new Rect();
					player.getPlayerFire()[i].bottom = player.getPlayerPosRect().top;

					// move the laser to where the 'nose' of the ship is. 
					// the 75 is 37.5%, which is merely where the fire starts on the ship graphic
					player.getPlayerFire()[i].bottom += (this.player.getPlayerPosRect().height() * 75) / 200;					
					player.getPlayerFire()[i].top = player.getPlayerFire()[i].bottom - this.laserHeight;

					// determine center
					int center = player.getPlayerPosRect().centerX();
					// The first shot goes left and the second goes right, each offset by 32.5% of
					// the ship width.
					if (numFired > 0) {
						// offset 
						// 65 is 32.5% of 200
						center += (this.player.getPlayerPosRect().width() * 65) / 200;
					} else {
						// offset 
						// 65 is 32.5% of 200
						center -= (this.player.getPlayerPosRect().width() * 65) / 200;
					}
					// Centered with the scaled width, the same width that sets the right edge.
					player.getPlayerFire()[i].left = center - (this.laserWidth / 2);
					player.getPlayerFire()[i].right = player.getPlayerFire()[i].left + this.laserWidth;
					
					numFired++;
					// Sound plays only when both shots found a slot; with one free slot a single
					// left shot fires silently.
					if (numFired == 2) {
						if (playSound) {
							SoundManager.playSound(Sounds.DUAL_LASER_SHOT);
						}
						break;
					}
				}
			}
			lastShotTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public PlayerWeaponTypes getWeaponType(){
		return PlayerWeaponTypes.DualLaser;
	}
}
