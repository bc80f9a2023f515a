/*
 * Lists the four answers a dialog can return, one per button.
 */
package com.ixrinix.common.giLite.UI;

public enum DialogResult {
	Yes,
	No,
	Ok,
	Cancel
}
