/*
 * Builds new rects from bitmaps, centre points and margins. The integer versions round the float
 * centre to whole pixels but keep the requested size exactly. The RectF version keeps fractions.
 */
package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixrinix.physics2d.Point;

/**
 * Rect helpers; every result is a new rect, and sizes are whole widths and heights.
 */
public class RectHelper {
	
	public static Rect getSrcRectFromBitmap(Bitmap bitmap) {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
	
	public static Point center(Rect rect) {
		return new Point(rect.exactCenterX(), rect.exactCenterY());
	}
	
	public static Rect fromCenter(Point center, int width, int height) {
		// Rounding the left edge and then adding the width keeps the size exact: centre 10.5 with
		// width 5 gives left round(8.0) = 8 and right 13.
		int left = Math.round(center.x - width / 2f);
		int top = Math.round(center.y - height / 2f);
		return new Rect(left, top, left + width, top + height);
	}
	
	public static RectF fromCenter(Point center, float width, float height) {
		return new RectF(center.x - width / 2f, center.y - height / 2f, center.x + width / 2f, center.y + height / 2f);
	}
	
	/**
	 * Float sizes are rounded first (4.6 becomes 5) and then centred as above.
	 */
	public static Rect fromCenter(float width, float height, Point center) {
		return fromCenter(center, Math.round(width), Math.round(height));
	}
	
	/**
	 * Grows each side by amount.
	 */
	public static Rect expand(Rect rect, int amount) {
		// A negative amount shrinks the rect, and a large one can invert it: contracting a 10 px
		// wide rect by 6 gives left 6 and right 4.
		return new Rect(rect.left - amount, rect.top - amount, rect.right + amount, rect.bottom + amount);
	}
	
	/**
	 * Shrinks each side by amount.
	 */
	public static Rect contract(Rect rect, int amount) {
		return expand(rect, -amount);
	}
}
