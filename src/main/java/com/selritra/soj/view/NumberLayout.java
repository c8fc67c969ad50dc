/*
 * Runs a four-digit code entry made of four boxes and acts as the callback of a NumberKeyborad.
 * Tapping the container finds the first empty box, marks it selected and shows the keyboard. Each
 * key press fills that box and finds the next position. When all four are full, the code goes to
 * OnSecretCodeComplete, the boxes are cleared and the keyboard is dismissed. Call the constructor,
 * then the optional setNumberKeyboradAlwaysShow, then initViews before anything else.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class NumberLayout implements NumberKeyborad.OnZeroDeleeteClick {
	
	private LinearLayout[] layoutArray = null;
	private TextView[] textViewArray = null;
	private LinearLayout mNumberLayout;
	private LinearLayout mL1, mL2, mL3, mL4; 
	private TextView mTxv1, mTxv2, mTxv3, mTxv4;
	/**
	 * 当前编辑位置
	 */
	private int mEditPosition;
	public OnSecretCodeComplete onSecretCodeComplete;
	

	/**
	 * 数字键盘
	 */
	private NumberKeyborad mNumberKeyborad;
	

	
	/**
	 * 是否隐藏长时间展示，点击其他地方消失
	 */
	private boolean isKeyboradAlwaysShow;

	private Context context;

	private View mMainView;

	public NumberLayout(Context context, View mainView,OnSecretCodeComplete onSecretCodeComplete) {
		this.context = context;
		this.mMainView = mainView;
		this.onSecretCodeComplete = onSecretCodeComplete;
	}

	/**
	 * 设置isKeyboradAlwaysShow，需在initViews之前调用
	 */
	public void setNumberKeyboradAlwaysShow() {
		
		this.isKeyboradAlwaysShow = true;
	}

	public void initViews(View v) {
		mL1 = (LinearLayout) v.findViewById(R.id.ml1);
		mL2 = (LinearLayout) v.findViewById(R.id.ml2);
		mL3 = (LinearLayout) v.findViewById(R.id.ml3);
		mL4 = (LinearLayout) v.findViewById(R.id.ml4);
		mTxv1 = (TextView) v.findViewById(R.id.textView1);
		mTxv2 = (TextView) v.findViewById(R.id.textView2);
		mTxv3 = (TextView) v.findViewById(R.id.textView3);
		mTxv4 = (TextView) v.findViewById(R.id.textView4);
		mNumberLayout = (LinearLayout) v.findViewById(R.id.numberlayout);
		layoutArray = new LinearLayout[] { mL1, mL2, mL3, mL4 };
		textViewArray = new TextView[] { mTxv1, mTxv2, mTxv3, mTxv4 };
		
		// The keyboard is built here with the current flag, so the flag must be set before this
		// call.
		mNumberKeyborad = new NumberKeyborad(context, this,isKeyboradAlwaysShow);
		
		mNumberLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mEditPosition = getEditPosition();
				changeSelect(textViewArray);
				mNumberKeyborad.showAtLocation(mMainView);
				
			}
		});
		
	}
	
	public void clickNumberLayout(){
		mNumberLayout.performClick();
	}
	
	/**
	 * Returns the index of the first empty box and marks that box selected along the way; returns
	 * 4 when every box holds text.
	 */
	private int getEditPosition(){
		for (int i = 0; i < layoutArray.length; i++) {
			LinearLayout layout = layoutArray[i];
			TextView txv = textViewArray[i];
			String text = txv.getText() + "";
			if ("".equals(text)) {
				layout.setSelected(true);
				return i;
			}
		}
		return layoutArray.length;
	}
	

	
	private void changeSelect(TextView[] textViewArray2) {
		mEditPosition = getEditPosition();
		// A full code triggers the callback and the reset; otherwise the box just found is already
		// selected.
		if (mEditPosition >= textViewArray2.length) {
			clearCode();
		}
	}

	private void clearCode() {
		
		// The code is read before the boxes are cleared, so the listener receives all four digits.
		if (onSecretCodeComplete != null) {
			onSecretCodeComplete.onSecretCodeComplete(getSecretCode());
		}
		for (int i = 0; i < textViewArray.length; i++) {
			textViewArray[i].setText("");
			layoutArray[i].setSelected(false);
			mEditPosition = 0;
		}
		mNumberKeyborad.dismissKeyboard();
	}
	

	public void numberClick(View view) {
		// view must be a TextView whose text is the digit; that text is copied into the current
		// box.
		TextView txv = textViewArray[mEditPosition];
		txv.setText(((TextView) view).getText());
		changeSelect(textViewArray);
	}
	
	/**
	 * 暗码编辑监听器
	 *
	 */
	public interface OnSecretCodeComplete{
		void onSecretCodeComplete(String secretCode);
	}
	
	public String getSecretCode(){
		return mTxv1.getText().toString() + mTxv2.getText().toString() + mTxv3.getText().toString() + mTxv4.getText().toString();
	}

	@Override
	public void onDeleteClick() {
		// Clears the current box and, when not at the start, the previous one as well, then steps
		// back one place; with boxes 0 and 1 filled and position 2, box 1 is cleared and the
		// position becomes 1.
		textViewArray[mEditPosition].setText("");
		layoutArray[mEditPosition].setSelected(false);
		if (mEditPosition > 0) {
			textViewArray[mEditPosition - 1].setText("");
			layoutArray[mEditPosition - 1].setSelected(false);
			mEditPosition--;
		}
	}


	@Override
	public void onZeroClick() {
		// Zero follows the same path as a digit press.
		textViewArray[mEditPosition].setText("0");
		changeSelect(textViewArray);
	}

	@Override
	public void onDetermineClick() {
	}

}
