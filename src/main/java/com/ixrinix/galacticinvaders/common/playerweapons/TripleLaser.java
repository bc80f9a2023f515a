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
 * Fires up to three shots per trigger: left, middle and right.
 */
public class TripleLaser implements IPlayerWeapon {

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
	
	public TripleLaser(IPlayer player, boolean playSound) {
		this.playSound = playSound;
		this.player = player;
		laserImage = ImageManager.getImage(ImageKeys.PLAYER_LASER_FIRE);
	}
	
	@Override
	public void advanceFire() {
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
		return 7;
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
		if (this.laserWidth == 0){
			this.laserWidth = Math.round(ContextManager.screenWidth * (laserImage.srcRect.width() / 480.0f));
			this.laserHeight = Math.round(ContextManager.screenHeight * (laserImage.srcRect.height() / 854.0f));
		}
		
		int numFired = 0;
		// One shot per free slot in slot order, so with fewer than three free slots the right or
		// middle shot is dropped.
		if (lastShotTime + shotDelay < System.currentTimeMillis()) {
			for (int i = 0; i < player.getPlayerFire().length; i++) {
				if (player.getPlayerFire()[i] == null) {
					player.getPlayerFire()[i] = new Rect();					
					player.getPlayerFire()[i].bottom = player.getPlayerPosRect().top;
					int center = player.getPlayerPosRect().centerX();

					// keys 0, 1 and 2 represent left center and right, respectively 
					switch (numFired){
					case 0: // left shot
						// 65 is 32.5% of 200
						center -= (this.player.getPlayerPosRect().width() * 65) / 200;
						// offset the bottom downward to 'start' from the player's front of ship
						// 75 is where the fire graphic starts in the image (not necessarily fully, but starts)
						player.getPlayerFire()[i].bottom += (this.player.getPlayerPosRect().height() * 75) / 200;
						break;
					case 1: // middle shot
								// middle shot has bottom already placed to reflect player's top.
						break;
					case 2: // right shot
						// offset the center of the fire
						// 65 is 32.5% of 200
						center += (this.player.getPlayerPosRect().width() * 65) / 200;
						// offset the bottom downward to 'start' from the player's front of ship
						// 75 is where the fire graphic starts in the image (not necessarily fully, but starts)
						player.getPlayerFire()[i].bottom += (this.player.getPlayerPosRect().height() * 75) / 200;
						break;
					}

					player.getPlayerFire()[i].left = center - (this.laserWidth / 2);					
					player.getPlayerFire()[i].right = player.getPlayerFire()[i].left + this.laserWidth;
					// Top is set after the switch so it follows the adjusted bottom.
					player.getPlayerFire()[i].top = player.getPlayerFire()[i].bottom - this.laserHeight;
					numFired++;
					// Sound plays only when all three shots spawned.
					if (numFired == 3) {
						if (playSound) {
							SoundManager.playSound(Sounds.DUAL_LASER_SHOT);
						}
						break;
					}
				}
			}
			// The timer is reset even if no slot was free.
			lastShotTime = System.currentTimeMillis();
		}
	}
	
	@Override
	public PlayerWeaponTypes getWeaponType(){
		return PlayerWeaponTypes.TripleLaser;
	}
	
}
