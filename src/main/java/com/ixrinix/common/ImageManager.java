package com.ixrinix.common;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Images and animation strips shared by the whole app, by integer key (see the keys package).
 */
public class ImageManager {
	private static HashMap<Integer, Image> images = null;
	private static HashMap<Integer, AnimationImage> animations = null;
	
	/**
	 * Safe to call again: what is already loaded is kept.
	 */
	public static void initImageManager() {
		if(images == null) images = new HashMap<Integer, Image>();
		if(animations == null) animations = new HashMap<Integer, AnimationImage>();
	}
	
	/**
	 * initImageManager must run first, because the maps are null until then. A repeated key
	 * replaces the old Image without calling its onDestroy.
	 */
	public static void addImage(int key, Bitmap bitmap, boolean recyclable) {
		images.put(key, new Image(bitmap, recyclable));
	}
	
	public static boolean isImageLoaded(int key) {
		return images.containsKey(key);
	}
	
	public static Image getImage(int key) {
		return images.get(key);
	}
	
	public static void addAnimationImage(int key, AnimationImage animation) {
		animations.put(key, animation);
	}
	
	/**
	 * Returns null for a key not loaded; both animation players check for that.
	 */
	public static AnimationImage getAnimationImage(int key) {
		return animations.get(key);
	}
	
	public static boolean isAnimationLoaded(int key) {
		return animations.containsKey(key);
	}
}
