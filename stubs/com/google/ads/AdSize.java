// Stand-in for the ad SDK's AdSize (no registry serves the SDK; ads are not rebuilt here).
package com.google.ads;

import android.content.Context;

/**
 * A banner size in density-independent pixels.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdSize createAdSize(AdSize size, Context context) {
		return new AdSize(size.width, size.height);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
