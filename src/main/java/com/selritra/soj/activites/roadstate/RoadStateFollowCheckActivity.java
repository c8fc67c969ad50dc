/*
 * Confirms a new route to follow by showing its start, its destination and the road segments
 * passed in through extras. The header tick button submits that list. RSFollowCheckTask sends it
 * through mRoadStateAdo on the shared task manager, and refreshUI handles the reply. On success
 * the user chooses between adding another route, which returns RESULT_OK with an "add" flag, and
 * finishing, which returns RESULT_OK with no data.
 */
package com.selritra.soj.activites.roadstate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.db.ReverseLocateInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.RoadStateCheckAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.List;

/**
 * 确认关注页面
 */
public class RoadStateFollowCheckActivity extends BaseActivity implements
		BaseHead.More, IUIController {
	private TextView mStartText;
	private TextView mDestText;
	private ListView mListView;
	private RoadStateCheckAdapter mAdapter;
	private RoadStateAdo mRoadStateAdo;
	private List<ReverseLocateInfo> mLocateList;
	private LocateBaseInfo mStartLocate;
	private LocateBaseInfo mToLocate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatecheck);
		initActivityExtend(R.string.roadstate_followdetails_title, this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		mStartText = (TextView) find(R.id.startlocation);
		mDestText = (TextView) find(R.id.tolocation);

		mListView = (ListView) find(R.id.listView1);
		mAdapter = new RoadStateCheckAdapter(this);
		mRoadStateAdo = new RoadStateAdo(this);

		// setupViews reads "start" and "dest" field by field, so both extras must be present along
		// with "list".
		mLocateList = (List<ReverseLocateInfo>) this.getExtrasData()
				.getSerializable("list");
		mStartLocate = (LocateBaseInfo) this.getExtrasData().getSerializable(
				"start");
		mToLocate = (LocateBaseInfo) this.getExtrasData().getSerializable(
				"dest");
	}

	@Override
	public void setupViews() {
		// Each label shows district and then street, separated by one space.
		mStartText.setText(mStartLocate.district + " " + mStartLocate.street);
		mDestText.setText(mToLocate.district + " " + mToLocate.street);
		mListView.setAdapter(mAdapter);
		mAdapter.addList(mLocateList, true);
	}

	@Override
	public void refreshUI(int id, Object data) {
		this.hideProgressDialog();

		// A null reply from any task shows the no-data prompt, not an error.
		if (data == null) {
			this.showInfoPrompt(getResourceString(R.string.nodata));
		} else if (id == RSFollowCheckTask.ADD_RSFOCUS) {
			BaseJson bj = (BaseJson) data;

			if (bj.code == 0) {
				// RoadStateFollowIndexActivity starts this screen. It treats an intent in the
				// result, from the first listener, as a request to open the add screen again. A
				// result with no intent, from the second, makes it reload its list.
				this.showRemindDialog(R.string.rs_addsccuess,
						R.string.rs_addsccuess_remind, R.string.add,
						R.string.complete,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("add", true);
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								setResult(Activity.RESULT_OK);
								finish();
							}
						});
			} else if (bj.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				this.showJsonErr(bj);
			}

		}
	}

	@Override
	public void initExtend(View v, TextView textv, ImageView imageView) {
		v.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.yes);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The task takes the same list reference the adapter shows, and the progress
				// dialog stays until refreshUI hides it.
				AsynApplication.TaskManager.getInstance().addTask(
						new RSFollowCheckTask(RSFollowCheckTask.ADD_RSFOCUS,
								RoadStateFollowCheckActivity.this
										.getIdentification(), mLocateList));
				showProgressDialog();
			}
		});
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

	class RSFollowCheckTask extends ITask {
		private static final int ADD_RSFOCUS = 1;
		private List<ReverseLocateInfo> list;

		public RSFollowCheckTask(int id, String identification,
				List<ReverseLocateInfo> list) {
			super(id, identification);
			this.list = list;
		}

		@Override
		public Object doTask() {
			Object obj = null;

			// Only ADD_RSFOCUS does work. Any other id returns null, which refreshUI reports as no
			// data.
			if (this.mId == ADD_RSFOCUS) {
				obj = mRoadStateAdo.addRoadStateFocus(this.list);
			}

			return obj;
		}
	}
}
