/*
 * Lists the user's road-state replies page by page and lets the user like an entry. One task class
 * serves both the list request and the like request, chosen by task id. List results fill or
 * extend the adapter, and a like result only redraws it. The paging state in pageCur is shared
 * between the listeners and the task, which reads it when it runs. The fragment registers as a UI
 * controller in initViews and unregisters in onDestroy.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateReplyJson;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.roadstate.RoadStateDetailsActivity;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.dialog.IFlowerListener;
import com.selritra.soj.view.XListView;
import com.selritra.soj.voice.VoicePlayUtil;

/**
 * 路况回复
 * 
 */
public class ReplyRoadStateFragment extends MainFragment implements IUIController, 
	XListView.IXListViewListener, RoadStateQueryAdapter.OnRSQueryListener, IFlowerListener {
	/**
	 * These task ids select the branch in both doTask and refreshUI.
	 */
	private static final int GET_ROADSTATEREPLY = 1;
	private static final int PRESS_LIKE = 5;
	
	private View mMainView;
	private XListView mListView;

	private RoadStateQueryAdapter mAdapter;
	private RoadStateAdo mRoadStateAdo;
	
	private int pageCur = 1;
	private int pageCount = 10;

	private VoicePlayUtil.VoicePlayListener mVoiceListener = new VoicePlayUtil.VoicePlayListener() {
		@Override
		public void onStartPlay() {
		}

		@Override
		public void onPausePlay() {
		}

		@Override
		public void onPlayComplete() {
		}

		@Override
		public void onPlay() {
		}

		@Override
		public void onNothingPlay() {
		}

		@Override
		public void onStop() {
		}
	};

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mMainView = inflater.inflate(R.layout.xlistview, null);
		mListView = (XListView) mMainView.findViewById(R.id.xlistview);
		// The fragment acts as both the adapter's query listener and its flower listener.
		mAdapter = new RoadStateQueryAdapter(getActivity(), this, this);
		mRoadStateAdo = new RoadStateAdo(getActivity());
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		// The adapter is told not to show its like list on this screen.
		mAdapter.setShowLikeList(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nodata, null));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoadStateDetails info = (RoadStateDetails) parent
						.getItemAtPosition(position);
				Bundle data = new Bundle();
				// Only the report id is passed to the details screen.
				data.putInt("reportid", info.reportid);
				redirectActivity(RoadStateDetailsActivity.class, data);
			}
		});
		
		// The second argument is the report id used for likes; the list request passes 0, and
		// doTask does not use it.
		AsynApplication.TaskManager.getInstance().addTask(
				new MyRoadStateReplyTask(GET_ROADSTATEREPLY, 0, getIdentification()));
	}
	
	@Override
	public void onRefresh() {
		// Refresh starts over at page 1 and turns load-more back on, which a 404, a failure or the
		// last page may have turned off.
		pageCur = 1;
		mListView.setPullLoadEnable(true);
		AsynApplication.TaskManager.getInstance().addTask(
				new MyRoadStateReplyTask(GET_ROADSTATEREPLY, 0, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task is queued, since the task reads pageCur when it
		// runs.
		pageCur++;
		AsynApplication.TaskManager.getInstance().addTask(
				new MyRoadStateReplyTask(GET_ROADSTATEREPLY, 0, getIdentification()));
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		// A null result stops the list indicator and shows a prompt; the list data is left as it is.
		if (params == null) {
			mListView.stopOperation();
			showPrompt(R.string.nodata);
		} else {
			mListView.stopOperation();
			
			switch (id) {
			case GET_ROADSTATEREPLY:
				mListView.stopOperation();
				RoadStateReplyJson json = (RoadStateReplyJson) params;
				if (json.code == 0) {// 请求数据成功
					// Page 1 clears the adapter first, so a refresh replaces the rows and later
					// pages are appended.
					if (pageCur == 1) {
						mAdapter.recyle();
					}
					mAdapter.addList(json.data, true);
				} else if (json.code == 404) {// 数据空
					mListView.setPullLoadEnable(false);// 取消加载更多功能
					showToast(R.string.nomore);
				} else {// 请求数据失败
					mListView.setPullLoadEnable(false);// 取消加载更多功能
				}
				// Example: with page_count 2, a request for page 2 that returns no rows turns
				// load-more off and shows the no-more toast.
				if (json.page_count == pageCur && json.data.size() == 0) {// 无更多数据
					mListView.setPullLoadEnable(false);// 取消加载更多功能
					showToast(R.string.nomore);
				}
				break;
			case PRESS_LIKE:
				// Any non-null like result only redraws the rows; no row data is changed here.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public String getIdentification() {
		return "ReplyRoadStateFragment";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void setupListener() {
		
	}
	
	@Override
	public void onLikeClick(int position, int reportId) {
		// The liked report id is passed as rcid to likeRoadState; the position is not used.
		AsynApplication.TaskManager.getInstance().addTask(
				new MyRoadStateReplyTask(PRESS_LIKE, reportId, getIdentification()));
	}

	@Override
	public void onUserNameClick(int postion, String name, int id) {
		
	}
	
	@Override
	public void onReportCommentClick(int position, int reportId) {
	
	}
	
	@Override
	public void onReplyCommentClick(int position, int discussId, String nickname) {
		
	}
	
	@Override
	public void onSendFlowerTip(int reportid, int score, int position) {
		
	}
	
	@Override
	public void showFlowerTip(String tips) {
		
	}
	
	class MyRoadStateReplyTask extends ITask {
		/**
		 * This has the same value, 5, as the outer PRESS_LIKE, so a task made with the outer
		 * constant takes the like branch.
		 */
		private static final int PRESS_LIKE = 5;
		private int rcid;
		private int mid;
		
		public MyRoadStateReplyTask(int id, int rcid, String identification) {
			super(id, identification);
			this.rcid = rcid;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_ROADSTATEREPLY) {
				obj = mRoadStateAdo.getRoadStateReply(pageCur, pageCount);
			
			} else if (mId == PRESS_LIKE) {
				obj = mRoadStateAdo.likeRoadState(rcid);
			}
			return obj;
		}
	}
}
