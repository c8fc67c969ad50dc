/*
 * Lists the user's meets page by page, fifteen per request, and opens MeetPlaceActivity for a
 * tapped row. Requests are HttpTask jobs on the shared TaskManager that read page_cur when doTask
 * runs, so onRefresh and onLoadMore set page_cur before queueing. refreshUI receives the result by
 * task id, undoes a failed load-more's page step, and clears the adapter only for the first-page
 * id.
 */
package com.selritra.soj.activites.yhjs;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selritra.common.ado.YHJSAdo;
import com.selritra.common.bean.usercneter.MeetListJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.MeetAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

import java.io.Serializable;

public class MeetActivity extends BaseActivity implements XListView.IXListViewListener, IUIController {
	/**
	 * Task ids: a first-page result empties the adapter before adding rows, while a load-more
	 * result only appends.
	 */
	private final static int CREATE_LIST_INFO = 1;
	private final static int MORE_LIST_INFO = 2;
	private XListView meet_listview;
	private MeetAdapter adapter;
	/**
	 * One-based page number sent to getMeetList.
	 */
	private int page_cur = 1;
	private int page_size = 15;
	private Handler handler;
	private LinearLayout layoutNoData;

	private YHJSAdo yhjsAdo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet);
		initActivity(R.string.meet_title);
		initViews();
		setupViews();
	}

	@Override
	public void onRefresh() {
		page_cur = 1;
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREATE_LIST_INFO, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// Advanced before the task is queued, and refreshUI steps it back if the result is null.
		// Example: with page 2 shown, load-more asks for 3, and a null result returns page_cur to
		// 2.
		page_cur++;
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(MORE_LIST_INFO, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		if (params == null) {
			if (id == MORE_LIST_INFO) {
				page_cur--;
			}
			showInfoPrompt(getResourceString(R.string.nodata));
			meet_listview.stopOperation();
		} else {
			switch (id) {
				// No break: after recyle empties the adapter for a first-page result, control
				// falls through to the shared parsing below.
				case CREATE_LIST_INFO: {
					adapter.recyle();
				}
				case MORE_LIST_INFO: {
					MeetListJson meetListJson = (MeetListJson) params;
					if (meetListJson.code == 0) {
						if (meetListJson.msg_ld.size() > 0) {
							adapter.addList(meetListJson.msg_ld, true);
						} else {
							meet_listview.setPullRefreshEnable(false);
						}
						// page_count and page_cur here come from the response, not from the field.
						// Example: page_cur 2 of page_count 2 turns load-more off.
						if (meetListJson.page_count <= meetListJson.page_cur) {
							meet_listview.setPullLoadEnable(false);
						} else {
							meet_listview.setPullLoadEnable(true);
						}
					} else if (meetListJson.code == 401) {
						AsynApplication.getInstance().showBadTokenDialog(mContext, this);
					}
					meet_listview.stopOperation();
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void initViews() {
		handler = new Handler();
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		meet_listview = (XListView) findViewById(R.id.meet_listview);
		meet_listview.setEmptyView(layoutNoData);
		meet_listview.setPullLoadEnable(true);
		meet_listview.setXListViewListener(this);
		meet_listview.setOnItemClickListener(onItemClickListener);
		adapter = new MeetAdapter(context);
		meet_listview.setAdapter(adapter);
		yhjsAdo =new YHJSAdo(context);
	}

	@Override
	public void setupViews() {
		// Registered before the first task is queued and removed in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREATE_LIST_INFO, getIdentification()));
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle =getExtrasNewData();
			// The list position is reduced by one before indexing the adapter, so position 1 reads
			// item 0. The row is passed under the key meetInfo, which MeetPlaceActivity reads back
			// in its setupViews.
			bundle.putSerializable("meetInfo", (Serializable) adapter.getItem(position-1));
			redirectActivity(MeetPlaceActivity.class, bundle);
		}
	};

	class HttpTask extends ITask {
		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == CREATE_LIST_INFO || mId == MORE_LIST_INFO) {
				// Both ids issue the same request; they differ only in how refreshUI treats the
				// rows.
				obj = yhjsAdo.getMeetList(page_cur, page_size);
			}
			return obj;
		}
	}
}
