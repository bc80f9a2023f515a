/*
 * Passes a menu activity only the gestures it uses. Down and single tap go through as events, and
 * a scroll goes as its start and current coordinates. Show-press, long-press and fling do nothing.
 */
package com.ixrinix.common.giLite.UI;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands a menu activity's taps to it, and a scroll as the two events' coordinates.
 */
public class GestureListener implements GestureDetector.OnGestureListener {
	private UIMenuActivity activity;
	
	public GestureListener(UIMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return activity.onDown(e);
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return activity.onSingleTapUp(e);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The detector's distanceX and distanceY deltas are dropped, so the activity works from
		// the two points only.
		return activity.onScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY());
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false reports the fling as not handled.
		return false;
	}
}
