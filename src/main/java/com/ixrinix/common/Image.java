package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A bitmap and the part of it that is drawn.
 */
public class Image {
	public Bitmap bitmap;
	public Rect srcRect;
	private boolean recyclable;
	
	public Image(Bitmap bitmap, boolean recyclable) {
		this.bitmap = bitmap;
		this.srcRect = RectHelper.getSrcRectFromBitmap(bitmap);
		this.recyclable = recyclable;
	}
	
	/**
	 * Releases the bitmap; a recyclable one frees its pixels too.
	 */
	public void onDestroy() {
		// A bitmap not marked recyclable keeps its pixels. Either way, this Image drops both
		// references, so it has nothing left to draw.
		if(recyclable && bitmap != null) bitmap.recycle();
		bitmap = null;
		srcRect = null;
	}
}
