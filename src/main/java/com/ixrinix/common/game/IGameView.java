/*
 * Declares a view that can start a drawing thread from a surface holder and stop it again, draw
 * and update frames, and take a measured average frame rate. It also answers gesture callbacks for
 * press, tap, scroll, fling and long press.
 */
package com.ixrinix.common.game;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public interface IGameView {

	public abstract void createThread(SurfaceHolder holder);

	public abstract void setAvgFps(double d);

	public abstract boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY);

	public abstract void onLongPress(MotionEvent e);

	public abstract void terminateThread();

	public abstract void onDraw(Canvas c);

	public abstract boolean isActive();

	public abstract void onShowPress(MotionEvent e);

	public abstract boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY);

	public abstract boolean onDown(MotionEvent e);

	public abstract boolean onSingleTapUp(MotionEvent e);

	void onUpdate();
}
