/*
 * Callbacks through which a menu activity reports button taps and attaches itself.
 */
package com.ixrinix.common.giLite.UI;

import android.app.Activity;

public interface UIMenuController {
	public void handleButtonClick(int buttonId);
	
	public void setParent(Activity parent, UIMenu menu);
}
