/*
 * Shows the stored list of requests to join the user's motorcade and lets the user approve or
 * reject each one. The list is a JSON string kept by ConfigAdo. onCreate zeroes its count and
 * saves it, then either fetches the applicant named in the "req_ruid" extra or shows the stored
 * entries. CTripNotifyTask runs through the AsynApplication task manager: it fetches the
 * applicant's entry, prepends it unless a pending entry for that user already exists, and saves
 * the list. refreshUI then reloads the saved list, applies the same duplicate check and displays
 * it. verifyOperate stores the chosen status and sends the decision, and the header's extend
 * action wipes the list.
 */
package com.selritra.soj;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripNotifyBean;
import com.selritra.common.bean.ctrip.CTripNotifyJson;
import com.selritra.soj.adapter.CTripNotifyAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CTripNotifyActivity extends BaseActivity implements
		IUIController, CTripNotifyAdapter.OnVerifyOperate, BaseHead.More {

	private XListView mListView;
	private CTripNotifyAdapter mAdapter;
	private View mNoDataLayout;
	private CTripAdo mCTripAdo;
	private CTripLocalRecord mCTripLocalRecord;
	/**
	 * In-memory copy of the stored list. refreshUI and the clear action reload it from ConfigAdo,
	 * so any edit to it must be saved back, as verifyOperate does, or a later reload drops it.
	 */
	private CTripNotifyJson mJson;
	/**
	 * Applicant id. It comes first from the "req_ruid" extra and is replaced by suid on a 6002
	 * reply; refreshUI uses it for its duplicate check.
	 */
	private int mUserId;
	
	
	/**
	 * Returns true at the first entry with this user id and a null or empty status, meaning a
	 * request not yet answered; answered entries are skipped. Example: [{user_id 5, status "1"},
	 * {user_id 5, status ""}] with userId 5 gives true at the second entry. An empty list gives
	 * false, and data must not be null.
	 */
	public static boolean detectedRepeat(List<CTripNotifyBean> data, int userId) {
		boolean flag = false;
		for (int i = 0; i < data.size(); i++) {
			CTripNotifyBean bean = data.get(i);
			if (bean.user_id == userId && TextUtils.isEmpty(bean.status)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		if (reply instanceof CTripGroupInfo) {
			CTripGroupInfo info = (CTripGroupInfo) reply;
			// 6002 reports a new join request, and suid is the applicant. A fetch runs only when
			// the stored list holds no pending entry for that applicant. The
			// notification posted under the id suid is cancelled either way.
			if ("6002".equals(info.mt)) {
				mUserId = info.suid;
				if (mJson.data == null || !detectedRepeat(mJson.data, mUserId)) {
					showProgressDialog();
					AsynApplication.TaskManager
					.getInstance()
					.addTask(new CTripNotifyTask(CTripNotifyTask.ACTION_HTTP_GETCTRIPUSERINFO,getIdentification(),mUserId,this));				
				}
				NotificationManager  nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(info.suid);
			} 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlist);
		initActivityExtend(R.string.ctrip_verifymsg, this);
		initViews();
		setupViews();
		// The count is zeroed and saved before any fetch, so the task reads back a list whose
		// count is already 0.
		mJson.count = 0;
		ConfigAdo.saveCTripVerifyMsg(this, mJson.toString());
		// A positive id means the screen was opened for one applicant, and the list appears only
		// when the fetch result reaches refreshUI; otherwise the stored entries are shown
		// directly.
		if (mUserId > 0) {
			showProgressDialog();
			AsynApplication.TaskManager
			.getInstance()
			.addTask(new CTripNotifyTask(CTripNotifyTask.ACTION_HTTP_GETCTRIPUSERINFO,getIdentification(),mUserId,this));
		} else {
			if(mJson.data != null && mJson.data.size() > 0){
				mAdapter.addList(mJson.data, true);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initViews() {
		// Registration comes before onCreate queues any task, so results tagged with
		// getIdentification reach refreshUI; onDestroy undoes it.
		AsynApplication.TaskManager.getInstance()
				.registerUIController(this);
		mListView = (XListView) find(R.id.xlist);
		mNoDataLayout = (View) find(R.id.layoutNoData);
		mAdapter = new CTripNotifyAdapter(this, this);
		mCTripAdo = new CTripAdo(this);
		mJson = ConfigAdo.getCTripVerifyMsg(this);
		mCTripLocalRecord = ConfigAdo.getCTripRecord(this);
		// getInt gives 0 when the key is missing, which sends onCreate to the stored-list branch.
		mUserId = getExtrasData().getInt("req_ruid");
	}

	@Override
	public void setupViews() {
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result only shows a prompt; a non-zero code or empty data leaves the screen
		// unchanged.
		if (params == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			if (id == CTripNotifyTask.ACTION_HTTP_GETCTRIPUSERINFO) {
				CTripNotifyJson json = (CTripNotifyJson)params;
				if(json.code==0 && json.data != null && json.data.size() > 0){
					// Reloaded because the task has already prepended and saved the new entry.
					mJson = ConfigAdo.getCTripVerifyMsg(this);
					if(mJson.data != null && mJson.data.size() > 0){
						if(!detectedRepeat(mJson.data,mUserId)){
							// The message is the apply text followed by the group name from the
							// local record read in initViews.
							json.data.get(0).msg = context.getString(R.string.ctrip_apply2joinmotorcade)+ mCTripLocalRecord.group_data.group_name;
							mJson.data.add(0, json.data.get(0));
						}
					} else {
						json.data.get(0).msg = context.getString(R.string.ctrip_apply2joinmotorcade)+ mCTripLocalRecord.group_data.group_name;
						mJson.data.add(0, json.data.get(0));
					}
					// The adapter is recycled and refilled from the whole list, and the list
					// replaces the no-data layout.
					mAdapter.recyle();
					mAdapter.addList(mJson.data, true);
					mNoDataLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Static task that reads the stored list and local record itself through the passed context,
	 * instead of using the activity's fields.
	 */
	public static class CTripNotifyTask extends ITask {

		private int userId;
		private Context context;
		public CTripNotifyTask(int id, String identification,int userId,Context context) {
			super(id, identification);
			this.userId = userId;
			this.context = context;
		}

		@Override
		public Object doTask() {
			Object result = null;
			switch (mId) {
			case ACTION_HTTP_GETCTRIPUSERINFO:
				CTripAdo ctripAdo = new CTripAdo(context);
				CTripNotifyJson notifyJson = ConfigAdo.getCTripVerifyMsg(context);
				CTripLocalRecord ctripLocalRecord = ConfigAdo.getCTripRecord(context);
				CTripNotifyJson cTripUserNofityInfo = ctripAdo.getCTripUserNofityInfo(userId);
				// The reply is returned even when its code is non-zero; refreshUI checks the code
				// again.
				result = cTripUserNofityInfo;
				if(cTripUserNofityInfo.code == 0 && cTripUserNofityInfo.data != null && cTripUserNofityInfo.data.size() > 0){
					if(notifyJson.data != null && notifyJson.data.size() > 0){
						if(!detectedRepeat(notifyJson.data,userId)){
							cTripUserNofityInfo.data.get(0).msg = context.getString(R.string.ctrip_apply2joinmotorcade)+ ctripLocalRecord.group_data.group_name;
							notifyJson.data.add(0, cTripUserNofityInfo.data.get(0));
						}
					} else {
						// A missing list is created so the first entry can be prepended.
						if (notifyJson.data == null) notifyJson.data = new ArrayList<CTripNotifyBean>();
						cTripUserNofityInfo.data.get(0).msg = context.getString(R.string.ctrip_apply2joinmotorcade)+ ctripLocalRecord.group_data.group_name;
						notifyJson.data.add(0, cTripUserNofityInfo.data.get(0));
					}
				}
				// Saved for every run of this action, even when nothing was added.
				ConfigAdo.saveCTripVerifyMsg(context, notifyJson.toString());
				break;

			default:
				break;
			}
			return result;
		}
		public static final int ACTION_HTTP_GETCTRIPUSERINFO = 0;
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance()
				.unRegisterUIController(this);
	}

	@Override
	public void verifyOperate(String status, int operate, int userId,
			int position) {
		// position indexes mJson.data, so the adapter must show this list in the same order. Once
		// the status is non-empty, detectedRepeat no longer treats the entry as pending.
		mJson.data.get(position).status = status;
		ConfigAdo.saveCTripVerifyMsg(this, mJson.toString());
		// The group id comes from the local record loaded in initViews.
		mCTripAdo.confirmJoinMotorcade(mCTripLocalRecord.group_data.group_id,
				userId, operate);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		extend.setText(R.string.ctrip_clearverify);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Saving "{}" and reading it back replaces mJson with whatever the empty object
				// parses to, which is why later checks test mJson.data for null.
				ConfigAdo.saveCTripVerifyMsg(getApplicationContext(), "{}");
				mJson = ConfigAdo.getCTripVerifyMsg(getApplicationContext());
				mAdapter.recyle();
				mNoDataLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			
		});
	}

	@Override
	public void onHeadClick(String nickName, int userId) {
		// Opens the applicant's details with a fresh extras bundle.
		Bundle data = getExtrasNewData();
		gotoUserDetails(data, userId, nickName);
	}

}
