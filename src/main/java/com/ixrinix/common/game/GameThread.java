package com.ixrinix.common.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Drives one game view at up to 30 frames per second, updating and drawing it on the holder's
 * canvas and handing it the average frame rate.
 */
public class GameThread extends Thread {
	private static final int MAX_FPS = 30;
	// maximum number of updates without drawing when behind
	private static final int MAX_FRAME_SKIPS = 5;
	/**
	 * 1000 / 30 in integer division gives a 33 ms frame.
	 */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;
	// frames counted between frame rate reports
	private static final int FPS_FRAMES = 30;
	
	private boolean running;
	private SurfaceHolder surfaceHolder;
	private IGameView gameView;
	
	public GameThread(SurfaceHolder surfaceHolder, IGameView gameView) {
		this.surfaceHolder = surfaceHolder;
		this.gameView = gameView;
	}
	
	public void setRunning(boolean isRunning) {
		this.running = isRunning;
	}
	
	@Override
	public void run() {
		Canvas canvas;
		long beginTime;
		long timeDiff;
		int sleepTime;
		int framesSkipped;
		int frames = 0;
		long fpsStart = System.currentTimeMillis();
		
		while(running) {
			canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				// Update and draw run while holding the holder's lock. Other code that locks the
				// same holder waits for the whole frame.
				synchronized(surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;
					gameView.onUpdate();
					gameView.onDraw(canvas);
					timeDiff = System.currentTimeMillis() - beginTime;
					// A negative value means the frame overran its 33 ms.
					sleepTime = (int)(FRAME_PERIOD - timeDiff);
					if(sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch(InterruptedException e) { }
					}
					// catch up on updates without drawing when behind
					while(sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
						gameView.onUpdate();
						sleepTime += FRAME_PERIOD;
						framesSkipped++;
					}
				}
			}
			finally {
				// lockCanvas returns null while the surface is unavailable; only a canvas actually
				// locked is posted.
				if(canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			
			frames++;
			if(frames == FPS_FRAMES) {
				long now = System.currentTimeMillis();
				// The max with 1 avoids dividing by zero if 30 frames take under 1 ms.
				gameView.setAvgFps(frames * 1000.0 / Math.max(1, now - fpsStart));
				frames = 0;
				fpsStart = now;
			}
		}
	}
}
