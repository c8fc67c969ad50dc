/*
 * Builds the tools tab of the main screen. It inflates the layout, sets the header title, and
 * looks up the tool icons and their row layouts. A touch listener overlays a dark drawable while
 * an icon is pressed and removes it on release or cancel. A shared click listener opens the car
 * log, traffic violation or owner group screen according to the clicked view's id, passing extras
 * built from the tool title.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.chaweizhang.illegalActivity;
import com.selritra.soj.activites.cheji.CarLogActivity;
import com.selritra.soj.activites.chezhuqun.CheZhuQunIndexActivity;
import com.selritra.soj.asyn.IUIController;

public class MainFive extends MainFragment implements IUIController, BaseHead.More {

	/**
	 * Root of the inflated layout; find looks up every child view inside it.
	 */
	private View view;
	/**
	 * 车辆日志
	 */
	private ImageView iv_cheji;
	/**
	 * 查违章
	 */
	private ImageView iv_chaweizhang;
	/**
	 * 停车难
	 */
	private ImageView iv_tingchenan;

	/**
	 * 车辆日志布局
	 */
	private LinearLayout cheji_layout;
	/**
	 * 查违章布局
	 */
	private LinearLayout chaweizhang_layout;

	/**
	 * 停车难布局
	 */
	private LinearLayout tingchenan_layout;

	/**
	 * 车主群图标
	 */
	private ImageView iv_chezhuqun;

	/**
	 * 车主群布局
	 */
	private LinearLayout chezhuqun_layout;

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container no layout is inflated and null is returned.
		if (container == null) {
			return null;
		}

		view = inflater.inflate(R.layout.main_five, container, false);
		initActivityExtend(R.string.tool, this, false, view);

		iv_cheji = (ImageView) find(R.id.iv_cheji, view);
		iv_chaweizhang = (ImageView) find(R.id.iv_chaweizhang, view);
		iv_tingchenan = (ImageView) find(R.id.iv_tingchenan, view);

		cheji_layout = (LinearLayout) find(R.id.cheji_layout, view);
		chaweizhang_layout = (LinearLayout) find(R.id.chaweizhang_layout, view);

		tingchenan_layout = (LinearLayout) find(R.id.tingchenan_layout, view);
		chezhuqun_layout = (LinearLayout) find(R.id.chezhuqun_layout, view);
		iv_chezhuqun = (ImageView) find(R.id.iv_chezhuqun, view);

		return view;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {

	}

	@Override
	public void setupListener() {
		// Only these three icons get the pressed overlay; the owner-group icon and the layouts do
		// not.
		iv_cheji.setOnTouchListener(onTouchListener);
		iv_chaweizhang.setOnTouchListener(onTouchListener);
		iv_tingchenan.setOnTouchListener(onTouchListener);
		iv_cheji.setOnClickListener(onclickListener);
		iv_chaweizhang.setOnClickListener(onclickListener);
		iv_tingchenan.setOnClickListener(onclickListener);

		cheji_layout.setOnClickListener(onclickListener);
		chaweizhang_layout.setOnClickListener(onclickListener);
		tingchenan_layout.setOnClickListener(onclickListener);
		chezhuqun_layout.setOnClickListener(onclickListener);

		iv_chezhuqun.setOnClickListener(onclickListener);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {

	}

	@Override
	public void refreshUI(int id, Object params) {
		// Hides the progress dialog and prompts only on a null result; no task id is handled.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		}

	}

	@Override
	public String getIdentification() {
		return "MainFive";
	}

	// 车辆日志,查违章,停车难 按下时颜色变化
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves the event to the view, so the same tap still reaches
			// onclickListener.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((ImageView) v).setImageDrawable(getResources().getDrawable(
						R.drawable.icon_black));
				break;
			case MotionEvent.ACTION_UP:// 离开阴影消失
			case MotionEvent.ACTION_CANCEL:
				((ImageView) v).setImageDrawable(null);
				break;
			}

			return false;
		}

	};

	View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The target activity receives extras built from the tool title string.
			Bundle data=getExtrasNewData(R.string.tool);
			// Chooses the target screen by the clicked view's id; ids with no case do nothing.
			switch (arg0.getId()) {
			case R.id.iv_cheji:
				redirectActivity(CarLogActivity.class, data);
				break;
			case R.id.iv_chaweizhang:
				redirectActivity(illegalActivity.class, data);
				break;

			case R.id.iv_chezhuqun:
				redirectActivity(CheZhuQunIndexActivity.class, data);
				break;

			default:
				break;
			}
		}
	};
}
