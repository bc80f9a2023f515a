// Stand-in for the ad SDK's AdView (no registry serves the SDK; ads are not rebuilt here).
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * A banner that never receives an ad: each load tells the listener that none came, and the view
 * takes no height.
 */
public class AdView extends View implements Ad {
	private AdListener listener = null;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/**
	 * Always reports NO_FILL here. The SDK's view fetches an ad.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}
}
