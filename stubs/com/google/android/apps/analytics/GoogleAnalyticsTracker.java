// Stand-in for the analytics SDK's tracker (no registry serves the SDK; analytics are not rebuilt here).
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Logs the page views it is given; nothing is sent anywhere.
 */
public class GoogleAnalyticsTracker {
	private static final String LOG_TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance = null;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(LOG_TAG, "session " + accountId);
	}

	public void trackPageView(String page) {
		Log.i(LOG_TAG, "page view " + page);
	}

	/**
	 * Always false here. The SDK sends queued hits.
	 */
	public boolean dispatch() {
		return false;
	}
}
