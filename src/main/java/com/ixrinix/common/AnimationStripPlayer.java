/*
 * Plays one animation strip from ImageManager once over a rect. reset loads the strip and starts
 * at frame 0. onUpdate advances one frame each time more than frameDelay ms has passed. onDraw
 * turns the single frame count into a row and a column. Frame -1 means idle, both before reset and
 * after the last frame.
 */
package com.ixrinix.common;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Plays every frame of one animation strip once, row by row, over location.
 */
public class AnimationStripPlayer {
	public Rect location;
	private AnimationImage animation = null;
	private long frameDelay;
	private long lastFrameTime = 0;
	private int frame = -1;
	
	public void reset(int animationKey, long frameDelay, Rect location) {
		this.animation = ImageManager.getAnimationImage(animationKey);
		this.frameDelay = frameDelay;
		this.location = location;
		this.frame = 0;
		this.lastFrameTime = System.currentTimeMillis();
	}
	
	private int numFrames() {
		// Every row has as many columns as row 0, as AnimationImage builds them; 2 rows of 4 give
		// 8 frames.
		return animation.cells.length * animation.cells[0].length;
	}
	
	public void onUpdate(long time) {
		if(animation == null || frame < 0) return;
		// Strictly more than the delay must pass: with delay 60 from 1000, the frame advances at
		// 1061, not at 1060.
		if(lastFrameTime + frameDelay < time) {
			frame++;
			lastFrameTime = time;
			// played once: stop after the last frame
			if(frame >= numFrames()) frame = -1;
		}
	}
	
	public void onDraw(Canvas canvas) {
		if(animation == null || frame < 0 || location == null) return;
		int columns = animation.cells[0].length;
		// Frame 5 with 4 columns draws row 1, column 1.
		canvas.drawBitmap(animation.bitmap, animation.cells[frame / columns][frame % columns], location, null);
	}
}
