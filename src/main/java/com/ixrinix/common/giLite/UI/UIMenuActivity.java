package com.ixrinix.common.giLite.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixrinix.galacticinvaderslite.UI.GameMenuController;
import com.ixrinix.physics2d.Vector;

/**
 * Hosts a UIMenu view and an ad banner inside one RelativeLayout, and routes taps on menu buttons
 * to a shared static controller.
 */
public class UIMenuActivity extends Activity{

	/**
	 * Use this to pre-define the menu to be launched before Oncreate()
	 */
	public static int menuToLaunch = 0;
	public UIMenu menu;
	public static UIMenuController controller = null;
	public AlertDialog.Builder alertDialogBuilder;
	private AdRequest adReq;
	private AdView adView;
	RelativeLayout rl;
	GestureDetector gestures;
	
	/**
	 * Overload for subclasses that build their own UIMenu; the menu must be assigned before
	 * Init(), since Init() hands it to the controller and the layout.
	 */
	public void onCreate(Bundle savedInstanceState, UIMenu myMenu) {
		super.onCreate(savedInstanceState);
		
		this.menu = myMenu;
	
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Init();
	}																													
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// menuToLaunch is read here, so it has to be set before the activity is created.
		menu = new UIMenu(this, menuToLaunch);
		
		Init();
	}
	
	 public void Toast(String toastMessage)
	   {
		 Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
		 
	   }
	
	private void Init()
	{
		alertDialogBuilder = new AlertDialog.Builder(this);
		
		// requestWindowFeature only takes effect before any content view is set, so it must come
		// before initAd(), which calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
       			 				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		// The controller is static and created only once, then reused by every later instance;
		// setParent points it at the current activity and menu.
		if (controller == null)
			controller = new GameMenuController();
		
		controller.setParent(this, menu);
		
		 
		 initAd();
		
		//Request Gestures
		gestures = new GestureDetector(new GestureListener(this)); 
	}
	
	/**
	 * The menu is added before the AdView, so the banner is drawn on top of the menu at the top
	 * edge.
	 */
	private void initAd()
	{
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		rl = new RelativeLayout(this);
		rl.addView(menu);
		// The Relative Layout Container contains both the menu view and the AdView
		// Setup the layout parameters for the adView 
		RelativeLayout.LayoutParams adViewParams = 
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT); 
		// Align with the top of the screen 
		adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		adView.setLayoutParams(adViewParams);
		
		//Add views to relativelayout
		rl.addView(adView);
		
		// Set the RelativeLayout as the main content view
		setContentView(rl);
		
		adReq = new AdRequest();
		adReq.addTestDevice(AdRequest.TEST_EMULATOR);
		adReq.addTestDevice("YOUR_TEST_DEVICE_ID");
		
		// Initiate a generic request to load it with an ad
		adView.loadAd(adReq);
	}
	
    /** Hook for incoming touch events */
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Every touch goes to the gesture detector; its listener calls back into onDown,
		// onSingleTapUp and onScroll.
		return gestures.onTouchEvent(me);
	}
	public boolean onScroll(float x1, float y1, float x2, float y2)
	{
	  return menu.onScroll(x1, y1, x2, y2);
	}
    /** Pause */
    @Override
	public void onPause()
	{
		super.onPause();
		// The draw thread is stopped on every pause and recreated in onResume once the surface
		// exists.
		menu.terminateThread();
		System.gc();
	}
    
    /** Resume */
    @Override
	public void onResume()
	{
		super.onResume();
		// If the surface is not created yet, no thread is started here.
		if (menu.surfaceCreated)
			this.menu.createThread(menu.getHolder());
		controller.setParent(this, menu);
		// Both views are removed before initAd() runs again, because it adds the menu to a new
		// layout and a view can have only one parent; the old banner is destroyed, as initAd()
		// builds a new one.
		rl.removeView(adView);
		adView.destroy();
		rl.removeView(menu);
		
		initAd();
		
		rl.invalidate();
	}


	/**
	 * Returning true claims the gesture; without it the detector would not report the taps or
	 * scrolls that follow.
	 */
	public boolean onDown(MotionEvent arg0) {
		return true;
	}
	
	public boolean onSingleTapUp(MotionEvent me)
	{
		
		int btnId = menu.getTouchedButton(new Vector(Math.round(me.getX()), Math.round(me.getY())));
		// A negative id means no enabled button was under the touch.
		if (btnId >= 0)
			controller.handleButtonClick(btnId);
        
        return true;
	}
	
	public void openActionView(String uri)
	{
		Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	    startActivity(update);
	}
}
