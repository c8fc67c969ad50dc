/*
 * Builds the "me" tab, which shows the signed-in user's avatar, nickname, signature, volunteer
 * badge and three counters, and links to many other screens. initViews inflates the layout and
 * finds the views, setupViews registers this fragment as a UI controller with the task manager,
 * and setupListener wires the clicks. onResume fills the user fields from static UserBean data and
 * queues an HttpTask whose doTask calls getUserPointInfo. The result comes back through refreshUI,
 * which updates the counters and UserBean. Pull-to-refresh queues the same task, and the counter
 * screens opened for result send back a PointInfo that onActivityResult shows.
 */
package com.selritra.soj.activites.home;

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
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseHead;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.notifycenter.NoticeCenterActivity;
import com.selritra.soj.activites.ridershelp.MyReplyActivity;
import com.selritra.soj.activites.roadstate.XiangCeActivityV108;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.CircleImageView;
import com.selritra.soj.view.SettingEnterItem;
import com.selritra.soj.view.circlerefresh.CircleRefreshLayout;

public class MainFour extends MainFragment implements IUIController, BaseHead.More,
	CircleRefreshLayout.OnCircleRefreshListener
{
	private View					view;

	private CircleImageView			user_img;
	private TextView				user_name_text;
	private TextView				user_lable_text;
	private ImageView				user_volunteer_text;

	
	private TextView				xh_text;
	private TextView				jf_text;
	private TextView				xz_text;
	private LinearLayout			xh_layout;
	private LinearLayout			jf_layout;
	private LinearLayout			xz_layout;
	private SettingEnterItem		xiangce_item;
	private SettingEnterItem		reply_item;
	
	private SettingEnterItem		xiaoxi_item;	
	private SettingEnterItem		driver_collection_item;
	private SettingEnterItem		record_item;
	private SettingEnterItem		discount_item;
	private SettingEnterItem		share_item;
	
	private Button					out_btn;
	private UserCenterAdo			userCenterAdo;
	/**
	 * Serves both as the HttpTask id and as the request code for JiFenPagerActivity, so both
	 * routes end in the same counter update.
	 */
	private static final int UserPointInfo = 411;
	
	private LinearLayout user_layout;
	
	private CircleRefreshLayout     mRefreshLayout ;
	private ScrollView scrollView;

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When there is no parent container, no view is inflated and null is returned.
		if (container == null)
		{
			return null;
		}

		// 继承header
		view = inflater.inflate(R.layout.main_four, container, false);
		// Passing this as the BaseHead.More callback is what leads the header to call initExtend
		// below.
		this.initActivityExtend(R.string.me, this, false, view);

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
		reply_item = (SettingEnterItem) find(R.id.reply_item, view);
		
		mRefreshLayout = (CircleRefreshLayout) find(R.id.refresh_layout, this.view);
		scrollView = (ScrollView) find(R.id.scrollView, this.view);
		
		xiaoxi_item = (SettingEnterItem) find(R.id.xiaoxi_item, view);
		driver_collection_item = (SettingEnterItem) find(R.id.driver_collection_item, view);
		record_item = (SettingEnterItem) find(R.id.record_item, view);
		discount_item = (SettingEnterItem) find(R.id.discount_item, view);
		share_item = (SettingEnterItem) find(R.id.share_item, view);
		xiangce_item = (SettingEnterItem) find(R.id.xiangce_item, view);
		
		return view;
	}

	@Override
    public void onResume()
    {
        super.onResume();
        
        // 设置用户数据
        setUserData();
        

		// 相册未读
		int yuwoxiangguan = UPreference.getInt(getActivity(), "yuwoxiangguan", 0);
		if (yuwoxiangguan > 0)
		{
			makeUnRead(xiangce_item, yuwoxiangguan);
		}
		else
		{
			disUnRead(xiangce_item);
		}
    }
	
	/**
	 * 设置用户数据
	 */
	private void setUserData()
	{
		setImage(user_img, UserBean.face,
			BitmapCreator.newInstance(getActivity().getApplicationContext()));
		user_name_text.setText(UserBean.nick);
		user_lable_text.setText(UserBean.signature);

		// 2为义工
		if (UserBean.identity == 2)
		{
			user_volunteer_text.setVisibility(View.VISIBLE);
		}
		else
		{
			user_volunteer_text.setVisibility(View.GONE);
		}
		
		// The id tells doTask which fetch to run, and the identification "MainFour" matches
		// getIdentification.
		HttpTask task1 = new HttpTask(UserPointInfo, getIdentification());
		AsynApplication.TaskManager.getInstance().addTask(task1);
	
	}

	@Override
	public void completeRefresh()
	{
		
	}

	@Override
	public void refreshing()
	{
    	// The pull gesture queues the same points request; refreshUI closes the indicator when the
    	// result arrives.
    	HttpTask task1 = new HttpTask(UserPointInfo, getIdentification());
		AsynApplication.TaskManager.getInstance().addTask(task1);
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState)
	{
		// 显示进度条
		showProgressDialog();

		// 实例化数据层类
		userCenterAdo = new UserCenterAdo(getActivity());
		// Registration lets the task manager deliver results to refreshUI. It is undone in
		// onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public void setupListener()
	{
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
		
		reply_item.setOnClickListener(onClickListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and for the UserPointInfo code the data must carry a
		// PointInfo under the extra "info".
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case UserPointInfo:
				PointInfo info = (PointInfo) data.getSerializableExtra("info");
				jf_text.setText(info.points + "");
				xh_text.setText(info.flower + "");
				xz_text.setText(info.medal + "");
				break;
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Each click builds a fresh bundle from getExtrasNewData(R.string.me), so extras added
			// for one target do not leak into another.
			Bundle bundle = getExtrasNewData(R.string.me);
			switch (v.getId())
			{
			case R.id.user_img:
				redirectActivity(SettingUser.class, bundle);
				break;
			case R.id.jf_layout:
				// The type extra says which counter page to open: jf_layout sends 1, xh_layout 2
				// and xz_layout 3, all under the UserPointInfo request code.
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

				
			// Opening the album does not clear its unread badge here; the badge is recomputed from
			// preferences on the next onResume.
			case R.id.xiangce_item:
				redirectActivity(XiangCeActivityV108.class, bundle);
				break;
				
			case R.id.reply_item:
				redirectActivity(MyReplyActivity.class, bundle);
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

	class HttpTask extends ITask
	{
		public HttpTask(int id, String identification)
		{
			super(id, identification);
		}

		@Override
		public Object doTask()
		{
			Object obj = null;

			// Any other id leaves obj null, which refreshUI reports as no data.
			if (mId == UserPointInfo)
			{
				// The returned object is the param that refreshUI then handles for this id.
				obj = userCenterAdo.getUserPointInfo();
			}
			return obj;
		}
	}

	public MainFour()
	{
	}

	@Override
	public String getIdentification()
	{
		// This fixed key is passed with every HttpTask this fragment queues.
		return "MainFour";
	}

	@Override
	public void initExtend(View more, TextView tabTitle, ImageView extend)
	{
		// Shows the header's extra button with a settings icon; tapping it opens SettingContent.
		more.setVisibility(View.VISIBLE);
		extend.setImageResource(R.drawable.me_setting);

		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				redirectActivity(SettingContent.class);
			}
		});
	}

	@Override
	public void refreshUI(int id, Object param)
	{
		// Hidden on every result, null or not, so the first-load dialog never stays up.
		hideProgressDialog();

		if (param == null)
		{
			showInfoPrompt(getResourceString(R.string.nodata));
			mRefreshLayout.finishRefreshing();
			return;
		}
		else
		{
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message arg0) {
					mRefreshLayout.finishRefreshing();
					return false;
				}
			});
			// The pull-to-refresh indicator closes 2 seconds after a non-null result; after a null
			// result it is closed at once above.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
		switch (id)
		{
		case UserPointInfo:
			// A non-null param of any other type is ignored apart from the delayed close of the
			// indicator.
			if (param instanceof PointInfo)
			{
				PointInfo pointInfo = (PointInfo) param;
				// Code 0 means success, 401 opens the bad-token dialog, and any other code shows
				// the server's msg_err text.
				if (pointInfo.code == 0)
				{

					
					// The counters are copied into static UserBean fields before being shown, so
					// that UserBean holds the latest fetched values.
					UserBean.scores = pointInfo.points;
					UserBean.flowers = pointInfo.flower;
					UserBean.mentals = pointInfo.medal;
					jf_text.setText(pointInfo.points + "");
					xz_text.setText(pointInfo.medal + "");
					xh_text.setText(pointInfo.flower + "");
					

				}
				else if (pointInfo.code == 401)
				{
					// The application context and the activity are both passed, and the dialog is
					// shown through the application singleton.
					AsynApplication.getInstance().showBadTokenDialog(
						getActivity().getApplicationContext(), getActivity());
				}
				else
				{
					showInfoPrompt(pointInfo.msg_err);
				}
			}
			break;
		}
	}

}
