/*
 * Blacklist screen that loads blocked users page by page, 15 at a time, through HttpTask on the
 * shared TaskManager, and shows them in a pull-to-refresh list. Results come back to refreshUI,
 * which appends rows and turns pulling off once the server's page count is reached. Refresh clears
 * the rows and restarts paging. Tapping a user opens that user's details.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.BlackListUserInfo;
import com.selritra.common.bean.usercneter.BlackListUserInfoJson;
import com.selritra.soj.adapter.SettingBlackListAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

public class SettingBlackList extends BaseActivity implements
		XListView.IXListViewListener, BaseHead.More, IUIController {

	private static final int GET_BLACKLIST_INFO = 1;

	/**
	 * Last page loaded successfully; doTask increments it before each request.
	 */
	private int page_cur = 0;
	private int page_size = 15;
	private XListView collection_listview;
	private SettingBlackListAdapter adapter;
	private TextView category_text;
	private UserCenterAdo userCenterAdo;
	private LinearLayout layoutNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_collection);
		initActivity(R.string.blacklist);
		initViews();
		setupViews();
	}

	@Override
	public void setupViews() {
		showProgressDialog();
		AsynApplication.TaskManager.getInstance()
				.registerUIController(this);
		// The controller is registered just before the first task is queued, so its result reaches
		// refreshUI.
		AsynApplication.TaskManager.getInstance().addTask(
				new HttpTask(GET_BLACKLIST_INFO, this.getIdentification()));
		category_text.setText(getResourceString(R.string.blacklist));
	}

	@Override
	public void initViews() {
		adapter = new SettingBlackListAdapter(this);
		collection_listview = (XListView) findViewById(R.id.collection_listview);
		collection_listview.setPullLoadEnable(true);
		collection_listview.setPullRefreshEnable(true);
		collection_listview.setXListViewListener(this);
		collection_listview.setAdapter(adapter);
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		// The no-data layout is shown while the adapter is empty.
		collection_listview.setEmptyView(layoutNoData);
		category_text = (TextView) findViewById(R.id.category_text);

		collection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Read through getItemAtPosition, so the list's own position mapping applies.
				BlackListUserInfo userInfo = (BlackListUserInfo) parent
						.getItemAtPosition(position);
				Bundle data = getExtrasNewData();
				gotoUserDetails(data, userInfo.suid, userInfo.suname);
			}
		});
		userCenterAdo = new UserCenterAdo(getApplicationContext());
	}

	@Override
	public void onRefresh() {
		page_cur = 0;
		adapter.recyle();
		// Load-more is turned back on because an empty or final page turns it off.
		collection_listview.setPullLoadEnable(true);
		AsynApplication.TaskManager.getInstance().addTask(
				new HttpTask(GET_BLACKLIST_INFO, this.getIdentification()));
	}

	@Override
	public void onLoadMore() {
		AsynApplication.TaskManager.getInstance().addTask(
				new HttpTask(GET_BLACKLIST_INFO, this.getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		collection_listview.stopOperation();
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		if (id == GET_BLACKLIST_INFO) {
			BlackListUserInfoJson json = (BlackListUserInfoJson) params;
			if (json.code == 0) {
				if (json.msg_ld != null && json.msg_ld.size() > 0) {
					adapter.addList(json.msg_ld, true);
				} else {
					// An empty page turns off both pulling directions, so neither refresh nor
					// load-more can be pulled until onRefresh runs again.
					collection_listview.setPullLoadEnable(false);
					collection_listview.setPullRefreshEnable(false);
				}
				// Compares the server's page fields, not the local page_cur.
				if (json.page_count == json.page_cur) {
					collection_listview.setPullLoadEnable(false);
				}
			}
		}
	}

	class HttpTask extends ITask {

		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_BLACKLIST_INFO) {
				page_cur++;
				obj = userCenterAdo.getUserInBlackList(page_cur, page_size);
				// A null result rolls page_cur back, so the next attempt asks for the same page
				// again.
				if (obj == null) {
					page_cur--;
				}
			}
			return obj;
		}
	}

	@Override
	public void initExtend(View more, TextView extend,ImageView extendImage) {
		extend.setText(R.string.blacklist);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops results from reaching this destroyed screen.
		super.onDestroy();
		AsynApplication.TaskManager.getInstance()
				.unRegisterUIController(this);
	}
}
