/*
 * Each player weapon fills empty slots of the player's fire array in fire, then moves those shots
 * each frame in advanceFire.
 */
package com.ixrinix.galacticinvaders.common.playerweapons;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ixrinix.galacticinvaders.common.enumerations.PlayerWeaponTypes;

public interface IPlayerWeapon {

	void advanceFire();
	long getAutoFireSpeed();
	void setAutoFireSpeed(long autoFireSpeed);
	long getMinAutoFireSpeed();
	int shotStrength();
	Bitmap image();
	Rect shotSrcRect();
	void fire();
	PlayerWeaponTypes getWeaponType();
	
}
