package com.ixrinix.galacticinvaderslite;

import android.content.Context;

/**
 * Static fields shared across the app; width and height start at 1 rather than 0, so dividing by
 * them before they are set can't fail.
 */
public class GameManager {
	/**
	 * Shared screen dimensions and context
	 */
	
	public static int screenWidth = 1;
	public static int screenHeight = 1;
	public static Context ctx = null;
	
}
