/*
 * Wraps two buttons inside a given container as a pair where only one is meant to be selected, and
 * reports each switch to a callback. The constructor finds both buttons by fixed ids, sets their
 * texts, applies the initial selection and installs click listeners. Every click, and the public
 * swapViewStatus(boolean), goes through the private swapViewStatus, which ignores the button that
 * is already selected. A click counter per button lets the callback tell whether that button is
 * being chosen for the first time. resetClickCount clears both counters and both selections, while
 * setSelected marks and counts a button without notifying the callback.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.selritra.soj.R;
import com.selritra.soj.utils.ZXHLog;

public class TwoCircleButton {

	private Button btn1;
	private Button btn2;
	/**
	 * Records which button the last switch through the private swapViewStatus chose; setSelected
	 * and resetClickCount leave it unchanged.
	 */
	private boolean isFirst;
	/**
	 * Counts switches to each button; the first-time checks compare them with zero.
	 */
	private int btn1ClickCount;
	private int btn2ClickCount;
	private Context context;
	private View view;
	private OnCircleButtonSwitch onCircleButtonSwitch;

	public interface OnCircleButtonSwitch {
		/**
		 * isBtn1 is true when the first button was chosen; isMatch can be true only for the first
		 * button and isUnMatch only for the second, each when that button's counter is still zero,
		 * and the other flag is passed as false.
		 */
		void onBtnSwitch(View view, View changeView, int viewId, boolean isBtn1, boolean isMatch, boolean isUnMatch);
	}

	/**
	 * 有两按钮切换的布局
	 * @param context    上下文
	 * @param view       2按钮外层View
	 * @param btnText1   按钮1的文本
	 * @param btnText2   按钮2的文本
	 * @param onCircleButtonSwitch  按钮切换之后的回调函数
	 */
	public TwoCircleButton(Context context, View view, String btnText1, String btnText2,
						   OnCircleButtonSwitch onCircleButtonSwitch) {
		this(context, view, btnText1, btnText2, onCircleButtonSwitch, true);
	}

	/**
     * 有两按钮切换的布局
     * @param context                    上下文
     * @param view                       2按钮外层View
     * @param btnText1                   按钮1的文本
     * @param btnText2                   按钮2的文本
     * @param onCircleButtonSwitch       按钮切换之后的回调函数
     * @param isFirst                    默认是否选中按钮1
     */
	public TwoCircleButton(Context context, View view, String btnText1, String btnText2,
						   OnCircleButtonSwitch onCircleButtonSwitch, boolean isFirst) {
		this.context = context;
		this.view = view;
		this.onCircleButtonSwitch = onCircleButtonSwitch;
		initViews(btnText1, btnText2, isFirst);
	}

	private void initViews(String btnText1, String btnText2, boolean isFirst) {
		btn1 = (Button) view.findViewById(R.id.circlebtn1);
		btn2 = (Button) view.findViewById(R.id.circlebtn2);
		setupViews(btnText1, btnText2, isFirst);
	}

	private void setupViews(String btnText1, String btnText2, boolean isFirst) {
		btn1.setText(btnText1);
		btn2.setText(btnText2);

		// 设置默认选中哪一个按钮
		swapViewStatus(isFirst);
        
        btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swapViewStatus(btn1, btn2, btn1.getId());
			}
		});
        btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swapViewStatus(btn2, btn1, btn2.getId());
			}
		});
	}

	/**
	 * Selects a button from code through the same path as a click, so the callback fires and the
	 * counter grows unless that button is already selected.
	 */
	public void swapViewStatus(boolean isFirst) {
        if(isFirst)
        	swapViewStatus(btn1, btn2, btn1.getId());
        else
        	swapViewStatus(btn2, btn1, btn2.getId());
	}

	/**
	 * A repeated click on the selected button returns here, so the callback does not fire again
	 * and no counter changes.
	 */
	private void swapViewStatus(View clickView, View bounceView, int whichBtn) {
		if (clickView.isSelected()) {
			return;
		}
		clickView.setSelected(true);
		bounceView.setSelected(false);

		// An id matching neither button still flips the selection above but fires no callback and
		// counts nothing.
		if (whichBtn == R.id.circlebtn1) {
			ZXHLog.d("System.out", "match");
			// The callback runs before the counter grows, so the first-time flag reads zero. For
			// example, the first switch to button 1 passes isMatch true and then sets the count to
			// 1, so a later switch back passes false.
			onCircleButtonSwitch.onBtnSwitch(clickView, bounceView, whichBtn, true,
					isBtn1FirstTimeClick(), false);
			isFirst = true;
			btn1ClickCount++;
		} else if (whichBtn == R.id.circlebtn2) {
			ZXHLog.d("System.out", "unmatch");
			onCircleButtonSwitch.onBtnSwitch(clickView, bounceView, whichBtn, false,
					false, isBtn2FirstTimeClick());
			isFirst = false;
			btn2ClickCount++;
		}
	}
	
	/**
	 * The container passed in may itself be the main view or may hold it as a descendant, so both
	 * cases are handled.
	 */
	public void setBackground(int color){
		if(view.getId() == R.id.twocirclebutton_main){
			view.setBackgroundColor(color);
		}else{
			View v = view.findViewById(R.id.twocirclebutton_main);
			v.setBackgroundColor(color);
		}
	}

	public boolean isBtn1FirstTimeClick() {
		return btn1ClickCount == 0;
	}

	public boolean isBtn2FirstTimeClick() {
		return btn2ClickCount == 0;
	}

	/**
	 * Deselecting both buttons lets the next switch to either one pass the early return in
	 * swapViewStatus.
	 */
	public void resetClickCount() {
		btn1ClickCount = 0;
		btn2ClickCount = 0;
		btn1.setSelected(false);
		btn2.setSelected(false);
	}

	/**
	 * Does not clear the other button or call the callback, but the counter still grows, so a
	 * later first-time check for this button returns false.
	 */
	public void setSelected(boolean isFirst) {
		if (isFirst) {
			btn1.setSelected(true);
			btn1ClickCount++;
		} else {
			btn2.setSelected(true);
			btn2ClickCount++;
		}
	}

	public boolean isFirst() {
		return isFirst;
	}
	
	public void setVisible(int visibility){
		view.setVisibility(visibility);
	}
}
