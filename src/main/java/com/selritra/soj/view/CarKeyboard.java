/*
 * Shows one inflated keyboard layout in a full-width PopupWindow at the bottom centre of a given
 * view. The layout is inflated once and reused, while each show call wraps it in a new
 * PopupWindow. dismissKeyboard needs a prior show call, because the window field stays null until
 * then.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selritra.soj.R;

public class CarKeyboard {
	PopupWindow mCarPlateKeyboard;
	View mKeyboard;

	public CarKeyboard(Context context){
		mKeyboard = LayoutInflater.from(context).inflate(R.layout.keyboard, null);
	}
	
	public void showAtLocation(View containerView){
		// 实例化PopupWindow
		if (mCarPlateKeyboard != null && mCarPlateKeyboard.isShowing()) mCarPlateKeyboard.dismiss();
		// The dismiss step above takes the shared keyboard view out of the old window before a new
		// window wraps it.
		mCarPlateKeyboard = new PopupWindow(mKeyboard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCarPlateKeyboard.setFocusable(true);
		mCarPlateKeyboard.setOutsideTouchable(true);
		mCarPlateKeyboard.setAnimationStyle(R.style.popwidnow_anim_style);
		mCarPlateKeyboard.update();
		// On older Android releases, the outside-touch setting dismisses the popup only when the
		// window has a non-null background.
		mCarPlateKeyboard.setBackgroundDrawable(new BitmapDrawable());
		mCarPlateKeyboard.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showAtLocation2(View containerView){
		// 实例化PopupWindow
		if (mCarPlateKeyboard != null && mCarPlateKeyboard.isShowing()) mCarPlateKeyboard.dismiss();
		mCarPlateKeyboard = new PopupWindow(mKeyboard, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// measure(0, 0) measures without constraints and gives the keyboard's natural height. For
		// example, 300 px becomes a y offset of -300 in the show call below.
		mCarPlateKeyboard.getContentView().measure(0, 0);  
		int height = mCarPlateKeyboard.getContentView().getMeasuredHeight();  
		mCarPlateKeyboard.setFocusable(true);
		mCarPlateKeyboard.setOutsideTouchable(true);
		mCarPlateKeyboard.setAnimationStyle(R.style.popwidnow_anim_style);
		mCarPlateKeyboard.update();
		mCarPlateKeyboard.setBackgroundDrawable(new BitmapDrawable());
		mCarPlateKeyboard.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
	}
	
	public void dismissKeyboard(){
		mCarPlateKeyboard.dismiss();
	}
}
