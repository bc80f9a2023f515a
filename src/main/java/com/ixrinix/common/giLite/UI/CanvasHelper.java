/*
 * Keeps the current canvas size in static fields shared by every caller. The size is read from a
 * canvas, or by briefly locking a surface holder's canvas, and both fields stay at 1 until a set
 * method runs.
 */
package com.ixrinix.common.giLite.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasHelper {
	public static int canvasWidth = 1;
	public static int canvasHeight = 1;
	public static Context context;
	
	public static void set(SurfaceHolder holder) {
        Canvas c = null;
        try {
            c = holder.lockCanvas();
            
            set(c);
        }
        finally {
            holder.unlockCanvasAndPost(c);
        } 	
	}
	
	public static void set(Canvas c){
		canvasHeight = c.getHeight();
        canvasWidth = c.getWidth();		
	}
	
	public static int lesserDimension(){
		// Returns the smaller side; on a tie the width is returned.
		if(canvasHeight < canvasWidth) return canvasHeight;
		return canvasWidth;
	}
}
