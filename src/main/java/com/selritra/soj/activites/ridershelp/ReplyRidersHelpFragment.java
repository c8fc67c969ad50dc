/*
 * Lists the user's riders-help replies page by page. Every request goes through
 * ReplyRidersHelpTask on the shared task manager, whose doTask reads pageCur and pageCount when it
 * runs, and refreshUI handles the result by the task id. The fragment registers itself as a UI
 * controller in initViews and unregisters in onDestroy. Pull-to-refresh goes back to page 1, while
 * load-more moves to the next page and appends.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

/**
 * 一键提醒回复
 * 
 */
public class ReplyRidersHelpFragment extends MainFragment implements IUIController, XListView.IXListViewListener{
	/**
	 * This task id is used both to create the list task and to pick its branch in doTask and
	 * refreshUI.
	 */
	private static final int GET_RIDERSHELP_LIST = 1;
	
	private View mMainView;
	private XListView mListView;

	private RidersHelpAdapter mAdapter;
	private AdoManager mAdoManager;
	
	private int pageCur = 1;
	/**
	 * The page size sent with every request.
	 */
	private int pageCount = 10;

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mMainView = inflater.inflate(R.layout.xlistview, null);
		mListView = (XListView) mMainView.findViewById(R.id.xlistview);
		mAdapter = new RidersHelpAdapter(getActivity());
		mAdoManager = AdoManager.getInstance(getActivity());
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.nodata, null));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening a reply passes both the question id and the whole bean to the details
				// pager.
				RidersHelpDetailsBean info = (RidersHelpDetailsBean) parent
						.getItemAtPosition(position);
				Bundle data = new Bundle();
				data.putInt("questionId", info.questionid);
				data.putSerializable("questionBean",info);
				redirectActivity(DetailsPagerActivity.class, data);
			}
		});
		
		AsynApplication.TaskManager.getInstance().addTask(
				new ReplyRidersHelpTask(GET_RIDERSHELP_LIST, getIdentification()));
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		// A null result stops the list indicator and shows a prompt; the list data is left as it is.
		if (params == null) {
			mListView.stopOperation();
			showPrompt(R.string.nodata);
		} else {
			switch (id) {
			case GET_RIDERSHELP_LIST:
				mListView.stopOperation();
				RidersHelpDetailsJson json = (RidersHelpDetailsJson) params;
				if (json.code == 0) {// 请求数据成功
					// Only page 1 clears the adapter, so a refresh replaces the list and later
					// pages are appended to it.
					if (pageCur == 1) {
						mAdapter.recyle();//清除现有的数据，刷新adapter
					}
					mAdapter.addList(json.data, true);
				} else if (json.code == 404) {// 数据空
					// After 404 or a failure, load-more is turned off until the next refresh.
					mListView.setPullLoadEnable(false);// 取消加载更多功能
					showToast(R.string.nodata);
				} else {// 请求数据失败
					mListView.setPullLoadEnable(false);// 取消加载更多功能
				}
				// Checked after every result. Example: page_count 3, pageCur 3 and an empty data
				// list turn load-more off and show the no-data toast.
				if (json.page_count == pageCur && json.data.size() == 0) {// 无更多数据
					mListView.setPullLoadEnable(false);// 取消加载更多功能
					showToast(R.string.nodata);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public String getIdentification() {
		return "ReplyRidersHelpFragment";
	}

	@Override
	public void onRefresh() {
		// Load-more is turned back on because a 404, a failure or the last page may have turned it
		// off.
		pageCur = 1;
		mListView.setPullLoadEnable(true);
		AsynApplication.TaskManager.getInstance().addTask(
				new ReplyRidersHelpTask(GET_RIDERSHELP_LIST, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the task is queued because the task reads pageCur only when
		// it runs.
		pageCur++;
		AsynApplication.TaskManager.getInstance().addTask(
				new ReplyRidersHelpTask(GET_RIDERSHELP_LIST, getIdentification()));
	}
	
	class ReplyRidersHelpTask extends ITask {
		public ReplyRidersHelpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			switch (mId) {
			case GET_RIDERSHELP_LIST:				
				// pageCur here is whatever the field holds when the task runs, not the value it
				// had when the task was queued.
				obj = mAdoManager.ridersHelpMyReply(pageCur, pageCount);
				break;
			}
			return obj;
		}
	}

	@Override
	public void setupListener() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
}
