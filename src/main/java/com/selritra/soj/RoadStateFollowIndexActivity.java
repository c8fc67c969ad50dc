/*
 * Lists the user's followed roads and drives the add and delete flows. A GET_ROADSTATELIST task
 * loads the list on create, on pull-to-refresh and after child screens return RESULT_OK. Adding
 * chains several steps. RoadStateAddFollowActivity returns route points, which a GET_LISTLATLNG
 * task reverse-locates, and refreshUI passes the result to RoadStateFollowCheckActivity. Its reply
 * either reloads the list or restarts the add. Tapping a row opens RoadStateFocusActivity, and a
 * successful delete there reloads the list here. The fields mStartLocate and mToLocate carry the
 * chosen endpoints from onActivityResult to refreshUI across the async task.
 */
package com.selritra.soj;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.BaiduAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.road.RoadStateFocus;
import com.selritra.common.bean.road.RoadStateFocusJson;
import com.selritra.common.db.ReverseLocateInfoJson;
import com.selritra.soj.adapter.RoadStateCategoryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.List;

public class RoadStateFollowIndexActivity extends BaseActivity implements
		BaseHead.More, IUIController, XListView.IXListViewListener {

	private XListView mXListView;
	private ImageView mNodata;

	private LocateBaseInfo mStartLocate;
	private LocateBaseInfo mToLocate;

	private BaiduAdo mBaiduAdo;
	private RoadStateAdo mRoadStateAdo;
	private RoadStateCategoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatefollowindex);
		initActivityExtend(R.string.roadstate_focus, this);
		initViews();
		setupViews();
		// Runs after setupViews, so the adapter is attached before refreshUI fills it.
		getRoadStateFocusList();
	}

	// 初始化视图
	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mXListView = (XListView) find(R.id.road_followlist);
		mNodata = (ImageView) find(R.id.nodata);
		mBaiduAdo = new BaiduAdo(this);
		mRoadStateAdo = new RoadStateAdo(this);
		mAdapter = new RoadStateCategoryAdapter(this);
	}

	// 设置视图
	@Override
	public void setupViews() {
		mXListView.setPullLoadEnable(true);
		mXListView.setPullLoadEnable(false);
		// Pull-to-refresh calls back into onRefresh on this activity.
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoadStateFocus data = (RoadStateFocus) parent
						.getItemAtPosition(position);
				Bundle bundle = getExtrasNewData();
				// RoadStateFocusActivity requires the follow under "info". It finishes with
				// RESULT_OK after a delete, which triggers the DEL_ROADFOCUS reload.
				bundle.putSerializable("info", data);
				redirectActivityForResult(RoadStateFocusActivity.class,
						bundle, DEL_ROADFOCUS);
			}
		});
	}

	@Override
	public void onRefresh() {
		// 刷新事件
		getRoadStateFocusList();
	}

	@Override
	public void onLoadMore() {
		// 加载更多事件

	}

	// 获取关注列表
	private void getRoadStateFocusList() {
		AsynApplication.TaskManager.getInstance().addTask(
				new RSFollowIndex(GET_ROADSTATELIST, getIdentification(), null));
	}

	// 填充listView;
	private void fillListView(List<RoadStateFocus> list) {
		// Every load runs recyle before addList, so each response is applied to an adapter that
		// has just been recycled.
		mAdapter.recyle();
		mAdapter.addList(list, true);
	}

	// 跳转到添加关注
	private void gotoAddFocus() {
		Bundle bundle = getExtrasNewData();
		// The mode tells the picker screen to choose a start and a destination.
		bundle.putSerializable("mode", MapMode.SELECT_STARTDEST);
		redirectActivityForResult(RoadStateAddFollowActivity.class, bundle,
				GET_LISTLATLNG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancel, fall through every branch and change
		// nothing.
		if (resultCode == RESULT_OK && requestCode == GET_LISTLATLNG) {
			showProgressDialog();
			Bundle bundle = data.getExtras();
			List<MapCoordInfo> grlist = (List<MapCoordInfo>) bundle
					.getSerializable("listll");
			// Stored in fields because refreshUI needs them only after the async reverse-locate
			// finishes.
			mStartLocate = (LocateBaseInfo) bundle.getSerializable("start");
			mToLocate = (LocateBaseInfo) bundle.getSerializable("dest");
			AsynApplication.TaskManager.getInstance().addTask(
					new RSFollowIndex(GET_LISTLATLNG, getIdentification(),
							grlist));
		} else if (resultCode == RESULT_OK && requestCode == CONFIRM_ADDFOCUS) {
			// The check screen returns no Intent for "complete" and an Intent for "add", so null
			// data means reload and anything else means start another add.
			if (data == null) {
				getRoadStateFocusList();
			} else {
				gotoAddFocus();
			}
		} else if (resultCode == RESULT_OK && requestCode == DEL_ROADFOCUS) {
			getRoadStateFocusList();
		}
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.add);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With existing follows a reminder dialog is shown first, and only its positive
				// button continues to gotoAddFocus.
				if (mAdapter.getCount() > 0) {
					DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoAddFocus();
						}
					};
					showRemindDialog(R.string.remind,
							R.string.roadstate_followremind, l, null);
				} else {
					gotoAddFocus();
				}
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result only hides the progress dialog and leaves the current list in place.
		if (params == null) {
			return;
		}
		if (id == GET_LISTLATLNG) {
			ReverseLocateInfoJson json = (ReverseLocateInfoJson) params;
			if (json.code == 0) {
				// An empty reverse-locate result passes code 0 but opens nothing, so the user
				// stays on this list.
				if (json.msg_ld != null && json.msg_ld.size() > 0) {
					Bundle data = getExtrasNewData();
					data.putSerializable("start", mStartLocate);
					data.putSerializable("dest", mToLocate);
					data.putSerializable("list", (Serializable) json.msg_ld);
					redirectActivityForResult(
							RoadStateFollowCheckActivity.class, data,
							CONFIRM_ADDFOCUS);
				}
			} else {
				showErrorPrompt(json.msg_err);
			}
		} else if (id == GET_ROADSTATELIST) {
			RoadStateFocusJson json = (RoadStateFocusJson) params;
			// The adapter is filled before the code is checked. Any non-zero code then hides the
			// list and shows the no-data image.
			fillListView(json.msg_ld);
			if (json.code != 0) {
				mXListView.setVisibility(View.GONE);
				mNodata.setVisibility(View.VISIBLE);
			} else {
				mXListView.setVisibility(View.VISIBLE);
				mNodata.setVisibility(View.GONE);
			}
			// Called after every list load, whether it succeeded or not.
			mXListView.stopOperation();
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * GET_LISTLATLNG is both the request code for the picker screen and the id of the
	 * reverse-locate task. The other codes are used only as request codes or only as task ids.
	 */
	private static final int GET_LISTLATLNG = 1;
	private static final int CONFIRM_ADDFOCUS = 2;
	private static final int GET_ROADSTATELIST = 3;
	private static final int DEL_ROADFOCUS = 4;

	class RSFollowIndex extends ITask {
		private List<MapCoordInfo> list;

		private RSFollowIndex(int id, String identification,
				List<MapCoordInfo> list) {
			super(id, identification);
			this.list = list;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_LISTLATLNG) {
				// Turns the picked coordinates into the segment list that
				// RoadStateFollowCheckActivity later displays and saves.
				obj = mBaiduAdo.ReverseLatLng(list);
			} else if (mId == GET_ROADSTATELIST) {
				obj = mRoadStateAdo.getRoadStateFocusList(0);
			}
			return obj;
		}
	}

}
