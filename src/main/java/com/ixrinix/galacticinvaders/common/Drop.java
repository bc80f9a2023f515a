/*
 * Holds a pickup's type and its on-screen rectangle, plus shared tuning constants and a
 * last-update timestamp; the constructor leaves location null.
 */
package com.ixrinix.galacticinvaders.common;

import android.graphics.Rect;

import com.ixrinix.galacticinvaders.common.enumerations.DropTypes;

public class Drop {
	
	public final static int healthDropValue =50;
	public final static int fallSpeed = 2;
	public final static int dropUpdateRate = 125;
	public long lastUpdate = 0;
	
	public DropTypes dropType;
	public Rect location;
	
	public Drop(DropTypes dropType)
	{
		this.dropType = dropType;
	}
	
}
