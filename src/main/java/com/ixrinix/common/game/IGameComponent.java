/*
 * Contract for a component that can be updated and drawn onto a canvas.
 */
package com.ixrinix.common.game;

import android.graphics.Canvas;

public interface IGameComponent {

	public void onDraw(Canvas canvas);
	
	public void onUpdate(long gameTime);
	
	void onUpdate();
}
