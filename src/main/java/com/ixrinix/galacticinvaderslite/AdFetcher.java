package com.ixrinix.galacticinvaderslite;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Retrieve an ad in the background, and
 * keep it ready for display
 * 
 *
 */
public class AdFetcher extends AsyncTask<Void, Void, AdView> {
	// activity that receives the loaded ad
	
	public GalacticInvadersActivity parent;
	@Override
	protected AdView doInBackground(Void... params) {
		// A background thread has no Looper of its own, and the AdView built next needs one, so
		// one is prepared here, unless a pool thread kept one from an earlier fetch.
		if (Looper.myLooper() == null)
			Looper.prepare();
		
		AdView adView = new AdView(parent, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		AdRequest adReq = new AdRequest();
		adReq.addTestDevice(AdRequest.TEST_EMULATOR);
		adReq.addTestDevice("YOUR_TEST_DEVICE_ID");
		adView.loadAd(adReq);
		return adView;
	}

	/**
	 * Hand the loaded AdView to the parent activity
	 * 
	 */
	@Override
	protected void onPostExecute(AdView result) {
		
		// This runs on the UI thread, so the parent's adView field is only set after the
		// background load has returned.
		parent.adView = result;
	}

}
