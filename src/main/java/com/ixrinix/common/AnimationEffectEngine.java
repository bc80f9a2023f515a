package com.ixrinix.common;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Short effects drawn over the game: each plays one row of an animation strip once over its rect.
 */
public class AnimationEffectEngine {
	private static final int MAX_EFFECTS = 20;
	private static final long FRAME_DELAY = 60;
	private Effect[] effects = new Effect[MAX_EFFECTS];
	
	private static class Effect {
		AnimationImage animation;
		Rect location;
		int row;
		int column;
		long lastFrameTime;
	}
	
	/**
	 * Plays row of the strip at animationKey over rect; when all slots are busy the effect is
	 * dropped.
	 */
	public void addAnimationEffect(int animationKey, Rect rect, int row) {
		AnimationImage animation = ImageManager.getAnimationImage(animationKey);
		if(animation == null) return;
		for(int i = 0; i < effects.length; i++) {
			if(effects[i] == null) {
				Effect e = new Effect();
				e.animation = animation;
				e.location = rect;
				// A row past the strip's end is clamped to its last row.
				e.row = Math.min(row, animation.cells.length - 1);
				e.lastFrameTime = System.currentTimeMillis();
				effects[i] = e;
				return;
			}
		}
	}
	
	public void onUpdate(long time) {
		for(int i = 0; i < effects.length; i++) {
			Effect e = effects[i];
			// A frame advances only after more than FRAME_DELAY ms. time must be on the
			// System.currentTimeMillis clock, because lastFrameTime was first set from it.
			if(e != null && e.lastFrameTime + FRAME_DELAY < time) {
				e.column++;
				e.lastFrameTime = time;
				// The slot is freed as soon as column passes the row's end, so onDraw never
				// indexes past it.
				if(e.column >= e.animation.cells[e.row].length) effects[i] = null;
			}
		}
	}
	
	public void onDraw(Canvas canvas) {
		for(Effect e : effects) {
			if(e != null) canvas.drawBitmap(e.animation.bitmap, e.animation.cells[e.row][e.column], e.location, null);
		}
	}
}
