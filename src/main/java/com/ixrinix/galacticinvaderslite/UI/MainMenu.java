/*
 * Draws the main menu on a SurfaceView and turns taps into navigation. The constructor records the
 * context, checks for a save file and registers for surface callbacks. surfaceChanged stores the
 * screen size, then builds the button rectangles and paints from fractions of the screen.
 * surfaceCreated starts a GameThread that is handed this view, and surfaceDestroyed stops it.
 * Touches go through a GestureDetector to onSingleTapUp, which hit-tests the rectangles, marks the
 * tapped button for highlighting in onDraw and starts the matching activity or link.
 */
package com.ixrinix.galacticinvaderslite.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.heyzap.sdk.HeyzapLib;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.GestureListener;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.game.GameThread;
import com.ixrinix.common.game.IGameView;
import com.ixrinix.common.giLite.UI.CanvasHelper;
import com.ixrinix.galacticinvaders.common.UI.MainMenuButtons;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.galacticinvaderslite.GalacticInvadersActivity;
import com.ixrinix.galacticinvaderslite.R;
import com.ixrinix.galacticinvaderslite.SettingsManager;
import com.ixrinix.physics2d.Point;

public class MainMenu extends SurfaceView implements SurfaceHolder.Callback, IGameView {
		private Bitmap background = null;
		private Rect backgroundSrcRect;
		private GameThread menuThread;
		private Paint textPaint;
		private Paint selectedButtonPaint;
		private Point startGamePoint;
		private Point optionsPoint;
		private Point helpPoint;
		private Point loadGamePoint;
		private Point feedbackPoint;
		private Point upgradePoint;
		private Point morePoint;
		private Point versionPoint;
		private Paint versionPaint;
		private Paint disabledTextPaint;
		private Rect startGameRect;
		private Rect optionsRect;
		private Rect helpRect;
		private Rect loadGameRect;
		private Rect feedbackRect;
		private Rect upgradeRect;
		private Rect heyZapDestRect;
		private Rect moreRect;
		private Rect displayRect;
		private MainMenuActivity parentActivity;
		private GestureDetector gestures;
		/**
		 * Set from checkForSaveFile. When false, Load Game is drawn grey and taps on it are
		 * ignored.
		 */
		private boolean loadGameEnabled = false;
		/**
		 * Holds a MainMenuButtons id for the tapped button. onDraw draws that entry in the red
		 * underlined paint, and createThread resets it to 0.
		 */
		private int selectedButton = 0;
		private boolean isHeyZapEnabled = true;
		public boolean surfaceCreated = false;
		
		/**
		 * Reported through isActive. createThread sets it to true and terminateThread sets it to
		 * false.
		 */
		private boolean isActive = true;
		public MainMenu(Context context, MainMenuActivity parentActivity) {
			super(context);
			
			// Other code reads this static context, including initPaints, onDraw and
			// checkForSaveFile, so it has to be set before any of them run.
			ContextManager.ctx = context;
			isHeyZapEnabled = SettingsManager.isHeyZapEnabled(context);
			this.parentActivity = parentActivity;
			this.background = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_background);
			this.backgroundSrcRect = RectHelper.getSrcRectFromBitmap(background);
			// The save check runs only here, so loadGameEnabled reflects the files present when
			// the view was built.
			checkForSaveFile();
        	// register our interest in hearing about changes to our surface
        	getHolder().addCallback(this);
        	gestures = new GestureDetector(context, new GestureListener(this));
        	// With long press turned off, holding a finger down does not become a long press, so
        	// lifting it can still count as a tap.
        	gestures.setIsLongpressEnabled(false);			
		}
		
		private void initPaints() {
			this.textPaint = new Paint();
			// Text size is 6.5% of the smaller screen side. For example, 720 gives round(46.8) =
			// 47 px.
			this.textPaint.setTextSize(Math.round(CanvasHelper.lesserDimension() * 0.065));
			//just need to make sure one of these has an impact font
			Typeface font = Typeface.createFromAsset(ContextManager.ctx.getAssets(), "fonts/impact.ttf");
			textPaint.setTypeface(font);
			textPaint.setColor(SettingsManager.MENU_COLOR);
			// Centered alignment makes the x passed to drawText the middle of the text, which is
			// why the button positions are rectangle centers.
			textPaint.setTextAlign(Paint.Align.CENTER);
			// The shadow scales with the text. At 47 px the blur is 2.35 and both offsets are
			// about 2.94.
			textPaint.setShadowLayer(textPaint.getTextSize() / 20, textPaint.getTextSize() / 16, textPaint.getTextSize() / 16, Color.BLACK);
			
			// The copy constructor carries over the typeface, alignment and color. Only the size
			// and shadow change here.
			versionPaint = new Paint(textPaint);
			versionPaint.setTextSize(textPaint.getTextSize() / 2);
			versionPaint.setShadowLayer(versionPaint.getTextSize() / 20, versionPaint.getTextSize() / 16, versionPaint.getTextSize() / 16, Color.BLACK);
			
			selectedButtonPaint = new Paint(textPaint);
			selectedButtonPaint.setColor(Color.RED);
			selectedButtonPaint.setUnderlineText(true);
			
			disabledTextPaint = new Paint(textPaint);
			disabledTextPaint.setColor(Color.DKGRAY);
			disabledTextPaint.setShadowLayer(textPaint.getTextSize() / 20, textPaint.getTextSize() / 16, textPaint.getTextSize() / 16, Color.BLACK);
		}
		
		/**
		 * Lays out seven equal rows in screen fractions from 0.26 to 0.79 across. Each row is 0.05
		 * tall and the rows start 0.075 apart, so start is at 0.35–0.40, load 0.425–0.475, help
		 * 0.50–0.55, options 0.575–0.625, feedback 0.65–0.70, upgrade 0.725–0.775 and more
		 * 0.80–0.85.
		 */
		private void initRects() {
			float playButtonTop = 0.35f;
			float menuButtonHeight = 0.05f;
			float verticalSeparation = 0.075f;
			float start = 0.26f;
			float end = 0.79f;
			startGameRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			startGamePoint = RectHelper.center(startGameRect);
			playButtonTop += verticalSeparation;
			loadGameRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			loadGamePoint = RectHelper.center(loadGameRect);
			playButtonTop += verticalSeparation;
			helpRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			helpPoint = RectHelper.center(helpRect);
			playButtonTop += verticalSeparation;
			optionsRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			optionsPoint = RectHelper.center(optionsRect);
			playButtonTop += verticalSeparation;
			feedbackRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			feedbackPoint = RectHelper.center(feedbackRect);
			playButtonTop += verticalSeparation;
			upgradeRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			upgradePoint = RectHelper.center(upgradeRect);
			playButtonTop += verticalSeparation;
			moreRect = ContextManager.createProportionalRect(start, playButtonTop, end, playButtonTop + menuButtonHeight);
			morePoint = RectHelper.center(moreRect);
			// The version text has no hit area, so only its center point is kept.
			versionPoint = RectHelper.center(ContextManager.createProportionalRect(0.036f, 0.936f, 0.233f, 0.965f));
			// This area in the lower right is both where the check-in button is drawn and where
			// taps on it are detected.
			heyZapDestRect = ContextManager.createProportionalRect(.598f, .893f, .977f, .977f);
		}
		
		public void checkForSaveFile()	{
			boolean foundIt = false;
			// fileList returns the names of this app's private files. A prefix match means any
			// file whose name starts with the save name counts as a save.
			String[] files = ContextManager.ctx.fileList();
			for(String s : files) {
				if(s.startsWith(SettingsManager.SAVE_GAME_NAME)) {
					foundIt = true;
					break;
				}
			}
			loadGameEnabled = foundIt;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Runs on every size change, so the rectangles and paints are rebuilt for the new
			// dimensions. Until the first call they are null.
			CanvasHelper.set(holder);
			ContextManager.screenHeight = height;
			ContextManager.screenWidth = width;
			displayRect = new Rect(0, 0, ContextManager.screenWidth, ContextManager.screenHeight);
			initRects();
			initPaints();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			createThread(holder);
			surfaceCreated = true;
		}
		
		/**
		 * A new GameThread is made on each call, since a Java thread cannot be started twice.
		 * Resetting selectedButton clears the highlight left by the tap that opened another
		 * screen.
		 */
		public void createThread(SurfaceHolder holder) {
			isActive = true;
        	selectedButton = 0;
        	menuThread =  new GameThread(holder, this);
        	menuThread.setRunning(true);
        	menuThread.start();			
			try {
				// If reading the setting throws, the earlier value of isHeyZapEnabled is kept.
				isHeyZapEnabled = SettingsManager.isHeyZapEnabled(ContextManager.ctx);
			}
			catch(Exception e) {
				
			}
		}
		
		public void surfaceDestroyed(SurfaceHolder holder) {
			terminateThread();
		}
		
		/**
		 * Tells the thread to stop, then blocks until it ends. An interrupted join is retried, so
		 * the method returns only once the thread has finished.
		 */
		public void terminateThread() {
			isActive = false;
			boolean retry = true;
	        if(menuThread != null) {
	        	menuThread.setRunning(false);
	        	while (retry) {
	        		try  {
	        			if(menuThread == null) {
	        				retry = false;
	        				break;
	        			}
	                	menuThread.join();
	                	retry = false;
	        		}
	        		catch (InterruptedException e) {
	         	}
        	}
        }
		}

		@Override
		public void onDraw(Canvas c) {			
			// Skips drawing when the canvas is unavailable or the background did not load.
			if (c != null && background != null && backgroundSrcRect != null) {
				c.drawBitmap(background, backgroundSrcRect, displayRect, null);
				
				if(selectedButton == MainMenuButtons.START_GAME) {
					c.drawText(ContextManager.ctx.getString(R.string.main_startGame), (int)startGamePoint.x, (int)startGamePoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_startGame), (int)startGamePoint.x, (int)startGamePoint.y, textPaint);
				}
				
				// Without a save file, Load Game is drawn in the grey paint and can never show as
				// selected.
				if(loadGameEnabled) {
					if(selectedButton == MainMenuButtons.LOAD_GAME) {
						c.drawText(ContextManager.ctx.getString(R.string.main_loadGame), (int)loadGamePoint.x, (int)loadGamePoint.y, selectedButtonPaint);
					}
					else {
						c.drawText(ContextManager.ctx.getString(R.string.main_loadGame), (int)loadGamePoint.x, (int)loadGamePoint.y, textPaint);
					}
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_loadGame), (int)loadGamePoint.x, (int)loadGamePoint.y, disabledTextPaint);
				}
			
				if(selectedButton == MainMenuButtons.OPTIONS) {
					c.drawText(ContextManager.ctx.getString(R.string.main_options), (int)optionsPoint.x, (int)optionsPoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_options), (int)optionsPoint.x, (int)optionsPoint.y, textPaint);
				}
				
				if(selectedButton == MainMenuButtons.HELP) {
					c.drawText(ContextManager.ctx.getString(R.string.main_help), (int)helpPoint.x, (int)helpPoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_help), (int)helpPoint.x, (int)helpPoint.y, textPaint);
				}
				
				if(selectedButton == MainMenuButtons.FEEDBACK) {
					c.drawText(ContextManager.ctx.getString(R.string.main_feedback), (int)feedbackPoint.x, (int)feedbackPoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_feedback), (int)feedbackPoint.x, (int)feedbackPoint.y, textPaint);
				}
				
				if(selectedButton == MainMenuButtons.UPGRADE) {
					c.drawText(ContextManager.ctx.getString(R.string.main_upgrade), (int)upgradePoint.x, (int)upgradePoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_upgrade), (int)upgradePoint.x, (int)upgradePoint.y, textPaint);
				}
				
				if(selectedButton == MainMenuButtons.MORE_GAMES) {
					c.drawText(ContextManager.ctx.getString(R.string.main_more_games), (int)morePoint.x, (int)morePoint.y, selectedButtonPaint);
				}
				else {
					c.drawText(ContextManager.ctx.getString(R.string.main_more_games), (int)morePoint.x, (int)morePoint.y, textPaint);
				}
				
				if(isHeyZapEnabled) {
					// The image's source rectangle is scaled into heyZapDestRect, the same area
					// that onSingleTapUp tests.
					c.drawBitmap(ImageManager.getImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON).bitmap, ImageManager.getImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON).srcRect, heyZapDestRect, null);
				}
				
				c.drawText(ContextManager.ctx.getString(R.string.app_version), (int)versionPoint.x, (int)versionPoint.y, versionPaint);
			}
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean val = false;
			try {
				// If the detector throws, the event is reported as not handled.
				val = this.gestures.onTouchEvent(event);
			}
			catch(Exception e) {}
	        return val;
	}
		
		/**
		 * Returning true for the down event is what lets the detector go on to report the tap when
		 * the finger lifts.
		 */
		public boolean onDown(MotionEvent event) {
	        return true;
	    }
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        return false;
	}
		
		public void onLongPress(MotionEvent event) {
			
	}
		
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        return false;
	}
		
		public void onShowPress(MotionEvent event) {
			
	}
		
		public boolean onSingleTapUp(MotionEvent e) {
			try {
				// Raw coordinates are relative to the screen, not to this view, and they are
				// compared directly with rectangles built from the screen size.
				int x = Math.round(e.getRawX());
				int y = Math.round(e.getRawY());
				// Branches are tested in this order and only the first match acts. Feedback is the
				// only entry that does not show the progress bar.
				if(startGameRect.contains(x,y)) {
					selectedButton = MainMenuButtons.START_GAME;
					parentActivity.showProgressBar();
					Intent i = new Intent("com.ixrinix.galacticinvaderslite.GalacticInvadersActivity");
					parentActivity.startActivity(i);
				}
				else if(loadGameEnabled && loadGameRect.contains(x, y)) {
					selectedButton = MainMenuButtons.LOAD_GAME;
					parentActivity.showProgressBar();
					// The static flag is set before the activity starts, the same way
					// GameMenuController does for its Load Game case.
					GalacticInvadersActivity.LoadSavedGame = true;
					Intent j = new Intent("com.ixrinix.galacticinvaderslite.GalacticInvadersActivity");
					parentActivity.startActivity(j);
				}
				else if(optionsRect.contains(x,y)) {
					selectedButton = MainMenuButtons.OPTIONS;
					parentActivity.showProgressBar();
					Intent options = new Intent("com.ixrinix.galacticinvaderslite.UI.PreferencesActivity");
					parentActivity.startActivity(options);
				}
				else if(helpRect.contains(x,y)) {
					selectedButton = MainMenuButtons.HELP;
					parentActivity.showProgressBar();
					Intent helpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/Mobile/GalacticInvasionHelpMobile.aspx")); 
					parentActivity.startActivity(helpIntent);
				}
				else if(feedbackRect.contains(x, y)) {
					selectedButton = MainMenuButtons.FEEDBACK;
					Intent feedback = new Intent("com.ixrinix.galacticinvaderslite.UI.FeedbackActivity");
					parentActivity.startActivity(feedback);
				}
				else if(upgradeRect.contains(x, y)) {
					selectedButton = MainMenuButtons.UPGRADE;
					parentActivity.showProgressBar();
					Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixrinix.galacticinvaders")); 
					parentActivity.startActivity(updateIntent);
				}
				else if(moreRect.contains(x, y)) {
					selectedButton = MainMenuButtons.MORE_GAMES;
					parentActivity.showProgressBar();
					Intent moreGamesIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/Mobile/Games.aspx")); 
					parentActivity.startActivity(moreGamesIntent);
				}
				else if(heyZapDestRect.contains(x, y) && isHeyZapEnabled) {
					parentActivity.showProgressBar();
					HeyzapLib.checkin(parentActivity, "I'm blasting alien ships in Galactic Invasion Lite!");
				}
			}
			catch(Exception e1) {
				// If any step throws, for example a tap that arrives before surfaceChanged has
				// built the rectangles, the progress bar is hidden and the tap is dropped.
				parentActivity.hideProgressBar();
			}
			// Returns false whatever was tapped.
			return false;
	}

		@Override
		public void onUpdate() {
			
		}

		@Override
		public void setAvgFps(double avgFps) {
			
		}		
		
		@Override
		public boolean isActive() {
			// True from createThread until terminateThread. The field starts as true before any
			// thread exists.
			return this.isActive;
		}
}
