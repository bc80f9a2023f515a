// Stand-in for the social check-in SDK (no registry serves the SDK; the service is not rebuilt here).
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Logs each check-in message; nothing is sent anywhere.
 */
public class HeyzapLib {
	private static final String LOG_TAG = "HeyzapLib";

	public static void load(Context context, boolean showNotification) {
		Log.i(LOG_TAG, "loaded");
	}

	public static void checkin(Context context, String message) {
		Log.i(LOG_TAG, "check-in: " + message);
	}
}
