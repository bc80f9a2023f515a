package com.ixrinix.common.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

/**
 * Wallpaper drawing implementation, and preferences
 */
public interface IWallpaperImplementation {
	/**
	 * Initialization
	 * @param context The context on where to initialize this wallpaper
	 */
	public void initialize(Context context);
	
	/**
	 * Draw this wallpaper on this canvas
	 * @param c The canvas on which to draw the canvas
	 */
	public void onDraw(Canvas c);
	
	/**
	 * Draw this wallpaper on the preview canvas
	 * @param c The preview canvas on which to draw the canvas
	 */
	public void onDrawPreview(Canvas c);

	/**
	 * Also called with true from onSurfaceCreated, before any visibility callback arrives.
	 */
	public void onVisibilityChanged(boolean visible);
	
	/**
	 * Receive a touch screen event
	 * @param m The motion event to be handled
	 */
	public void onTouchEvent(MotionEvent m);
	
	/**
	 * Receive changed wallpaper dimensions
	 * @param d The current wallpaper dimensions
	 */
	public void onWallChanged(WallpaperDimensions d);
	
	/**
	 * Allows this wallpaper to become aware of its parent engine
	 * @param engine The wallpaper engine
	 */
	public void setParentEngine(WallpaperService.Engine engine);
	
	/**
	 * Indicate whether the wallpaper is being viewed in preview mode
	 * @param b Whether or not the current view is in preview mode
	 */
	public void setPreview(boolean b);
	
	/**
	 * Called with the wallpaper settings each time the wallpaper becomes visible or a preference
	 * changes.
	 */
	public void initPreferences(SharedPreferences prefs);
}
