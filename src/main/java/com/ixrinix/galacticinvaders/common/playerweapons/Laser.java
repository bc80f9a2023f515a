/*
 * Fires one beam at a time. fire places a shot in the first null slot of the player's fire array,
 * centred above the ship. advanceFire moves each live shot up and clears its slot once it leaves
 * the screen. The two methods share only that array.
 */
package com.ixrinix.galacticinvaders.common.playerweapons;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.Image;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;
import com.ixrinix.galacticinvaders.common.interfaces.IPlayer;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;

public class Laser implements IPlayerWeapon {

	int shotDelay = 125; //milliseconds
	long lastShotTime = 0;
	int shotSpeed = 20; // the number of pixels the laser moves
	boolean playSound = true;
	private long autoFireSpeed = 500;
	private long minAutoSpeed = 100;
	int laserWidth = 0; // the proper pixel with of the laser image.
	int laserHeight = 0; // the proper pixel length to the laser image
	private IPlayer player;		
	Image laserImage;
	
	public Laser(IPlayer player, boolean playSound) {
		this.playSound = playSound;
		this.player = player;
		laserImage = ImageManager.getImage(ImageKeys.PLAYER_LASER_FIRE);
	}
	
	@Override
	public long getAutoFireSpeed(){
		return autoFireSpeed;
	}
	
	@Override
	public void setAutoFireSpeed(long autoFireSpeed){
		this.autoFireSpeed  = autoFireSpeed;
	}

	@Override
	public long getMinAutoFireSpeed(){
		return minAutoSpeed;
	}
	
	@Override
	public void advanceFire() {
		for (int i = 0; i < player.getPlayerFire().length; i++) {
			if (player.getPlayerFire()[i] != null) {
				player.getPlayerFire()[i].top -= shotSpeed;
				player.getPlayerFire()[i].bottom -= shotSpeed;
				// Setting the slot to null is what lets fire reuse it.
				if (player.getPlayerFire()[i].bottom < 0) {
					player.getPlayerFire()[i] = null;
				}
			}
		}
	}
	
	@Override
	public int shotStrength(){
		return 10;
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
	public void fire() {		
		// Zero width means the sizes are not yet scaled from the 480x854 reference. For example, a
		// 10x40 source on a 960x1708 screen gives a 20x80 shot.
		if (this.laserWidth == 0){
			this.laserWidth = Math.round(ContextManager.screenWidth * (laserImage.srcRect.width() / 480.0f));
			this.laserHeight = Math.round(ContextManager.screenHeight * (laserImage.srcRect.height() / 854.0f));
		}
		
		final long current = System.currentTimeMillis();
		// A shot fires only when more than 125 ms have passed. If no slot is null, lastShotTime
		// stays unchanged, so a shot fires as soon as a slot frees.
		if (this.lastShotTime + this.shotDelay < current) {
			for (int i = 0; i < player.getPlayerFire().length; i++) {
				if (player.getPlayerFire()[i] == null) {
					player.getPlayerFire()[i] = new Rect();
					player.getPlayerFire()[i].bottom = player.getPlayerPosRect().top;
					// The shot's bottom sits on the ship's top edge.
					player.getPlayerFire()[i].top = player.getPlayerFire()[i].bottom - this.laserHeight;					
					int center = player.getPlayerPosRect().centerX();
					player.getPlayerFire()[i].left = center - (this.laserWidth / 2);					
					player.getPlayerFire()[i].right = player.getPlayerFire()[i].left + this.laserWidth;
					try{
						if (playSound) {
							SoundManager.playSound(Sounds.LASER_SHOT);
						}
					} catch (Exception e){
						Log.e("com.ixrinix.galacticinvaders.commom", "SoundError", e);
					}
					this.lastShotTime = current;
					// Returning here limits each call to one shot.
					return;
				}
			}
		}
	}

	@Override
	public PlayerWeaponTypes getWeaponType(){
		return PlayerWeaponTypes.Laser;
	}
	
}
