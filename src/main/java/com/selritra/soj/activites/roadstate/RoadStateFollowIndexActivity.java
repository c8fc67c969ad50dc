/*
 * Lists the routes the user follows, lets rows be deleted, and drives adding a route through a
 * chain of screens. Adding starts at RoadStateAddFollowActivity. Its chosen coordinates go through
 * ReverseLatLng in a task and then to RoadStateFollowCheckActivity for confirmation, and each
 * answer comes back through onActivityResult. Every server call runs as an RSFollowIndex task on
 * the shared task manager, and refreshUI dispatches each reply by task id. Opening with "from" set
 * to RoadStateStackFragment goes straight into adding.
 */
package com.selritra.soj.activites.roadstate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.BaiduAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.MapCoordInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.road.RoadStateFocus;
import com.selritra.common.bean.road.RoadStateFocusJson;
import com.selritra.common.db.ReverseLocateInfoJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.RoadStateCategoryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.constan.MapMode;
import com.selritra.soj.view.XListView;
import com.selritra.soj.view.XListViewCompat;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 关注路况首页
 */
public class RoadStateFollowIndexActivity extends BaseActivity implements
		BaseHead.More, IUIController, XListView.IXListViewListener,
		RoadStateCategoryAdapter.IListener {
	private BaiduAdo mBaiduAdo;
	private XListViewCompat mXListView;
	private ImageView mNodata;
	private RoadStateCategoryAdapter mAdapter;
	private RoadStateAdo mRoadStateAdo;
	private List<RoadStateFocus> mRoadStateFocusList;
	private LocateBaseInfo mStartLocate;
	private LocateBaseInfo mToLocate;

	/**
	 * GET_LISTLATLNG serves as both request code and task id. CONFIRM_ADDFOCUS and DEL_ROADFOCUS
	 * are only request codes, while GET_ROADSTATELIST and TASK_DEL_ROADFOCUS are only task ids, so
	 * the values must not collide.
	 */
	private static final int GET_LISTLATLNG = 1;
	private static final int CONFIRM_ADDFOCUS = 2;
	private static final int GET_ROADSTATELIST = 3;
	private static final int DEL_ROADFOCUS = 4;
	private static final int TASK_DEL_ROADFOCUS = 5;

	/**
	 * The row of the delete request being answered, looked up by its favid when the result
	 * arrives; -1 when that row is no longer in the list.
	 */
	private int mDeletePosition = 0;

	/**
	 * favids of the delete requests not yet answered, oldest first. Tasks run one at a time in
	 * queue order, so each result belongs to the oldest one.
	 */
	private LinkedList<Integer> mDeleteFavids = new LinkedList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String from = this.getExtrasData().getString("from");
		// The add screen starts before this screen sets its layout and queues its list load, so
		// the user lands on it while the list loads behind.
		if ("RoadStateStackFragment".equals(from)) {
			gotoAddFocus();
		}
		setContentView(R.layout.roadstatefollowindex);
		initActivityExtend(R.string.roadstate_focus, this);
		initViews();
		setupViews();
		// The list is fetched on each creation. Later reloads come from pull-to-refresh and from
		// confirmed adds or deletes in onActivityResult.
		getRoadStateFocusList();

	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		mXListView = (XListViewCompat) find(R.id.road_followlist);
		mNodata = (ImageView) find(R.id.nodata);
		mBaiduAdo = new BaiduAdo(this);
		mRoadStateAdo = new RoadStateAdo(this);
		mAdapter = new RoadStateCategoryAdapter(this, this, false);
		mAdapter.setListener(this);
	}

	@Override
	public void setupViews() {

		mXListView.setPullLoadEnable(true);
		// Only the last call counts, leaving load-more off; onLoadMore is empty.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(mAdapter);

	}

	private void deleteFocusItem(int position) {
		if (mRoadStateFocusList != null && mRoadStateFocusList.size() > 0) {

			if (mRoadStateFocusList.size() > position) {
				mDeleteFavids.add(mRoadStateFocusList.get(position).favid);
				AsynApplication.TaskManager.getInstance().addTask(
						new RSFollowIndex(TASK_DEL_ROADFOCUS,
								getIdentification(), null,
								mRoadStateFocusList.get(position).favid));
			}
		}
	}

	@Override
	public void onRefresh() {
		getRoadStateFocusList();
	}

	@Override
	public void onLoadMore() {

	}

	private void getRoadStateFocusList() {
		AsynApplication.TaskManager.getInstance().addTask(
				new RSFollowIndex(GET_ROADSTATELIST, getIdentification(),
						null, 0));
	}

	private void fillListView(List<RoadStateFocus> list) {
		mXListView.setVisibility(View.VISIBLE);
		mNodata.setVisibility(View.GONE);

		// The adapter is emptied first, so a reply with no items leaves the list blank rather than
		// stale.
		mAdapter.recyle();

		if (list != null && list.size() > 0) {
			mAdapter.addList(list, true);
		}
	}

	private void gotoAddFocus() {
		Bundle data = this.getExtrasNewData();
		data.putSerializable("mode", MapMode.SELECT_STARTDEST);
		data.putString("hint1", getString(R.string.ctrip_type_startloc));
		data.putString("hint2", getString(R.string.ctrip_type_endloc));
		this.redirectActivityForResult(RoadStateAddFollowActivity.class, data,
				GET_LISTLATLNG);
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent data) {
		super.onActivityResult(requestcode, resultCode, data);

		// Coordinates from the add screen go to ReverseLatLng. Start and dest wait in fields
		// because refreshUI passes them on to the check screen when the reply arrives.
		if (resultCode == Activity.RESULT_OK && requestcode == GET_LISTLATLNG) {
			this.showProgressDialog();
			Bundle bundle = data.getExtras();
			List<MapCoordInfo> list = (List<MapCoordInfo>) bundle
					.getSerializable("listll");
			mStartLocate = (LocateBaseInfo) bundle.getSerializable("start");
			mToLocate = (LocateBaseInfo) bundle.getSerializable("dest");

			AsynApplication.TaskManager.getInstance().addTask(
					new RSFollowIndex(GET_LISTLATLNG, getIdentification(),
							list, 0));
		} else if (resultCode == Activity.RESULT_OK
				&& requestcode == CONFIRM_ADDFOCUS) {
			// The check screen returns no intent when the user is done, so the list reloads. An
			// intent means the user chose to add another route.
			if (data == null) {
				getRoadStateFocusList();
			} else {
				gotoAddFocus();
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestcode == DEL_ROADFOCUS) {
			getRoadStateFocusList();
		}
	}

	@Override
	public void initExtend(View v, TextView textv, ImageView imageView) {
		v.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.add);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoAddFocus();
			}
		});
	}

	@Override
	public void refreshUI(int id, Object data) {
		this.hideProgressDialog();

		if (id == TASK_DEL_ROADFOCUS) {
			// Polled before the data check, so the queue advances even when a reply is null. For
			// example, if rows 1 and 2 of four are deleted quickly, the first reply removes row
			// 1's favid. The second favid then sits at index 1, and the loop finds it there.
			Integer favid = mDeleteFavids.poll();
			mDeletePosition = -1;
			for (int i = 0; favid != null && mRoadStateFocusList != null && i < mRoadStateFocusList.size(); i++) {
				if (mRoadStateFocusList.get(i).favid == favid) {
					mDeletePosition = i;
				}
			}
		}

		// A failed list load still stops the pull-to-refresh animation.
		if (data == null && id == GET_ROADSTATELIST)
			mXListView.stopOperation();
		if (data != null) {
			if (id == GET_LISTLATLNG) {
				ReverseLocateInfoJson bj = (ReverseLocateInfoJson) data;

				if (bj.code == 0) {
					// Only a non-empty segment list moves on to the check screen.
					if (bj.msg_ld != null && bj.msg_ld.size() > 0) {
						Bundle datas = this.getExtrasNewData();
						datas.putSerializable("start", mStartLocate);
						datas.putSerializable("dest", mToLocate);
						datas.putSerializable("list", (Serializable) bj.msg_ld);
						this.redirectActivityForResult(
								RoadStateFollowCheckActivity.class, datas,
								CONFIRM_ADDFOCUS);
					}
				} else if (bj.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext,
							this);
				} else {
					this.showErrorPrompt(bj.msg_err);
				}
			} else if (id == GET_ROADSTATELIST) {
				RoadStateFocusJson rsf = (RoadStateFocusJson) data;
				// The field is replaced even when the code is nonzero, so later deletes look up
				// favids in whatever the server returned.
				mRoadStateFocusList = rsf.msg_ld;
				if (rsf.code == 0) {
					fillListView(rsf.msg_ld);
				} else {
					mXListView.setVisibility(View.GONE);
					mNodata.setVisibility(View.VISIBLE);
				}
				mXListView.stopOperation();
			} else if (id == TASK_DEL_ROADFOCUS) {
				BaseJson bj = (BaseJson) data;
				if (bj.code == 0) {
					Log.v("how", "refreshUI del  " + mDeletePosition + "   "
							+ mRoadStateFocusList.size());
					// A value of -1 means the row is gone, for example after a reload, so nothing
					// is removed locally. The list and the adapter drop the same index to stay
					// aligned.
					if (mDeletePosition >= 0 && mRoadStateFocusList.size() > mDeletePosition) {
						mRoadStateFocusList.remove(mDeletePosition);
						mAdapter.remove(mDeletePosition, true);
					}
				} else {
					this.showErrorPrompt(bj.msg);
				}
			}
		}

	}

	class RSFollowIndex extends ITask {

		private List<MapCoordInfo> list;
		private int favid;

		private RSFollowIndex(int id, String identification,
				List<MapCoordInfo> list, int favid) {
			super(id, identification);
			this.list = list;
			this.favid = favid;
		}

		@Override
		public Object doTask() {
			Object obj = null;

			// Exactly one branch runs per id, and an unknown id returns null.
			if (this.mId == GET_LISTLATLNG) {
				obj = mBaiduAdo.ReverseLatLng(this.list);
			} else if (this.mId == GET_ROADSTATELIST) {
				// 获取路况列表
				obj = mRoadStateAdo.getRoadStateFocusList(0);
			} else if (this.mId == TASK_DEL_ROADFOCUS) {
				obj = mRoadStateAdo.delRoadStateFocus(favid);
			}

			return obj;
		}
	}

	@Override
	public void deleteRoadItem(int postion) {
		Log.v("how", "deleteRoadItem  " + postion);
		if (mRoadStateFocusList != null && mRoadStateFocusList.size() > 0) {

			if (mRoadStateFocusList.size() > postion) {
				mDeleteFavids.add(mRoadStateFocusList.get(postion).favid);
				AsynApplication.TaskManager.getInstance().addTask(
						new RSFollowIndex(TASK_DEL_ROADFOCUS,
								getIdentification(), null,
								mRoadStateFocusList.get(postion).favid));
			}
		}
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

}
