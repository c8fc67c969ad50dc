/*
 * Pop-up picker for how many flowers to give: a text field with plus and minus buttons, capped by
 * a maximum taken from the shared UserBean.flowers count. The constructor inflates the views and
 * wires the step buttons. show() refreshes the cap, builds a full-screen PopupWindow and wires
 * confirm and cancel. The confirmed count goes to the FlowerListener, which is also told when no
 * flowers are left, and decreaseFlowers writes the shared count back so the title and cap follow
 * it.
 */
package com.selritra.soj.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.common.bean.UserBean;
import com.selritra.common.util.UConvert;
import com.selritra.soj.R;

public class FlowerDialog {
	/**
	 * 当前dialog窗口
	 */
	private IPhoneDialog mDialog;

	/**
	 * dialog构建类
	 */
	private IPhoneDialogBuilder mBuilder;

	/**
	 * 最大花朵数
	 */
	private int mMaxFlowers;

	/**
	 * 花朵操作监听
	 */
	private FlowerListener mFlowerListener;

	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 *            上下文
	 */
	public FlowerDialog(Activity mContext) {
		this.activity = mContext;
		mBuilder = new IPhoneDialogBuilder(mContext);

		// initViews runs before mMaxFlowers is assigned, so it sets the title with 0; the title
		// set just below then replaces it with the real count.
		initViews(mContext);


		// Read from the static UserBean.flowers that other code shares; show() reads it again each
		// time it is called.
		mMaxFlowers = UserBean.flowers;
		
		mTitle.setText(mContext.getString(R.string.flower_remind_text,
				mMaxFlowers));
	}

	public void setFlowerListener(FlowerListener flowerListener) {
		this.mFlowerListener = flowerListener;
	}

	/**
	 * 设置最大花朵数
	 * 
	 * @param max
	 *            最大花朵数
	 */
	public void setMax(int max) {
		this.mMaxFlowers = max;
		mTitle.setText(activity.getString(R.string.flower_remind_text,
				mMaxFlowers));
	}

	/**
	 * Subtracts from the shared count and clamps at 0 (e.g. 3 flowers and n = 5 gives 0), then
	 * refreshes the cap and the title through setMax.
	 */
	public void decreaseFlowers(int n) {
		UserBean.flowers -= n;
		if (UserBean.flowers < 0)
			UserBean.flowers = 0;
		setMax(UserBean.flowers);
	}

	/**
	 * 标题
	 */
	public TextView mTitle;
	/**
	 * 内容
	 */
	public TextView mMessage;
	/**
	 * 取消按钮
	 */
	public Button mCancel;
	/**
	 * 确定按钮
	 */
	public Button mDetermine;
	/**
	 * 按钮分隔线
	 */
	public View mDivider;

	public EditText mValue;
	public Button mInc;
	public Button mEnc;

	/**
	 * DialogView
	 */
	public View mDialogView;

	/**
	 * 初始化view
	 * 
	 * @param mContext
	 */
	private void initViews(Activity mContext) {
		mDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.flowerdialog, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.dialog_title);
		mMessage = (TextView) mDialogView.findViewById(R.id.dialog_message);
		mCancel = (Button) mDialogView.findViewById(R.id.dialog_cancel);
		mDetermine = (Button) mDialogView.findViewById(R.id.dialog_determine);
		mDivider = mDialogView.findViewById(R.id.dialog_divider);
		mInc = (Button) mDialogView.findViewById(R.id.inc_txt);
		mEnc = (Button) mDialogView.findViewById(R.id.enc_txt);
		mValue = (EditText) mDialogView.findViewById(R.id.value);

		mTitle.setText(mContext.getString(R.string.flower_remind_text,
				mMaxFlowers));
		Log.v("flo", "FlowerDialog initViews  "+mMaxFlowers);
		mInc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calcValue(true);
			}
		});

		mEnc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calcValue(false);
			}
		});
	}

	/**
	 * Steps the field by one within 1..mMaxFlowers: with a cap of 3, plus moves 0 to 1 to 2 to 3
	 * and then does nothing, while minus stops at 1.
	 */
	private void calcValue(boolean plus) {
		// Empty or non-numeric text in mValue counts as 0.
		int curValue = UConvert.ToInt(mValue.getText().toString());
		// With no flowers neither button changes the value; the listener, if set, gets the
		// no-flower text instead.
		if (mMaxFlowers <= 0) {
			if (mFlowerListener != null && activity != null)
				mFlowerListener.showFlowerInfo(activity
						.getString(R.string.no_flower));
			return;
		}
		if (plus) {
			if (curValue < mMaxFlowers) {
				mValue.setText("" + (curValue + 1));
			} else {
				return;
			}
		} else {
			if (curValue > 1) {
				mValue.setText("" + (curValue - 1));
			} else {
				return;
			}
		}

	}

	private PopupWindow mPWindow;

	public void show() {
		setMax(UserBean.flowers);
		// The window is built only when none exists, and the dismiss listener clears this field so
		// the next show() builds a fresh one; calling show() while visible only refreshes the cap.
		if (mPWindow == null) {
			mPWindow = new PopupWindow(mDialogView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mPWindow.setFocusable(true);
			mPWindow.setOutsideTouchable(true);
			mPWindow.setAnimationStyle(R.style.PopupAnimation);
			mPWindow.update();
			mPWindow.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.black_alpha));
			mPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mPWindow = null;
				}
			});

			mPWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);

			mDetermine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFlowerListener != null) {
						int curValue = UConvert.ToInt(mValue.getText()
								.toString());
						// Empty, zero or negative input is ignored here and the popup stays open.
						if (curValue < 1) {
							return;
						}
						mFlowerListener.onSureClick(curValue);
					}
					// Dismisses unless a listener is set and the count is not a positive number.
					dismiss();
				}
			});
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Does nothing when no window exists or it is already hidden.
	 */
	public void dismiss() {
		if (mPWindow != null && mPWindow.isShowing()) {
			mPWindow.dismiss();
		}
	}

	/**
	 * Receives the chosen count on confirm, and a message to display when no flowers are left.
	 */
	public interface FlowerListener {
		public void onSureClick(int flowerNum);

		public void showFlowerInfo(String flowerInfo);
	}
}
