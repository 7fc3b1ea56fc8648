/*
 * Declares a no-argument callback for reporting a pop-up window's dismissal.
 */
package com.melmenia.lykj_button.view.popwin;

public interface OnPopWindowDismiss {
	public void onPopWindowDismiss();
}
