package com.ixrinix.galacticinvaderslite.UI;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixrinix.common.ImageManager;
import com.ixrinix.galacticinvaders.common.keys.ImageKeys;
import com.ixrinix.galacticinvaderslite.GameManager;
import com.ixrinix.galacticinvaderslite.R;

public class MainMenuActivity extends Activity implements SurfaceHolder.Callback 
{
	public AdView adView;
	ProgressBar progressBar;
	RelativeLayout rl;
	MainMenu menu = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The menu view is built before the window flags and content view are set, because initAd
		// adds it to the layout.
		menu = new MainMenu(this, this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        // Remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        // Keep the screen on while this activity is shown
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
							 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		initImages();
		
		// Any failure while building the layout or the ad is swallowed, leaving rl or adView
		// possibly half set up.
		try
		{
			rl = new RelativeLayout(this);
			initAd();
		}
		catch(Exception e){}
		
		super.onCreate(savedInstanceState);
	}
	
	private void initAd()
	{
		// SMART_BANNER sizes the banner to the screen width.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		
		// The menu is added first so the ad and progress bar are drawn above it.
		rl.addView(menu);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		adView.setLayoutParams(params);
		rl.addView(adView);
		
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressBar.setLayoutParams(params1);
		
		progressBar.setVisibility(View.INVISIBLE);
		rl.addView(progressBar);
		
		this.setContentView(rl);
		
		getAd();
	}
	
	public void getAd()
	{
		// Posting defers the request until the view is attached to the window.
		adView.post(
			new Runnable() 
			{
				public void run() 
				{
					AdRequest adReq = new AdRequest();
					adReq.addTestDevice(AdRequest.TEST_EMULATOR);
					adReq.addTestDevice("015D818C13013026");
					adView.loadAd(adReq);
				}
			}
		);
	}
	
	/**
	 * Each resume rebuilds the ad view, since onPause destroyed the previous one.
	 */
	public void onResume()
	{
		super.onResume();
		progressBar.setVisibility(View.INVISIBLE);
		if(menu.surfaceCreated == true)
		{
			// Restart the menu thread if the surface already exists
			menu.createThread(menu.getHolder());
			menu.checkForSaveFile();
		}
		refreshAd();
	}
	
	/**
	 * Removes the old banner, the menu and the progress bar before initAd re-adds them, so none is
	 * added twice; the old banner is destroyed.
	 */
	public void refreshAd() 
	{
		if (adView != null) {
			rl.removeView(adView);
			adView.destroy();
		}
		rl.removeView(menu);
		rl.removeView(progressBar);
		initAd();
		rl.invalidate();
	}
	
	private void removeAd()
	{
		rl.removeView(adView);
    	// The ad is destroyed on the UI thread after being detached from the layout, before
    	// onResume can build a new one.
    	Runnable adKiller = new Runnable()
    	{
			public void run() 
			{
				if (adView != null)
				{
					adView.destroy();
					adView = null;
				}
			}
		};
		runOnUiThread(adKiller);
    	
	}
	
	public void onPause()
	{		
		// The menu thread is stopped before the ad is removed and memory is collected.
		menu.terminateThread();
		removeAd();
		System.gc();
		super.onPause();
	}
	
	@Override
    public void onStop()
    {
		menu.terminateThread();
		System.gc();
		super.onStop();
    }
	
	/**
	 * adView is already null if removeAd has run.
	 */
	public void onDestroy()
	{
		if(adView != null)
		{
			adView.destroy();
		}
		adView = null;
		menu = null;
		
		super.onDestroy();
	}
	
	/**
	 * Images are reloaded in case they were released while stopped; refreshAd then builds a new
	 * banner.
	 */
	public void onRestart()
	{
		super.onRestart();
		initImages();
		if(menu.surfaceCreated == true)
		{
			// Restart the menu thread if the surface already exists
			menu.createThread(menu.getHolder());
			menu.checkForSaveFile();
		}
		progressBar.setVisibility(View.INVISIBLE);
		refreshAd();
	}
	
	public void showProgressBar()
	{
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar()
	{
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// The latest surface size is published globally for the game to use.
		GameManager.screenWidth = width;
        GameManager.screenHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}
	
	private void initImages()
	{
		ImageManager.initImageManager();
        // The check-in button is only decoded once; later calls reuse the loaded bitmap.
        if(!ImageManager.isImageLoaded(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON))
        {
        	ImageManager.addImage(ImageKeys.HEY_ZAP_CHECK_IN_BUTTON, BitmapFactory.decodeResource(getResources(), 
        		  						  R.drawable.heyzap_checkin_button), true);
        }
	}
}
