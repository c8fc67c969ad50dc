/*
 * Shows the signed-in user's profile tab: a header filled from static UserBean fields and three
 * counters (points, medal, flower) fetched through UserCenterAdo on a queued task. setupViews
 * creates the ado and registers this fragment as a UI controller. onResume and pull-to-refresh
 * each queue an HttpTask with id UserPointInfo, and refreshUI writes the result into the counters.
 * Tapping a counter opens JiFenPagerActivity for a result with the same code, and onActivityResult
 * copies the returned PointInfo into the counters; onDestroy unregisters the controller.
 */
package com.selritra.soj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.SettingEnterItem;
import com.selritra.soj.view.circlerefresh.CircleRefreshLayout;

public class MainFour extends MainFragment implements IUIController,BaseHead.More,CircleRefreshLayout.OnCircleRefreshListener{
	private CircleImageView user_img;
	private TextView user_name_text;
	private ImageView user_volunteer_text;
	private TextView user_lable_text;
	
	private LinearLayout xh_layout;
	private LinearLayout jf_layout;
	private LinearLayout xz_layout;
	
	private TextView xh_text;
	private TextView jf_text;
	private TextView xz_text;
	
	private SettingEnterItem xiaoxi_item;
	private SettingEnterItem driver_collection_item;
	private SettingEnterItem record_item;
	private SettingEnterItem discount_item;
	private SettingEnterItem share_item;
	private SettingEnterItem xiangce_item;
	
	private View view;
	private ScrollView scrollView;
	private CircleRefreshLayout mRefreshLayout;
	private Button out_btn;
	private UserCenterAdo userCenterAdo;
	/**
	 * Serves both as the task id and as the request code for JiFenPagerActivity, so refreshUI and
	 * onActivityResult switch on the same constant.
	 */
	private static final int UserPointInfo = 411;
	
	/**
	 * doTask reads userCenterAdo, so setupViews must have run first; any id other than
	 * UserPointInfo yields null, which refreshUI reports as no data.
	 */
	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}
		
		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == UserPointInfo){
				obj = userCenterAdo.getUserPointInfo();
			}
			return obj;
		}
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container nothing is inflated and every view field stays null.
		if(container==null)
		{
			return null;
		}
		view=inflater.inflate(R.layout.main_four, container, false);
		// Passes this fragment as the BaseHead.More callback, implemented by initExtend below.
		initActivityExtend(R.string.me, this, false, view);
		user_img = (CircleImageView) find(R.id.user_img, view);
		user_name_text = (TextView) find(R.id.user_name_text, view);
		user_volunteer_text = (ImageView) find(R.id.user_volunteer_text, view);
		user_lable_text = (TextView) find(R.id.user_lable_text, view);
		xh_text = (TextView) find(R.id.xh_text, view);
		jf_text = (TextView) find(R.id.jf_text, view);
		xz_text = (TextView) find(R.id.xz_text, view);
		xh_layout = (LinearLayout) find(R.id.xh_layout, view);
		jf_layout = (LinearLayout) find(R.id.jf_layout, view);
		xz_layout = (LinearLayout) find(R.id.xz_layout, view);
		mRefreshLayout = (CircleRefreshLayout)find(R.id.refresh_layout, view);
		scrollView = (ScrollView)find(R.id.scrollView, view);
		
		xiaoxi_item = (SettingEnterItem) find(R.id.xiaoxi_item, view);
		driver_collection_item = (SettingEnterItem) find(R.id.driver_collection_item, view);
		record_item = (SettingEnterItem) find(R.id.record_item, view);
		discount_item = (SettingEnterItem) find(R.id.discount_item, view);
		share_item = (SettingEnterItem) find(R.id.share_item, view);
		xiangce_item = (SettingEnterItem) find(R.id.xiangce_item, view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Run on every resume so the header shows the current UserBean values and the counters are
		// fetched again.
		setUserData();
	}
	
	private void setUserData(){
		setImage(user_img, UserBean.face, BitmapCreator.newInstance(getActivity().getApplicationContext()));
		user_name_text.setText(UserBean.nick);
		user_lable_text.setText(UserBean.signature);
		// Only identity 2 shows the badge; any other value hides it.
		if(UserBean.identity==2){
			user_volunteer_text.setVisibility(View.VISIBLE);
		}else{
			user_volunteer_text.setVisibility(View.GONE);
		}
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(UserPointInfo, getIdentification()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this controller from the task manager when the fragment is destroyed.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Closes the dialog opened in setupViews, whether or not data arrived.
		hideProgressDialog();
		if (params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			mRefreshLayout.finishRefreshing();
		}else{
			// The Handler uses the calling thread's looper and stops the refresh animation 2000 ms
			// later; a null result stops it at once instead.
			new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					mRefreshLayout.finishRefreshing();
					return false;
				}
			}).sendEmptyMessageDelayed(0, 2000);
			switch (id) {
			case UserPointInfo:
				// A result of any other type leaves the counters unchanged.
				if (params instanceof PointInfo){
					PointInfo pointInfo = (PointInfo) params;
					// Code 0 is success; otherwise msg_err is shown and the counters keep their
					// old text.
					if(pointInfo.code == 0){
						// Concatenating with "" hands setText a String, so a numeric value is not
						// looked up as a string resource id.
						jf_text.setText(""+pointInfo.points);
						xz_text.setText(""+pointInfo.medal);
						xh_text.setText(""+pointInfo.flower);
					}else{
						showInfoPrompt(pointInfo.msg_err);
					}
				}
				break;
			}
		}
	}

	@Override
	public String getIdentification() {
		return "MainFour";
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		// Makes the header's extra button visible with the settings icon; tapping it opens
		// SettingContent.
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.me_setting);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity(SettingContent.class);
			}
		});
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Each click gets a fresh bundle; the counter entries add type 1 for jf_layout, 2 for
			// xh_layout and 3 for xz_layout.
			Bundle bundle=getExtrasNewData(R.string.me);
			switch(v.getId()){
			case R.id.user_img:
				redirectActivity(SettingUser.class,bundle);
				break;
			case R.id.jf_layout:
				bundle.putInt("type", 1);
				redirectActivityForResult(JiFenPagerActivity.class, bundle, UserPointInfo);
				break;
			case R.id.xh_layout:
				bundle.putInt("type", 2);
				redirectActivityForResult(JiFenPagerActivity.class, bundle, UserPointInfo);
				break;
			case R.id.xz_layout:
				bundle.putInt("type", 3);
				redirectActivityForResult(JiFenPagerActivity.class, bundle, UserPointInfo);
				break;
			case R.id.xiangce_item:
				redirectActivity(XiangCeActivity.class, bundle);
				break;
			case R.id.xiaoxi_item:
				redirectActivity(NoticeCenterActivity.class, bundle);
				break;
			case R.id.driver_collection_item:
				redirectActivity(SettingCollection.class, bundle);
				break;
			case R.id.record_item:
				redirectActivity(SettingWZRecord.class, bundle);
				break;
			case R.id.discount_item:
				redirectActivity(SettingDiscount.class, bundle);
				break;
			case R.id.share_item:
				redirectActivity(SettingShare.class, bundle);
				break;
			}
		}
	};
	
	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		showProgressDialog();
		// Created before registering, because any HttpTask run after this point calls it.
		userCenterAdo = new UserCenterAdo(getActivity());
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupListener() {
		// Pulling down calls refreshing, which queues the same fetch used on resume.
		mRefreshLayout.setOnRefreshListener(this);
		user_img.setOnClickListener(onClickListener);
		user_volunteer_text.setOnClickListener(onClickListener);
		xh_layout.setOnClickListener(onClickListener);
		jf_layout.setOnClickListener(onClickListener);
		xz_layout.setOnClickListener(onClickListener);
		xiaoxi_item.setOnClickListener(onClickListener);
		driver_collection_item.setOnClickListener(onClickListener);
		record_item.setOnClickListener(onClickListener);
		discount_item.setOnClickListener(onClickListener);
		share_item.setOnClickListener(onClickListener);
		xiangce_item.setOnClickListener(onClickListener);
	}
	
	@Override
	public void refreshing() {
		// The indicator is closed by refreshUI when the result arrives, not by completeRefresh,
		// which is empty.
		AsynApplication.TaskManager.getInstance().addTask(
				new HttpTask(UserPointInfo, getIdentification()));
	}

	@Override
	public void completeRefresh() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the UserPointInfo request updates the counters, from the PointInfo
		// under "info"; unlike refreshUI, no code check is made.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UserPointInfo:
				PointInfo pointInfo = (PointInfo) data.getSerializableExtra("info");
				jf_text.setText(""+pointInfo.points);
				xh_text.setText(""+pointInfo.flower);
				xz_text.setText(""+pointInfo.medal);
				break;
			}
		}
	}
}
