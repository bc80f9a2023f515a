package com.ixrinix.common.wallpaper;

import android.graphics.Rect;

/**
 * Contains info regarding wallpaper dimensions
 */
public class WallpaperDimensions {

	/** Width of the device display */
	public int DisplayWidth = 1;

	/** Height of the device display */
	public int DisplayHeight = 1;

	/**
	 * Always covers the whole display from (0,0); it is replaced, not mutated, when the display
	 * size changes.
	 */
	private Rect _displayDestRect = new Rect(0, 0, 1, 1);

	/**
	 * For real wallpapers, this represents the "views" width of the wallpaper.
	 * It can be used as a panning background for the screen, or cropped and
	 * zoomed to present a fixed resolution as the "home screen" background
	 * image. If the user has scrolled all the way to either end of the screen,
	 * then xOffset is undefined. Some scalar multiple of this value will be the
	 * background image width rendered for any xWallpaperOffset in [0,1]. Note
	 * that the viewport can be anything greater that the display width, and can
	 * change values in responce to onOffsetsChanged()
	 */
	public Rect Wall = new Rect(0, 0, 1, 1);
	/**
	 * Cleared when the display size changes or XStep is zero, so the next setOffsets rebuilds
	 * Wall.
	 */
	public boolean isWallInitialized = false;

	/**
	 * For real wallpapers, this represents the region of the wallpaper that can
	 * be drawn to (at the current width and height of the imnput surface)
	 */
	public Rect ViewRect = new Rect(0, 0, 1, 1);

	/**
	 * xOffset is undefined if the user has scrolled all the way to the end of
	 * the screen. Use the xStep to determine this.
	 * 
	 * If the user has more than two screens, then xStep will be exactly
	 * 1.0/(# of screens - 1).
	 * 
	 * If xStep is exactly zero, the shortcut Math.round(1.0/xStep + 1) is not
	 * valid to find the number of screens, Ergo, 7 is assumed.
	 * 
	 * If xStep is exactly one, then the wallpaper will be presented as a fixed
	 * image like the home screen. Provide a nice background image for fixed
	 * backgrounds, and not too high res! This is assumed to be one screen.
	 */
	public float XOffset, YOffset, XStep, YStep;

	/**
	 * These arguments are presently useless and zero when passed to
	 * onOffsetsChanged(). Their theory is that they listed the scroll
	 * increments between screens, and Math.round(1.0/xStep)==# of screens.
	 * Let's hope that works out.
	 */
	public int XPixels, YPixels;

	/**
	 * Derived as round(1/XStep + 1). For example, XStep 0.25 gives 5 screens.
	 */
	public int numScreens;
	
	public WallpaperDimensions()
	{
	}
	
	/**
	 * Set the dimensions of the device display
	 * @param width
	 * @param height
	 */
	public void setDisplayDimensions(int width, int height)
	{
		this.DisplayWidth = width;
		this.DisplayHeight = height;
		_displayDestRect = new Rect(0, 0, DisplayWidth, DisplayHeight);
		LiveWallpaperService.log("DisplayDestRect: " + _displayDestRect.toShortString());
		
		//We need to wait for offsets to resize wall
		isWallInitialized = false;
	}
	
	/**
	 * Get a wallpaper Rect for the destination of the display window
	 * @return the display destination rect
	 */
	public Rect getDisplayDestRect()
	{
		return _displayDestRect;
	}
	
	private void setViewRect()
	{
		// Scrolls the view window across the extra wall width. For example, with a wall of 1440, a
		// display of 480 and XOffset 0.5, left is 480.
		int left = Math.round((Wall.width() - DisplayWidth) * XOffset);
		ViewRect = new Rect(left, 0, left + DisplayWidth, DisplayHeight);
	}
	
	/**
	 * Set the xOffsets and verify aspects of the sized wallpaper
	 */
	public void setOffsets(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
	{
		XOffset = xOffset;
		// Only XOffset is always stored. The other values are kept only when xStep is positive, so
		// a zero step leaves the previous step values in place.
		if (xStep > 0)
		{
			YOffset = yOffset;
			XStep = xStep;
			YStep = yStep;
			XPixels = xPixels;
			YPixels = yPixels;
		}

		// A zero step would divide by zero, so 7 screens are assumed and the wall is rebuilt on
		// every call.
		if (XStep == 0)
		{ // see comment on XStep for numScreens
			numScreens = 7;
			isWallInitialized = false;
		}
		else
			numScreens = Math.round(1 / XStep + 1);

		// the wall grows by half a display width per additional screen
		if (isWallInitialized == false)
		{
			// Each extra screen adds half a display width. For example, a 480 wide display with 5
			// screens gives 480 + 240 * 4 = 1440.
			Wall = new Rect(0, 0, DisplayWidth + DisplayWidth / 2 * (numScreens - 1), DisplayHeight);
			isWallInitialized = true;
		}
		
		// Set the viewable rect
		setViewRect();
		
		LiveWallpaperService.log("WallpaperDimensions.setOffsets()");
		LiveWallpaperService.log(" XOffset: " + XOffset);
		LiveWallpaperService.log(" YOffset: " + YOffset);
		LiveWallpaperService.log(" XStep: " + XStep);
		LiveWallpaperService.log(" YStep: " + YStep);
		LiveWallpaperService.log(" XPixels: " + XPixels);
		LiveWallpaperService.log(" YPixels: " + YPixels);
		LiveWallpaperService.log(" numScreens: " + numScreens);
		LiveWallpaperService.log(" Wall: " + Wall.toShortString());

			
	}
	
}
