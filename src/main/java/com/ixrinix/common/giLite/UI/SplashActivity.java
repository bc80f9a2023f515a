/*
 * Shows the splash layout for up to five seconds, timed on a background thread. When the time is
 * up the activity closes itself. Unless back was pressed, it then assigns UIMenuActivity's static
 * controller and menu resource and starts the main menu by its action name. It stores the
 * application context in CanvasHelper, and also stores the canvas size when told that a surface
 * was created. Helper methods register images and animation strips with ImageManager, and sounds
 * with SoundManager, under the game's key constants.
 */
package com.ixrinix.common.giLite.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.heyzap.sdk.HeyzapLib;
import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galacticinvaders.common.Sounds;
import com.ixrinix.galacticinvaders.common.keys.AnimationImageKeys;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.galacticinvaderslite.R;
import com.ixrinix.galacticinvaderslite.SettingsManager;
import com.ixrinix.galacticinvaderslite.UI.GameMenuController;

public class SplashActivity extends Activity implements SurfaceHolder.Callback  {

	/**
	 * The splash loop keeps waiting only while this is true; this class never clears it, but
	 * setting it false elsewhere ends the wait at the next 100 ms check.
	 */
	protected boolean _active = true;
	/**
	 * Splash duration in milliseconds, used up in 100 ms steps by the splash thread.
	 */
	private int _splashTime = 5000; // time to display the splash screen in ms
	/**
	 * Action string for the Intent started after the splash, so it has to match an intent filter
	 * of the main menu activity.
	 */
	private final String _mainActivity = "com.ixrinix.galacticinvaderslite.UI.MainMenuActivity";
	
	/**
	 * Set by onBackPressed so the splash thread closes the splash without starting the menu.
	 */
	private boolean cancel;
	
	public SplashActivity(){
		cancel = false;
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            //set our layout to be the home screen
            setContentView(R.layout.splash_layout);
            // Stored in the shared helper before the settings check below, which passes it back
            // in.
            CanvasHelper.context = this.getApplicationContext();

            // The library is loaded only when the setting allows it; the splash timer starts
            // either way.
            if(SettingsManager.isHeyZapEnabled(CanvasHelper.context))
	            // loads heyzap
	            HeyzapLib.load(this, false);

            //thread for displaying the SplashScreen
            Thread splashThread = new Thread() {
                    @Override
                    public void run() {
                            try {
                                    int waited = 0;
                                    // Polls in short sleeps rather than one long one, so a change
                                    // of _active is seen within 100 ms; with 5000 ms this loop
                                    // runs at most 50 times.
                                    while(_active && (waited < _splashTime)) {
                                            sleep(100);
                                            if(_active) {
                                                    waited += 100;
                                            }
                                    }
                            } catch(InterruptedException e) {
                                    // do nothing
                            } finally {
                                    // In the finally block, so the splash closes even when the
                                    // sleep is interrupted.
                                    finish();
                                    // A back press during the splash sets cancel, so the app just
                                    // closes the splash and no menu is opened.
                                    if(!cancel){
	                                    // These statics are assigned before startActivity because
	                                    // the Intent carries no extras to describe which menu to
	                                    // show.
	                                    UIMenuActivity.controller = new GameMenuController();
	                                    UIMenuActivity.menuToLaunch = R.xml.menu_main;
	                                    startActivity(new Intent(_mainActivity));
                                    }
                            }
                    }
            };
            splashThread.start();
    }
    
    @Override
    public void onBackPressed() {
    	// The flag is set before the default handling finishes the activity, so the splash thread
    	// sees it once its wait ends.
    	cancel = true;
    	super.onBackPressed();
    }
    
    /**
     * Images are registered under the keys that the game looks up later.
     */
    private void initImages(){
    	ImageManager.initImageManager();
    	
		// Each drawable is decoded at call time and stored under an ImageKeys constant; the
		// boolean differs per image and its meaning is left to ImageManager.
		ImageManager.addImage(ImageKeys.PLAYER_LASER_FIRE, BitmapFactory.decodeResource(getResources(), R.drawable.laser_green), true);
		ImageManager.addImage(ImageKeys.ENEMY_LASER_FIRE, BitmapFactory.decodeResource(getResources(), R.drawable.laser_red), true);
		ImageManager.addImage(ImageKeys.AUTO_FIRE_SPEED_DROP, BitmapFactory.decodeResource(getResources(), R.drawable.drop_autospeed), false);
		ImageManager.addImage(ImageKeys.DUAL_LASER_DROP, BitmapFactory.decodeResource(getResources(), R.drawable.drop_dual), true);
		ImageManager.addImage(ImageKeys.HEALTH_DROP, BitmapFactory.decodeResource(getResources(), R.drawable.drop_health), false);
		ImageManager.addImage(ImageKeys.TRIPLE_LASER_DROP, BitmapFactory.decodeResource(getResources(), R.drawable.drop_triple), false);
		ImageManager.addImage(ImageKeys.PLAYER_SHIELD, BitmapFactory.decodeResource(getResources(), R.drawable.shield), false);	
		ImageManager.addImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON, BitmapFactory.decodeResource(getResources(), R.drawable.heyzap_checkin_button), true);
		ImageManager.addImage(ImageKeys.HUD_CONTROL_KNOB, BitmapFactory.decodeResource(getResources(), R.drawable.control_knob), true);
		ImageManager.addImage(ImageKeys.HUD_FIRE_BUTTON, BitmapFactory.decodeResource(getResources(), R.drawable.control_fire_button), true);
		ImageManager.addImage(ImageKeys.HUD_CONTROL_PANEL, BitmapFactory.decodeResource(getResources(), R.drawable.control_panel), true);
		
		
		// Sprite sheets are wrapped in AnimationImage with two integer arguments each, then
		// registered under AnimationImageKeys.
		AnimationImage anim = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.explosions), 1, 7);
		ImageManager.addAnimationImage(AnimationImageKeys.EXPLOSION, anim);
		
		AnimationImage anim1 = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.player_strip), 2, 5);
		ImageManager.addAnimationImage(AnimationImageKeys.PLAYER_SHIP, anim1);
		
		AnimationImage anim2 = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.player_invincible), 1, 5);
		ImageManager.addAnimationImage(AnimationImageKeys.PLAYER_INVINCIBLE, anim2);
		
		AnimationImage anim3 = new AnimationImage(BitmapFactory.decodeResource(getResources(), R.drawable.enemies), 1, 10);
		ImageManager.addAnimationImage(AnimationImageKeys.ENEMIES, anim3);
    }
    
    private void InitSounds() {
		// Load up the Sound manager and start preparing sounds.
	    SoundManager.initSoundManager(getApplicationContext());
	    SoundManager.addSound(Sounds.LASER_SHOT, R.raw.raygun_3);
	    SoundManager.addSound(Sounds.ENEMY_LASER_SHOT, R.raw.enemy_raygun);
	    SoundManager.addSound(Sounds.DUAL_LASER_SHOT, R.raw.dual_raygun_1);   
	    SoundManager.addSound(Sounds.EXPLOSION1, R.raw.short_explosion_1);
	    SoundManager.addSound(Sounds.EXPLOSION2, R.raw.short_explosion_2);
	    SoundManager.addSound(Sounds.EXPLOSION3, R.raw.short_explosion_3);
	    SoundManager.addSound(Sounds.EXPLOSION4, R.raw.short_explosion_4);   

	}

	/**
	 * Returns true to consume every touch, because nothing on the splash reacts to input.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent evt) {
            // touch events are ignored on the splash screen
            return true;
    }

	/**
	 * Size changes are ignored, so CanvasHelper keeps the size recorded at creation.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	/**
	 * CanvasHelper.set locks this surface's canvas once, reads its size and posts it straight
	 * back.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//canvas height/width variables are not set until this happens.
		CanvasHelper.set(holder);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
}
