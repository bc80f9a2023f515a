package com.ixrinix.common.giLite.UI;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Drives one UIMenu at up to 30 frames per second, updating and drawing it on the holder's canvas.
 */
public class MenuThread extends Thread{
    private static final int MAX_FPS = 30; // desired fps
    private static final int MAX_FRAME_SKIPS = 5; // maximum number of frames to be skipped

    // the frame period in ms
    private static final int FRAME_PERIOD = 1000 / MAX_FPS; 
	
    private boolean running;

	// gets the surface holder for this view
    private SurfaceHolder surfaceHolder;

	// contains the class designed to handle the actions for this thread.
    private UIMenu uiMenu;
    
    
    public MenuThread(SurfaceHolder surfaceHolder, UIMenu uiMenu){
    	this.surfaceHolder = surfaceHolder;
    	this.uiMenu = uiMenu;
    }




    /**
     * This function sends a boolean to tell the thread it's either running or not.
     * 
     * @param isRunning Boolean - True - the canvas is drawing, False - the canvas is not drawing.
     */
    public void setRunning(boolean isRunning)
    {
            // Clearing the flag lets the current cycle finish before run() returns.
            this.running = isRunning;
    }

    @Override
    public void run() {
            Canvas canvas = null;
            long beginTime; // the time when the cycle begun
            long timeDiff; // the time it took for the cycle to execute
            int sleepTime; // ms to sleep (<0 if we're behind)
            int framesSkipped; // number of frames being skipped 


        // Get the canvas and do the drawing.
            while (running)
            {
                    try {
                            canvas = surfaceHolder.lockCanvas();

                            // needed to ensure that two different threads don't access it at the same place.
                            synchronized(surfaceHolder)
                            {
                                beginTime = System.currentTimeMillis();
                                // The skip count restarts every cycle, so the cap of 5 applies per
                                // frame and not over the thread's life.
                                framesSkipped = 0; // resetting the frames skipped
                                
                                // update game state 
                                // render state to the screen
                                // draws the canvas on the panel     
                                uiMenu.onUpdate();
                                uiMenu.onDraw(canvas);
                                    
                                // calculate how long did the cycle take
                                timeDiff = System.currentTimeMillis() - beginTime;
                                
                                // calculate sleep time
                                sleepTime = (int)(FRAME_PERIOD - timeDiff);

                                // An interrupted sleep is ignored and the loop simply carries on
                                // with the next frame.
                                if (sleepTime > 0) {
                                    // if sleepTime > 0 we're OK
                                    try {
                                    // send the thread to sleep for a short period
                                    Thread.sleep(sleepTime);
                                    } catch (InterruptedException e) { }
                                             
                                }
         
                                // When behind, run extra updates without drawing, at most
                                // MAX_FRAME_SKIPS (5) per cycle, so a slow draw cannot stall the
                                // loop forever.
                                while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                                            //we need to catch up
                                    uiMenu.onUpdate(); // update without rendering
                                    // Each skipped update pays back one frame period, e.g. -17 +
                                    // 33 = 16 ends the catch-up after one extra update.
                                    sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
                                    framesSkipped++;
                                 }                                                                                                                                                                
                            } // end synchronized

                    }
                    finally {
                            // in case of an exception the surface is not left in
                            // an inconsistent state

                            if (canvas != null)
                            {
                                    surfaceHolder.unlockCanvasAndPost(canvas);

                            }
                    } // end finally

         }

    }

}
