/*
 * Runs a live wallpaper by wrapping one IWallpaperImplementation in an engine and driving it with
 * a frame loop on a Handler. A subclass must set the protected wallpaper field before
 * onCreateEngine() runs, or that call throws. The engine forwards surface, offset, visibility and
 * touch events to the implementation and keeps a WallpaperDimensions current from the surface size
 * and scroll offsets. drawFrame() draws either a preview frame or a normal frame, then posts
 * itself again after frameDelay while the wallpaper is visible. Hiding the wallpaper or destroying
 * the surface removes the pending frame. Preference changes reload the frame delay and pass the
 * preferences on to the implementation.
 */
package com.ixrinix.common.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		/**
		 * Because this is true, every engine callback writes a debug log line.
		 */
		public static final boolean DEBUG = true;
		public static final String LOG_TAG = "com.ixrinix.wallpaper";
		/**
		 * onPreferencesChanged() and registerAsPreferenceListener() both open this file, so the
		 * two always see the same settings.
		 */
		protected static String SHARED_PREFS_NAME = "com.ixrinix.common.wallpaper.settings";
		public static String LOGTAG = "com.ixrinix.common.wallpaper";
		
		// implementation that will be used by all wallpapers
		protected IWallpaperImplementation wallpaper;
		// handler for frames
		private final Handler mHandler = new Handler();
		
		// engine
		private WallpaperEngine engine;
		
		/**
		 * Each call replaces the engine field, so onDestroy() and preference changes reach only
		 * the most recently created engine.
		 */
		@Override
		public Engine onCreateEngine()
	    {
			if (this.wallpaper == null)
				throw new IllegalArgumentException("Protected wallpaper instance must be set before calling super.onCreateEngine()");
			engine = new WallpaperEngine(this.wallpaper);
	        return engine;
	    }
		
		@Override
		public void onCreate()
		{
	        super.onCreate();
	    }
		
		@Override
		public void onDestroy()
		{
			// The engine may never have been created if the system did not request one.
			if (engine != null)
				engine.onDestroy();
	        super.onDestroy();
		}
		
		public class WallpaperEngine extends Engine
		{
			private IWallpaperImplementation paper;
			private SurfaceHolder surfaceHolder;
			private Context context;
			/**
			 * drawFrame() reschedules itself only while this flag is true, which makes it the
			 * switch for the frame loop.
			 */
			private boolean isVisible = false;
			public WallpaperDimensions wallpaperDimensions = null;
			/**
			 * The delay in milliseconds between frames. The default of 33 gives about 30
			 * frames per second.
			 */
			private int frameDelay = 33;
			private boolean wasPreviewLastDraw = false;
			
			// draws a frame each time it is posted to the handler
			private final Runnable mDraw = new Runnable() {
				public void run()
				{
					// Runs on the looper the handler was bound to when the service was
					// constructed.
					drawFrame();
				}
			};

			WallpaperEngine(IWallpaperImplementation wallpaper)
			{
				paper = wallpaper;
				// The dimensions stay at their 1x1 defaults until the first onSurfaceChanged().
				wallpaperDimensions = new WallpaperDimensions();
			}

			@Override
			public void onCreate(SurfaceHolder surfaceHolder)
			{
				this.surfaceHolder = surfaceHolder;
				// The application context is kept because onPreferencesChanged() later uses it to
				// open the preferences file.
				this.context = getApplicationContext();
				this.paper.initialize(this.context);
				this.paper.setParentEngine(this);
				
				if (LiveWallpaperService.DEBUG)
					log("WallpaperEngine.onCreate");

				super.onCreate(surfaceHolder);
				
			}

			@Override
			public void onDestroy()
			{
				super.onDestroy();
				// Removing the pending frame prevents a queued drawFrame() from running on a
				// destroyed engine.
				mHandler.removeCallbacks(mDraw);
			}

			public void onPreferencesChanged()
			{
				SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
				// The stored string is used directly as the delay in milliseconds, so "33" gives
				// about 30 frames per second and "16" about 60. A value that is not an integer
				// makes parseInt throw NumberFormatException.
				this.frameDelay = Integer.parseInt(prefs.getString("frame_rate", "33"));
				this.paper.initPreferences(prefs);
				
				if (LiveWallpaperService.DEBUG)
					log("onPreferencesChanged()");
			}

			@Override
			public void onVisibilityChanged(boolean visible)
			{
				// If the visibility changed to false, remove the draw
				// Callback
				isVisible = visible;
				// isVisible is set before drawFrame() runs, which lets that first frame post the
				// next one and so restarts the loop.
				if (visible)
				{
					onPreferencesChanged(); // Adjust frame rate
					drawFrame();
				} else
					mHandler.removeCallbacks(mDraw);

				super.onVisibilityChanged(visible);
				this.paper.onVisibilityChanged(visible);
				
				if (LiveWallpaperService.DEBUG)
					log("onVisibilityChanged()");
				
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder holder, int format, int surfWidth, int surfHeight)
			{
				super.onSurfaceChanged(holder, format, surfWidth, surfHeight);
				
				// setDisplayDimensions() clears isWallInitialized, so the wall is resized on the
				// next offset update.
				this.wallpaperDimensions.setDisplayDimensions(surfWidth, surfHeight);
				this.paper.onWallChanged(this.wallpaperDimensions);
				
				if (LiveWallpaperService.DEBUG)
					log("onSurfaceChanged()");
			}
			
			@Override
			public void onSurfaceCreated(SurfaceHolder holder)
			{
				super.onSurfaceCreated(holder);
				// The implementation is told it is visible as soon as the surface exists, even
				// before the engine gets its own visibility callback.
				this.paper.onVisibilityChanged(true);

				if (LiveWallpaperService.DEBUG)
					log("onSurfaceCreated()");
			}

			@Override
			public void onSurfaceDestroyed(SurfaceHolder holder)
			{
				super.onSurfaceDestroyed(holder);
				// Clearing the flag and removing the callback together stop the frame loop.
				isVisible = false;
				mHandler.removeCallbacks(mDraw);
				// this is arguably appropriate for stopping drawFrame() Thread(s)
				this.onDestroy();
				
				if (LiveWallpaperService.DEBUG)
					log("onSurfaceDestroyed()");
			}

			@Override
			public void onDesiredSizeChanged(int desiredWidth, int desiredHeight)
			{
				super.onDesiredSizeChanged(desiredWidth, desiredHeight);
			}

			@Override
			public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
			{
				super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
				
				// In preview mode offsets are never applied, so the wall stays uninitialized and
				// every offset event notifies the implementation.
				boolean wallChanged = this.wallpaperDimensions.isWallInitialized ? false : true;
				if (isPreview() == false)
				{
					// setOffsets() marks the wall initialized, so in normal mode the wall is built
					// once and then only the view rectangle moves.
					this.wallpaperDimensions.setOffsets(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
					wallChanged = true;
				}

				if (wallChanged)
					this.paper.onWallChanged(this.wallpaperDimensions);
				
				// A frame is drawn at once so that scrolling shows up without waiting for the next
				// scheduled frame.
				drawFrame();
				
				if (LiveWallpaperService.DEBUG)
					log("onOffsetsChanged()");
			}

			@Override
			public void onTouchEvent(MotionEvent event)
			{
				// The implementation sees each touch before the base engine handles it.
				this.paper.onTouchEvent(event);
				super.onTouchEvent(event);
				
				if (LiveWallpaperService.DEBUG)
					log("onTouchEvent()");
			}

			/**
			 * Draw one frame of the animation. This method gets called
			 * repeatedly by posting a delayed Runnable, and enqueues the
			 * next frame while the wallpaper is visible.
			 */
			private void drawFrame()
			{
				// Set up canvas
				final SurfaceHolder holder = surfaceHolder;
				Canvas c = null;
				
				try
				{
					// Any exception thrown while drawing is logged and swallowed, so one bad frame
					// does not stop the loop.
					c = holder.lockCanvas();
					
					if (isPreview())	
						this.paper.onDrawPreview(c);
					else
						this.paper.onDraw(c);
					
				} catch (Exception ex)
				{
					Log.e(LOGTAG, "Exception in drawFrame()", ex);
				} finally
				{
					// The canvas is posted only if it was actually locked.
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
				
				// Reschedule the next redraw
				mHandler.removeCallbacks(mDraw);
				// Removing before posting keeps at most one pending frame, even when drawFrame()
				// is also called from offset or visibility events.
				if (isVisible)
					mHandler.postDelayed(mDraw, frameDelay);
			}
		}
	 
	  /**
	   * Logs regardless of DEBUG, and WallpaperDimensions uses it too.
	   */
	  public static void log(String message) {
	    Log.d(LOG_TAG, message);
	  }
	  
	  /**
	   * Registers this service as a listener for changes to the wallpaper preferences
	   */
	  
	  public void registerAsPreferenceListener()
	  {
		  // onSharedPreferenceChanged() fires only after this registration has been made.
		  SharedPreferences prefs = getApplicationContext().getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		  prefs.registerOnSharedPreferenceChangeListener(this);
	  }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A change to any key reloads all preferences, not only the one that changed.
		engine.onPreferencesChanged();
		
	}
	  
	}
