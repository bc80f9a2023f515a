/*
 * Exposes the player's position rectangle, active flag and the shot array that weapons change in
 * place.
 */
package com.ixrinix.galacticinvaders.common.interfaces;

import android.graphics.Rect;

public interface IPlayer {

	public Rect[] getPlayerFire();
	public boolean isActive();
	public Rect getPlayerPosRect();
	
}
