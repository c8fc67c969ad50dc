/*
 * Wraps an inflated number pad in a focusable PopupWindow that spans the screen width and is shown
 * at the bottom of a given view. Only the zero, delete and confirm areas get listeners here. Their
 * taps are logged and passed to the OnZeroDeleeteClick callback, which may be null.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selritra.soj.R;
import com.selritra.soj.utils.ZXHLog;

public class NumberKeyborad  {

    PopupWindow mNumberKeyboard;
    View mKeyboard;
    //以下三个区域一个是确定按钮，一个是零按钮，一个是删除按钮
    LinearLayout layoutZero,layoutDetermine,layoutDelete;
	
    OnZeroDeleeteClick onMyClick;

	public NumberKeyborad(Context context,OnZeroDeleeteClick onMyClick){
		this(context, onMyClick, false);
	}
	
	/**
	 * 
	 * @param context
	 * @param onMyClick
	 * @param isAlwaysShow 传给PopupWindow的setOutsideTouchable
	 */
	public NumberKeyborad(Context context,OnZeroDeleeteClick onMyClick,boolean isAlwaysShow){
		this.onMyClick = onMyClick;
		mKeyboard = LayoutInflater.from(context).inflate(R.layout.keyborad_number, null);
		initKeyborad(isAlwaysShow);
	}
	
	private void initKeyborad(boolean isAlwaysShow) {
		layoutDetermine = (LinearLayout) mKeyboard.findViewById(R.id.layout_none);
		layoutZero = (LinearLayout) mKeyboard.findViewById(R.id.layout_zero);
		layoutDelete = (LinearLayout) mKeyboard.findViewById(R.id.layout_delete);
		layoutZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZXHLog.d("System.out", "click : 0");
				if(onMyClick!=null){
					onMyClick.onZeroClick();
				}
			}
		});
		layoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZXHLog.d("System.out", "click : delete");
				if(onMyClick!=null){
					onMyClick.onDeleteClick();
				}
			}
		});
		layoutDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZXHLog.d("System.out", "click : onDetermineClick");
				if(onMyClick!=null){
					onMyClick.onDetermineClick();
				}
			}
		});
		
		// The three special areas are sized to button1's width as it stands at this point.
		int width = mKeyboard.findViewById(R.id.button1).getWidth();
		setLayoutWidth(width,layoutDelete);
		setLayoutWidth(width,layoutZero);
		setLayoutWidth(width,layoutDetermine);
		
		// MATCH_PARENT width lets the pad span the screen, and WRAP_CONTENT height takes the
		// layout's own height.
		mNumberKeyboard = new PopupWindow(mKeyboard, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mNumberKeyboard.setOutsideTouchable(isAlwaysShow);
		mNumberKeyboard.setFocusable(true);
		mNumberKeyboard.setAnimationStyle(R.style.popwidnow_anim_style);
		mNumberKeyboard.update();
		// PopupWindow needs a background drawable to react to outside touches and the back key on
		// older platform releases.
		mNumberKeyboard.setBackgroundDrawable(new BitmapDrawable());

	}
	
	/**
	 * 设置布局宽度
	 * @param width
	 * @param layout
	 */
	private void setLayoutWidth(int width,LinearLayout layout){
		// Reuses the params the layout got from inflation, so only the width changes.
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = width;
		layout.setLayoutParams(params);
	}
	
	/**
	 * 展示小键盘
	 * @param containerView
	 */
	public void showAtLocation(View containerView){
		// Anchored at bottom centre with no offset; containerView only supplies the window to
		// attach to.
		mNumberKeyboard.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void dismissKeyboard(){
		mNumberKeyboard.dismiss();
	}
	
	public void hideDetermine(){
		// INVISIBLE keeps the confirm area's space, so the other keys don't shift.
		layoutDetermine.setVisibility(View.INVISIBLE);
	}
	
	public void showDetermine(){
		layoutDetermine.setVisibility(View.VISIBLE);
	}
	
	public interface OnZeroDeleeteClick{
		void onZeroClick();
		void onDeleteClick();
		void onDetermineClick();
	}
	
}
