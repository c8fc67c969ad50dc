/*
 * Callback for a tips view whose confirmation control was tapped.
 */
package com.selritra.soj.view.showtips;

public interface ShowTipsViewInterface {
	public void gotItClicked();
}
