/*
 * Sets up and runs the game screen: the window goes full screen with the screen kept on, shared
 * images and sounds are loaded once into static managers, and a GameView is placed in a
 * RelativeLayout with a banner ad pinned over its top edge. When the static LoadSavedGame flag is
 * set, one line is read from the save file and handed to the GameView. Lifecycle callbacks stop
 * the game thread and tear down the ad on pause, then recreate the thread and rebuild the ad on
 * resume. Setup failures are posted through ErrorReporter and shown in a dialog whose buttons may
 * finish the activity.
 */
package com.ixrinix.galacticinvaderslite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ErrorReporter;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class GalacticInvadersActivity extends Activity{

	/**
	 * Stays null if the GameView constructor throws, in which case the layout step that follows
	 * fails into its own handler.
	 */
	private GameView gameView = null;
	/**
	 * Static, so it outlives any one activity instance; onCreate reads it and clears it before
	 * loading.
	 */
	public static boolean LoadSavedGame = false;
	/**
	 * Replaced by a new AdView on every initAd call, and set to null by removeAd and onDestroy.
	 */
	public AdView adView;
	/**
	 * Root layout: the game view is added first and the ad second, so the ad is drawn over the
	 * game.
	 */
	RelativeLayout rl;
	/**
	 * A single builder is reused by every displayException call, so its settings carry over
	 * between dialogs.
	 */
	public AlertDialog.Builder alertDialogBuilder;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The outer try catches anything that the inner handlers rethrow, including exceptions
        // from handleException itself, and only logs it.
        try{
        	super.onCreate(savedInstanceState);
        	// Android requires window features to be requested before setContentView, which is
        	// called later inside initAd.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	// Makes the hardware volume keys control the music stream that game sounds play on.
        	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            
        	/*
        	 *  Create this now in case the
        	 *  next steps cause an exception that 
        	 *  needs to be reported
        	 */
        	this.alertDialogBuilder = new AlertDialog.Builder(this);
        	// The image and sound managers are static, so this mostly does work on the first
        	// launch in a process and skips what is already cached.
        	this.initResources();
        	try{
        		gameView = new GameView(this, this);
        	}
        	catch(Exception gvEx){
        		// canContinue is false, so the dialog offers only OK, which finishes the activity.
        		this.handleException(gvEx, "GILite::GameView constructor", false);
        	}
        	try{
        		rl = new RelativeLayout(this);
        		// initAd also calls setContentView, so a failure before that point leaves the
        		// window without the game layout.
        		initAd();
        		// Hands the GameView the AdView that exists at this moment; refreshAd later
        		// assigns a new one to the adView field.
        		gameView.hostedAdView = adView;
        	}
        	catch(Exception layoutEx){
        		this.handleException(layoutEx, "GILite::AdLayout", false);
        	}
        	try{
        		if(LoadSavedGame){
        			// The static flag is cleared before the load, so even after a failed one the
        			// next Start Game begins a new game.
        			LoadSavedGame = false;
        			loadSavedGame();
        		}
        	}
        	catch(Exception loadException){
        		// canContinue is true here, so the user may keep playing a new game with Yes or
        		// leave with No.
        		this.handleException(loadException, "GILite::LoadSaveGame", true);
        	}        	
        }
        catch(Exception e){
            // Errors reaching this point are only logged under the shared error tag; no dialog is
            // shown.
            Log.e(SettingsManager.ERROR_LOG_TAG, "GalacticInvadersActivity.onCreate", e);
        }
    }

    /**
     * Initialize any graphics or other resources we will need for game play
     *  
     */
    private void initResources(){
    	
    	// keep the application context for the shared managers
    	if(ContextManager.ctx == null){
    		// The application context is stored rather than the activity, so the static field does
    		// not hold on to this activity.
    		ContextManager.ctx = this.getApplicationContext();
    	}
    	initImages();
    	initSounds();
    	
		    
   }
    
    /**
     * Put all of our image-loading stuff into one place
     * 
     */
    private void initImages(){
    	// Each image below is guarded by its own loaded check, so relaunches and onRestart decode
    	// only the bitmaps that are missing.
    	ImageManager.initImageManager();
    	if(!ImageManager.isImageLoaded(ImageKeys.PLAYER_LASER_FIRE)){
    		ImageManager.addImage(ImageKeys.PLAYER_LASER_FIRE, 
    			BitmapFactory.decodeResource(getResources(), R.drawable.laser_green), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.ENEMY_LASER_FIRE)){
	    	ImageManager.addImage(ImageKeys.ENEMY_LASER_FIRE, 
	    		BitmapFactory.decodeResource(getResources(), R.drawable.laser_red), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.AUTO_FIRE_SPEED_DROP)){
	    	ImageManager.addImage(ImageKeys.AUTO_FIRE_SPEED_DROP,  
	    		BitmapFactory.decodeResource(getResources(), R.drawable.drop_autospeed), false);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.DUAL_LASER_DROP)){
	    	ImageManager.addImage(ImageKeys.DUAL_LASER_DROP,  
	    		BitmapFactory.decodeResource(getResources(), R.drawable.drop_dual), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.HEALTH_DROP)){
	    	ImageManager.addImage(ImageKeys.HEALTH_DROP,  
	    		BitmapFactory.decodeResource(getResources(), R.drawable.drop_health), false);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.TRIPLE_LASER_DROP)){
	    	ImageManager.addImage(ImageKeys.TRIPLE_LASER_DROP,  
	    		BitmapFactory.decodeResource(getResources(), R.drawable.drop_triple), false);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.PLAYER_SHIELD)){
	    	ImageManager.addImage(ImageKeys.PLAYER_SHIELD,   
	    		BitmapFactory.decodeResource(getResources(), R.drawable.shield), false);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON)){
	    	ImageManager.addImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON,   
	    		BitmapFactory.decodeResource(getResources(), R.drawable.heyzap_checkin_button), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.HUD_CONTROL_KNOB)){
	    	ImageManager.addImage(ImageKeys.HUD_CONTROL_KNOB,   
	    		BitmapFactory.decodeResource(getResources(), R.drawable.control_knob), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.HUD_FIRE_BUTTON)){
	    	ImageManager.addImage(ImageKeys.HUD_FIRE_BUTTON,   
	    		BitmapFactory.decodeResource(getResources(), R.drawable.control_fire_button), true);
    	}
    	if(!ImageManager.isImageLoaded(ImageKeys.HUD_CONTROL_PANEL)){
	    	ImageManager.addImage(ImageKeys.HUD_CONTROL_PANEL,   
	    		BitmapFactory.decodeResource(getResources(), R.drawable.control_panel), true);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.EXPLOSION)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.explosions), 1, 7);
    		ImageManager.addAnimationImage(AnimationImageKeys.EXPLOSION, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.PLAYER_SHIP)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.player_strip), 2, 5);
    		ImageManager.addAnimationImage(AnimationImageKeys.PLAYER_SHIP, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.PLAYER_INVINCIBLE)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.player_invincible), 1, 5);
    		ImageManager.addAnimationImage(AnimationImageKeys.PLAYER_INVINCIBLE, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.ENEMIES)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.enemies), 1, 12);
    		ImageManager.addAnimationImage(AnimationImageKeys.ENEMIES, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.GREEN_HIT)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.green_hit), 2, 3);
    		ImageManager.addAnimationImage(AnimationImageKeys.GREEN_HIT, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.BURN)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.burn), 3, 3);
    		ImageManager.addAnimationImage(AnimationImageKeys.BURN, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.HEALTH_PICKUP)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.health_pickup), 1, AnimationImageKeys.HEALTH_PICKUP_CELLS);
    		ImageManager.addAnimationImage(AnimationImageKeys.HEALTH_PICKUP, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.AUTOFIRE_PICKUP)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.autofire_pickup), 1, AnimationImageKeys.AUTOFIRE_PICKUP_CELLS);
    		ImageManager.addAnimationImage(AnimationImageKeys.AUTOFIRE_PICKUP, anim);
    	}
    	if(!ImageManager.isAnimationLoaded(AnimationImageKeys.WEAPON_PICKUP)){
    		AnimationImage anim = new AnimationImage(
    				BitmapFactory.decodeResource(getResources(), R.drawable.weapon_pickup), 1, AnimationImageKeys.WEAPON_PICKUP_CELLS);
    		ImageManager.addAnimationImage(AnimationImageKeys.WEAPON_PICKUP, anim);
    	}
    	    	    	
    }
    /**
     * Put all sound-loading stuff into one place
     * 
     */
    private void initSounds(){
    	// The whole block is guarded by a single initialization check, so any new sound must be
    	// added inside it or it will never be registered after the first run.
    	if(!SoundManager.isInitialized()){
    		SoundManager.initSoundManager(this.getApplicationContext());
    		SoundManager.addSound(Sounds.LASER_SHOT, R.raw.raygun_3);
    		SoundManager.addSound(Sounds.ENEMY_LASER_SHOT, R.raw.enemy_raygun);
    		SoundManager.addSound(Sounds.DUAL_LASER_SHOT, R.raw.dual_raygun_1);
    		SoundManager.addSound(Sounds.EXPLOSION1, R.raw.short_explosion_1);
    		SoundManager.addSound(Sounds.EXPLOSION2, R.raw.short_explosion_2);
    		SoundManager.addSound(Sounds.EXPLOSION3, R.raw.short_explosion_3);
    		SoundManager.addSound(Sounds.EXPLOSION4, R.raw.short_explosion_4);
    	}
    }
    
	
    /**
     * Initialize and set the layout properties for my ad object
     * 
     */
    private void initAd(){
		// A new smart-banner AdView is built on every call; refreshAd destroys the previous one
		// before calling this.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		// The game view is added before the ad so that the ad sits above it in drawing order.
		rl.addView(gameView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
			(RelativeLayout.LayoutParams.FILL_PARENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner is pinned to the top edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView.setLayoutParams(params);
		rl.addView(adView);
		
		// Replaces the window content with the root layout each time, which is also what first
		// puts the game on screen.
		this.setContentView(rl);
		getAd();
		// The GameView is set as the ad listener, so it receives the ad's load events.
		adView.setAdListener(gameView);
    }
    
    /**
     * Rebuild the layout with the game view and the given ad view on top
     * 
     */
    public void resetLayout(AdView newAdView){
    	// Only places the given view; the adView field and the GameView's hosted ad are not
    	// updated here.
    	rl.removeAllViews();
    	rl.addView(gameView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
			(RelativeLayout.LayoutParams.FILL_PARENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		newAdView.setLayoutParams(params);
		rl.addView(newAdView);
		
		
	}
    
    

    /**
     * Posting to the view runs the request on the UI thread once the view is attached, and the
     * runnable reads the adView field when it runs, not when it is posted.
     */
    public void getAd(){
    	adView.post(new Runnable(){
    		public void run(){
    			AdRequest adReq = new AdRequest();
    			adReq.addTestDevice(AdRequest.TEST_EMULATOR);
    			adReq.addTestDevice("YOUR_TEST_DEVICE_ID");
    			adView.loadAd(adReq);
    		}
    	});
    }

    
    /**
     * Recreate the ad view and rebuild the layout around it
     * 
     */
    
    public void refreshAd(){
    	// adView is null after onPause, because removeAd destroys it, so on resume only the game
    	// view needs removing.
    	if(adView != null){
    		rl.removeView(adView);
    		adView.destroy();
    	}
    	// The game view must be detached here because initAd adds it again, and Android throws if
    	// a view that already has a parent is added.
    	rl.removeView(gameView);
    	// A new AdView replaces the old one, which is destroyed above.
    	initAd();
    	// Cleared because the freshly built ad has not loaded yet.
    	gameView.adVisible = false;
    	rl.invalidate();
	}
    
    
    
    /**
     * Read the saved game file, and hand its contents off to the GameView handler
     * 
     */
    private void loadSavedGame() throws Exception
    {
    	// Only the first line of the file is read, so the whole saved game must fit on one line;
    	// an empty file yields null, which is passed on as is.
    	try{
    		FileInputStream fis = this.getApplicationContext().openFileInput(SettingsManager.SAVE_GAME_NAME);
        	BufferedReader buf = new BufferedReader (new InputStreamReader (fis));
        	String fileData = buf.readLine();
        	
        	buf.close();
        	fis.close();
	        
	        gameView.loadFromString(fileData);
	        
        }
        catch (Exception e){
        	Log.e("GameData", "Failed to load saved game data", e);
        	// Rethrown so onCreate reports the failure through handleException as a recoverable
        	// error.
        	throw e;
        }
    }
    
    /**
     * Convenience wrapper that shows a short toast from this activity.
     */
    public void Toast(String toastMessage){
    	Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Send error report and display message to user
     * 
     * @param e  Exception that was thrown
     * @param sender  String containing info about sender
     * @param canContinue  Is this error recoverable
     * @throws Exception
     */
    public void handleException(Exception e, String sender, boolean canContinue) throws Exception{
	    // The report is posted before the dialog is shown, and an exception from posting it
	    // propagates to the caller, so no dialog appears.
	    ErrorReporter.postError(sender, e, this);
	    displayException(e, canContinue);
    }
    
    /**
     * Display exception information to the user
     * 
     * @param e  Exception that was thrown
     * @param canContinue  Is this error recoverable
     */
    private void displayException(Exception e, boolean canContinue){
    	alertDialogBuilder.setTitle(getString(R.string.appErrorTitle));
    	if(canContinue){
	    	alertDialogBuilder.setMessage(getString(R.string.appErrorMessage));
	    	// Yes only dismisses the dialog, while No finishes the activity.
	    	alertDialogBuilder.setPositiveButton(getString(android.R.string.yes), 
	    		new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});
	    	alertDialogBuilder.setNegativeButton(getString(android.R.string.no), 
	    		new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {finish();}});
    	}
    	else{
	    	alertDialogBuilder.setMessage(getString(R.string.appErrorMessageUnrecoverable));
	    	alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), 
	    		new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {finish();}});
    	}
    	AlertDialog dlg = alertDialogBuilder.create();
    	dlg.show();
    }
    
    private void removeAd(){    
    	// The view is detached and destroyed on the UI thread, before onResume can build a new one.
    	rl.removeView(adView);
    	
    	
    	// onPause runs on the UI thread, and runOnUiThread runs the action at once when called on
    	// that thread, so the ad is destroyed before onPause returns.
    	Runnable adKiller = new Runnable(){
    		public void run(){
    			if(adView != null){
    		    	adView.destroy();
    		    	adView = null;
    	    	}	
    		}
    	};
    	runOnUiThread(adKiller);
    }
    
    
    
    public void onPause(){
    	
    	// Paused is set before the thread is stopped, so the game resumes in a paused state.
    	gameView.isPaused = true;
    	removeAd();
    	gameView.adVisible = false;
    	// The game thread is ended here and recreated in onResume once the surface exists.
    	gameView.terminateThread();
    	System.gc();
    	super.onPause();
    }
    
    public void onStop(){
    	// A completed game is not marked paused, which keeps onBackPressed on its leave branch.
    	if(!gameView.isGameComplete) gameView.isPaused = true;
    	gameView.terminateThread();
    	System.gc();
    	super.onStop();

    }
    
    public void onResume(){
    	super.onResume();
    	// The thread is recreated only when the drawing surface already exists.
    	if(gameView.surfaceCreated) gameView.createThread(gameView.getHolder());
        // Rebuilds the ad that onPause removed and destroyed.
        refreshAd();
    }
    
    public void onRestart(){
    	super.onRestart();
    	// Reloads only what the static image and sound caches no longer hold, because every load
    	// is guarded.
    	initResources();
    	if(gameView.surfaceCreated) gameView.createThread(gameView.getHolder());
    }
    
    /**
     * Back is resolved by game state: a completed game leaves the screen, a running game pauses,
     * and a paused or finished game quits, with a confirmation dialog first when confirmClicks is
     * set.
     */
    public void onBackPressed(){
    	if(gameView.isGameComplete){
    		super.onBackPressed();
    	}
        else if((!gameView.isPaused) && (!gameView.isGameOver)) gameView.pause();
        else if(gameView.isPaused){
        	if(SettingsManager.confirmClicks){
        		// Passes true when the game is paused mid-play and false when the game is over.
        		gameView.confirmQuitGame(!gameView.isGameOver);
        	}
        	else{
        		gameView.quitGame();
        	}
        }
        else if(gameView.isGameOver){
        	if(SettingsManager.confirmClicks){
        		gameView.confirmQuitGame(false);
        	}
        	else{
        		gameView.quitGame();
        	}
        }
    }
    
    public void returnToMenu(){
    	this.finish();
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    
        // Only the level is saved in the bundle; the rest of the game state is not.
        savedInstanceState.putInt("level", gameView.level);
      }
      
      public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when no level was stored.
        gameView.level = savedInstanceState.getInt("level");
        if(gameView.surfaceCreated) gameView.createThread(gameView.getHolder());
        super.onRestoreInstanceState(savedInstanceState);
      }
      
      public void onDestroy(){
    	  // The ad is destroyed and both references are dropped before the activity is torn down.
    	  gameView = null;
    	  if(adView != null) adView.destroy();
    	  adView = null;
    	  super.onDestroy();
    	  System.gc();
      }
}
