/*
 * Callbacks for sending a flower tip to a user and showing tip text.
 */
package com.selritra.soj.dialog;

public interface IFlowerListener {
	void onSendFlowerTip(int uid, int score, int moduleID);

	void showFlowerTip(String tips);
}
