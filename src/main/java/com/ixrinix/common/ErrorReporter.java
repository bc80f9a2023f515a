package com.ixrinix.common;

import android.content.Context;
import android.util.Log;

/**
 * Reports an error the app has caught; there is no server to send it to, so it goes to the log.
 */
public class ErrorReporter {
	public static final String LOG_TAG = "ErrorReporter";
	
	public static void postError(String sender, Exception exception, Context context) {
		// context must not be null, since its package name goes into the message.
		Log.e(LOG_TAG, sender + " (" + context.getPackageName() + ")", exception);
	}
}
