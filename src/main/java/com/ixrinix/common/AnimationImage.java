package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A strip of equal frames, cut into rows and columns; cells[row][column] is each frame's rect.
 */
public class AnimationImage {
	public Bitmap bitmap;
	public int cellWidth;
	public int cellHeight;
	public Rect[][] cells;
	
	public AnimationImage(Bitmap bitmap, int rows, int columns) {
		this.bitmap = bitmap;
		// Integer division drops leftover pixels at the right and bottom edges. For example, 100
		// px in 3 columns gives 33 px cells covering only 99 px.
		cellWidth = bitmap.getWidth() / columns;
		cellHeight = bitmap.getHeight() / rows;
		cells = new Rect[rows][columns];
		for(int row = 0; row < rows; row++) {
			for(int column = 0; column < columns; column++) {
				cells[row][column] = new Rect(column * cellWidth, row * cellHeight,
						(column + 1) * cellWidth, (row + 1) * cellHeight);
			}
		}
	}
}
