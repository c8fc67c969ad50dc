/*
 * Shows car log entries loaded in the background and lets the user open, add or delete one. Loads
 * and deletes run as CarLogListTask on the shared task manager, which hands each result to
 * refreshUI together with the task id. The activity registers itself as UI controller in initViews
 * and unregisters in onDestroy. The entry to delete is passed to its task through the Logid and
 * rid fields, and each return from the add or detail screen queues a fresh load.
 */
package com.selritra.soj.activites.cheji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.CarLogAdo;
import com.selritra.common.bean.CarLogInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.DBCarLog;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CarLogAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.ListViewCompat;

import java.util.ArrayList;
import java.util.List;

public class CarLogActivity extends BaseActivity implements BaseHead.More, IUIController {
	private ListViewCompat mListView;
	private CarLogAdapter mAdapter;
	private CarLogAdo mCarLogAdo;
	private LinearLayout layoutNoData;
	/**
	 * These task ids choose the work in doTask and route the result in refreshUI.
	 */
	private final int CAR_LOG_ADD = 1;
	private final int CAR_LOG_DEL = 2;
	private int Logid;
	private int rid;
	/**
	 * Nothing in this activity changes the paging fields, so every load asks for page 1 of 30 with
	 * MaxRid 0.
	 */
	int CurPage = 1;
	int PageSize = 30;
	int MaxRid = 0;
	/**
	 * The delete listener indexes this list by adapter position, so it has to match what the
	 * adapter shows.
	 */
	private List<CarLogInfo> carLogInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_log);
		initActivityExtend("车记", this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registration comes before setupViews queues the first load, so that load's result can
		// reach refreshUI.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mListView = (ListViewCompat) find(R.id.car_log_listview);
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		mCarLogAdo = new CarLogAdo(context);
		mAdapter = new CarLogAdapter(this);
		mAdapter.setOnClickDeleteButtonListener(new CarLogAdapter.OnClickDeleteButtonListener() {
			@Override
			public void OnClickDeleteButton(int postion) {
				// Logid and rid are kept in fields and copied by the delete task when it is
				// created. Both must be set before the task is queued.
				Logid = carLogInfos.get(postion).logid;
				rid = carLogInfos.get(postion).rid;
				AsynApplication.TaskManager.getInstance().addTask(new CarLogListTask(CAR_LOG_DEL, getIdentification()));
			}

		});
	}

	@Override
	public void setupViews() {
		showProgressDialog();
		AsynApplication.TaskManager.getInstance().addTask(new CarLogListTask(CAR_LOG_ADD, getIdentification()));

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mAdapter.isopen) {
					CarLogInfo mInfo = (CarLogInfo) mAdapter.getItem(position);

					onItemClickTo(mInfo);
				}
			}
		});
	}

	private void onItemClickTo(CarLogInfo info) {
		Bundle bundle = getExtrasNewData();
		bundle.putInt("rid", info.rid);
		bundle.putInt("logid", info.logid);
		// Request code 0 is not checked on return; onActivityResult reloads for any result.
		redirectActivityForResult(CarLogDetailActivity.class, bundle, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so the list reloads even when the user backs out.
		AsynApplication.TaskManager.getInstance().addTask(new CarLogListTask(CAR_LOG_ADD, getIdentification()));
	}

	@Override
	public void refreshUI(int taskId, Object obj) {
		hideProgressDialog();
		if (taskId == CAR_LOG_ADD) {
			// The adapter is cleared first, so a null result leaves an empty list with the no-data
			// layout shown.
			mAdapter.recyle();
			if (obj != null) {
				layoutNoData.setVisibility(View.GONE);
				// The unchecked cast relies on the load task returning a List of CarLogInfo or
				// null.
				carLogInfos = (List<CarLogInfo>) obj;
				mAdapter.addList((List<CarLogInfo>) obj, true);
			} else
				layoutNoData.setVisibility(View.VISIBLE);
		} else if (taskId == CAR_LOG_DEL) {
			BaseJson json = (BaseJson) obj;
			// A code other than 0 counts as a failed delete.
			if (json.code != 0) {
				// The entry is still kept, so the list is loaded again to show it.
				showInfoPrompt(json.msg);
				AsynApplication.TaskManager.getInstance().addTask(new CarLogListTask(CAR_LOG_ADD, getIdentification()));
				return;
			}
			showInfoPrompt(getString(R.string.car_log_deletesuccess));
			// Only the empty state is checked here; the adapter contents are left as they are.
			if (mAdapter.isEmpty()) {
				layoutNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	class CarLogListTask extends ITask {
		/**
		 * Field initializers run when the task is built, so each task keeps the Logid and rid
		 * values from that moment, and later clicks do not change a queued task.
		 */
		private final int logid = Logid;
		private final int delRid = rid;

		public CarLogListTask(int taskId, String identification) {
			super(taskId, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (this.mId == CAR_LOG_DEL) {
				// An entry the server never got (logid 0) is only kept here; any other entry is
				// removed locally once the server has deleted it.
				obj = logid > 0 ? mCarLogAdo.Del(logid) : new BaseJson();
				// The local row is removed only when code is 0, so a failed server delete leaves
				// it in the database.
				if (((BaseJson) obj).code == 0) {
					DBCarLog db = new DBCarLog(context);
					db.Del(delRid);
				}
			} else if (this.mId == CAR_LOG_ADD)
				obj = mCarLogAdo.List(MaxRid, CurPage, PageSize);
			return obj;
		}
	}

	@Override
	public String getIdentification() {
		// Every task from this activity carries the same identification, its local class name.
		return this.getLocalClassName();
	}

	@Override
	public void initExtend(View more, TextView extendText, ImageView extendImage) {
		// The add button appears only when the header supplies both views; its screen also opens
		// with request code 0, so returning from it reloads the list.
		if (more != null && extendText != null) {
			more.setVisibility(View.VISIBLE);
			extendImage.setImageResource(R.drawable.add);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					redirectActivityForResult(CarLogAddActivity.class, 0);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
}
