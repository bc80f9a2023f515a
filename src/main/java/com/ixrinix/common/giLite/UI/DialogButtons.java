/*
 * Names the two button sets a dialog can offer: yes/no or ok/cancel.
 */
package com.ixrinix.common.giLite.UI;

public enum DialogButtons {
	YesNo,
	OkCancel
}
