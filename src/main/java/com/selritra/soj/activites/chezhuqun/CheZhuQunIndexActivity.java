/*
 * Shows the user's owner groups in a list and a single same-car group panel, filling both from the
 * local DBGroup2 cache first and then from background tasks and replies. onResume draws the cached
 * groups and queues a CheZhuQunIndexTask with id 1, whose result comes back through refreshUI. It
 * then either shows the cached same-car group or requests a location; a location result tagged 1
 * joins a car-model group, and a reply of type 3007 stores and shows that group. Results from the
 * search, create, chat and car-choose screens decide whether to reload from the server or redraw
 * from the cache.
 */
package com.selritra.soj.activites.chezhuqun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.GroupAdo;
import com.selritra.common.ado.UserAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBGroup2;
import com.selritra.soj.BaseHead;
import com.selritra.soj.BaseMapActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.CarChooseActivity1;
import com.selritra.soj.adapter.ChatGroupAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.chat.CheZhuQunChatActivity;
import com.selritra.soj.chat.SameCarChatActivity;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.ZXHLog;

import java.io.Serializable;
import java.util.List;

/**
 * 车主群首页
 */
public class CheZhuQunIndexActivity extends BaseMapActivity implements
		BaseHead.TwoExtend {

	/**
	 * Request codes for screens started for a result. ACTION_SAMECARCHAT (3) is also passed to
	 * commit as a task id, and doTask treats id 3 as the car-model change.
	 */
	private static final int ACTION_GETCREATEGROUP = 1;
	private static final int ACTION_SEARCHGROUP = 2;
	private static final int ACTION_SAMECARCHAT = 3;
	private static final int ACTION_CHEZHUQUNCHAT = 4;
	/**
	 * Passed unchanged to GetMyGroup and to getGroupList, so the server refresh and the cached
	 * list read the same kind of group.
	 */
	private int mGroupType = 9;
	private ListView mCheZhuQunList;
	private GroupAdo mGroupAdo;
	private ChatGroupAdapter mCheZhuQunAdapter;
	private DBGroup2 mDBGroup2;
	private View mNoCheZhuQunLayout;
	private View mNoSameCarLayout;
	private View mSameCarLayout;
	private ImageView mSameCarGroupHead;
	private TextView mSameCarGroupName;
	private TextView mSameCarGroupContent;

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof GroupInfo2) {
			GroupInfo2 info = (GroupInfo2) reply;
			// A 3007 reply whose msg is "0" is cached under type 3 before it is shown. Any other
			// msg is shown without caching, and showOrHideSameCarLayout then decides from group_id
			// alone.
			if ("3007".equals(info.mt)) {
				if ("0".equals(info.msg)) {
					mDBGroup2.Insert(info, 3);
					showOrHideSameCarLayout(info);
				} else {
					showOrHideSameCarLayout(info);
				}
			}
		} else if (reply instanceof BaseMsgInfo) {
			BaseMsgInfo info = (BaseMsgInfo) reply;
			// A successful 1012 reply requests a new location tagged 1, which onBDLocationSuccess
			// turns into a join of the car-model group.
			if ("1012".equals(info.mt) && "0".equals(info.msg)) {
				reqeusetLocation(1);//重新定位
			}
		}
	}

	/**
	 * Group icon drawables. An icon number n selects avatars[n-1], so the entries are 1-based; the
	 * info screen indexes this array directly.
	 */
	public static int[] avatars = { R.drawable.avatar_1, R.drawable.avatar_2,
			R.drawable.avatar_3, R.drawable.avatar_4, R.drawable.avatar_5,
			R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8,
			R.drawable.avatar_9, R.drawable.avatar_10, R.drawable.avatar_11,
			R.drawable.avatar_12, R.drawable.avatar_13, R.drawable.avatar_14,
			R.drawable.avatar_15 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chezhuqun_index);
		initActivityTwoExtend(R.string.chezhuqun_title, this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mCheZhuQunList = (ListView) find(R.id.chezhuqunlist);
		mNoCheZhuQunLayout = (View) find(R.id.nochezhuqunlist);
		mNoSameCarLayout = (View) find(R.id.samecarlayout_no);
		mSameCarLayout = (View) find(R.id.samecarlayout_yes);
		mSameCarGroupHead = (ImageView) find(R.id.samecargroup_icon);
		mSameCarGroupName = (TextView) find(R.id.samecargroup_name);
		mSameCarGroupContent = (TextView) find(R.id.samecargroup_content);
		// When the adapter holds no rows, the list shows the empty-group layout in its place.
		mCheZhuQunList.setEmptyView(mNoCheZhuQunLayout);
		mGroupAdo = new GroupAdo(this);
		mDBGroup2 = new DBGroup2(this);
		mCheZhuQunAdapter = new ChatGroupAdapter(this);
	}

	@Override
	public void setupViews() {
		mCheZhuQunList.setAdapter(mCheZhuQunAdapter);

		mNoSameCarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 15 is handled in onActivityResult as a change of the user's car
				// model.
				redirectActivityForResult(CarChooseActivity1.class, 15);
			}
		});

		mCheZhuQunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's group id and name tell the chat screen which group to open. Its result
				// code ACTION_CHEZHUQUNCHAT makes onActivityResult redraw the list from the cache.
				GroupInfo2 info = (GroupInfo2) parent
						.getItemAtPosition(position);
				Bundle data = getExtrasNewData();
				data.putInt("group_id", info.group_id);
				data.putString("group_name", info.group_name);
				redirectActivityForResult(CheZhuQunChatActivity.class, data,
						ACTION_CHEZHUQUNCHAT);
			}
		});
	}

	@Override
	public void initExtendMore(View oneMoreLayout, TextView oneMoreExtend,
			View twoMoreLayout, TextView twoMoreExtend) {
		oneMoreLayout.setVisibility(View.VISIBLE);
		twoMoreLayout.setVisibility(View.VISIBLE);
		oneMoreExtend.setBackgroundResource(R.drawable.chezhuqun_search);
		twoMoreExtend.setBackgroundResource(R.drawable.add);
		oneMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectActivityForResult(CheZhuQunSearchActivity.class,
						ACTION_SEARCHGROUP);
			}
		});
		twoMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectActivityForResult(CheZhuQunCreateActivity.class,
						ACTION_GETCREATEGROUP);
			}
		});
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate,List<Object> objs) {
		super.onBDLocationSuccess(locate,objs);
		
		if(objs != null && objs.size() > 0){
			// The first extra object is the request code given to reqeusetLocation. Only 1 leads
			// to a join, whether it came from onResume finding no cached same-car group or from a
			// 1012 reply.
			int requestCode = (Integer)objs.get(0);

			if(requestCode <= 0){
				ZXHLog.d("888", "no requestCode");
				return;
			}

			if(requestCode == 1){
				BaseMsgInfo info = mGroupAdo.JoinCarModelGroup(locate);
	
				showMsgErr(info);
			}
		}else{
			ZXHLog.d("888", "no requestCode ");
		}
	}

	private void showOrHideSameCarLayout(final GroupInfo2 info) {
		// Both panels are hidden first, so only one ends up visible: the group panel when group_id
		// is positive, otherwise the join prompt. A null info or an id of 0 counts as no group.
		changeSomeViewVisible(View.GONE, mSameCarLayout, mNoSameCarLayout);

		if (info != null && info.group_id > 0) {
			// 显示同车群，隐藏加入同车群
			mSameCarLayout.setVisibility(View.VISIBLE);
			mSameCarGroupName.setText(info.group_name);
			mSameCarGroupContent.setText(info.msg);

			setImage(mSameCarGroupHead, info.group_icon,
					BitmapCreator.newInstance(this));
			// The listener captures this info, so each call replaces it with the latest group's id
			// and name.
			mSameCarLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle data = getExtrasNewData();
					data.putInt("group_id", info.group_id);
					data.putString("group_name", info.group_name);
					redirectActivityForResult(SameCarChatActivity.class, data,
							ACTION_SAMECARCHAT);
				}
			});
		} else {
			// 显示加入同车群，隐藏同车群
			mNoSameCarLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showOrHideCheZhuList(List<GroupInfo2> list) {
		// The adapter is cleared before it is refilled. With a null or empty list only a refresh
		// is signalled, which lets the empty view appear.
		mCheZhuQunAdapter.recyle();
		if (list != null && list.size() > 0) {
			mCheZhuQunAdapter.addList(list, true);
		} else {
			mCheZhuQunAdapter.notifyDataSetChanged();
		}
	}

	private static final int CHOOSE_CARMODEL = 12;
	private static final int JOINSAMECARCODE = 13;
	private static final int plate = 10;// 车牌号
	private static final int driver_category = 3;// 车型类别

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTION_GETCREATEGROUP
				&& resultCode == RESULT_OK) {
			// Creating a group changes the user's groups, so the list is fetched again with the
			// forced-refresh flag set.
			addYourTask(new CheZhuQunIndexTask(
					1,
					getIdentification(), mGroupType, 3, true));
		} else if (requestCode == CHOOSE_CARMODEL
				&& resultCode == RESULT_OK) {// 保存车辆信息

			UserAdo userAdo = new UserAdo(this);
			int modelId = data.getExtras().getInt("modelid");
			BaseMsgInfo info = userAdo.AlterCarModel(UserBean.uid, ""
					+ modelId);
			showMsgErr(info);

		} else if (requestCode == 15 && resultCode == RESULT_OK) {
			// 更换随车类型
			AsynApplication.TaskManager.getInstance().addTask(new CheZhuQunIndexTask(10, getIdentification(), 0, 0, false));
			// The chosen model id must be stored before commit queues task id 3, because doTask
			// reads DriverModeID when it runs and passes it to AlterCarModel.
			DriverModeID = data.getExtras().getInt("modelid");
			commit(ACTION_SAMECARCHAT);

			// 删除同行队
			new DBGroup2(this).DelSameCarGroup();
			// The cached same-car group was just deleted, so the panel shows whatever
			// GetSameCarGroup now returns; null shows the join prompt.
			GroupInfo2 info = mDBGroup2.GetSameCarGroup();
			showOrHideSameCarLayout(info);
		} else if (requestCode == ACTION_SAMECARCHAT
				&& resultCode == RESULT_OK) {
			// 同车群
			GroupInfo2 info = mDBGroup2.GetSameCarGroup();
			showOrHideSameCarLayout(info);
		} else if (requestCode == ACTION_CHEZHUQUNCHAT
				&& resultCode == RESULT_OK) {
			// Returning from a group chat redraws the list from the cache only, without a server
			// request.
			List<GroupInfo2> list = mDBGroup2.getGroupList(mGroupType,
					3);
			showOrHideCheZhuList(list);
		} else if (requestCode == ACTION_SEARCHGROUP
				&& resultCode == RESULT_OK) {
			addYourTask(new CheZhuQunIndexTask(
					1,
					getIdentification(), mGroupType, 3, true));
		}
	}
	private int DriverModeID;

	@Override
	public void refreshUI(int id, Object params) {
		// A null task result leaves the current list as it is. Only results for id 1, the group
		// lists from GetMyGroup, are drawn.
		if(params == null)return;
		if (1 == id) {
			List<GroupInfo2> list = (List<GroupInfo2>) params;
			showOrHideCheZhuList(list);
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	// ==========需要定位===============================
	@Override
	public void onResume() {
		super.onResume();
		// The location helper follows the activity lifecycle: it is resumed here and paused,
		// stopped and destroyed in the matching callbacks.
		mBDLocationUtil.onResume(this);

		// 显示车主群
		List<GroupInfo2> list = mDBGroup2.getGroupList(mGroupType,
				3);
		// Cached groups are drawn at once when present. The task queued below then replaces them
		// with server data through refreshUI.
		if (list != null && list.size() > 0) {
			// 有
			showOrHideCheZhuList(list);
		}
        // 请求数据
		addYourTask(new CheZhuQunIndexTask(
				1, getIdentification(),
				mGroupType, 3, true));

		// 显示同车群
		GroupInfo2 info = mDBGroup2.GetSameCarGroup();

		// A location is requested only when no same-car group is cached; the join then runs in
		// onBDLocationSuccess.
		if (info != null) {
			// 有
			showOrHideSameCarLayout(info);
		} else {// 定位
			reqeusetLocation(1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
	}

	// ===========================

	class CheZhuQunIndexTask extends ITask {

		/**
		 * Arguments for GetMyGroup. Tasks with other ids do not use them, and their callers pass
		 * 0, 0 and false.
		 */
		private int groupType;
		private int isMy;
		private boolean isMustRefresh;

		private CheZhuQunIndexTask(int id, String identification,
				int groupType, int isMy, boolean isMustRefresh) {
			super(id, identification);
			this.groupType = groupType;
			this.isMy = isMy;
			this.isMustRefresh = isMustRefresh;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Id 1 fetches the group list, and id 3 changes the car model using DriverModeID. Any
			// other id returns null, and refreshUI ignores null.
			if (mId == 1) {
				obj = mGroupAdo.GetMyGroup(groupType, isMy, isMustRefresh);
			} else if (mId == 3) {
				// 更换随车型
				if (userCenterAdo == null) {
					// Built on first use with the application context, then kept in the field for
					// later tasks.
					userCenterAdo = new UserCenterAdo(getApplicationContext());
				}
				obj = userCenterAdo.AlterCarModel(DriverModeID);
			}
			return obj;
		}
	}

	private UserCenterAdo userCenterAdo;

	private void commit(int lable) {
		AsynApplication.TaskManager.getInstance().addTask(
				new CheZhuQunIndexTask(lable, getIdentification(), 0, 0, false));
		// This progress dialog is hidden in onReplyReceived.
		showProgressDialog();
	}
}
