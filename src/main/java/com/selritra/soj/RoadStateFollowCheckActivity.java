/*
 * Confirms a new follow before it is saved. It shows the start and destination as district plus
 * street, and lists the road segments passed under "list", "start" and "dest" by
 * RoadStateFollowIndexActivity. The header button queues RSFollowCheckTask to save the list, and
 * refreshUI handles the reply. On success a dialog either returns an Intent carrying "add" = true,
 * asking the caller to start another add, or returns no Intent, asking the caller to reload its
 * list. Task results reach this screen because it registers in initViews and unregisters in
 * onDestroy.
 */
package com.selritra.soj;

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
import com.selritra.soj.adapter.RoadStateCheckAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

import java.util.List;

public class RoadStateFollowCheckActivity extends BaseActivity implements
		BaseHead.More, IUIController {

	private TextView mStartText;
	private TextView mDestText;
	private ListView mListView;

	private RoadStateAdo mRoadStateAdo;
	private RoadStateCheckAdapter mAdapter;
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
		// All three extras must be present. setupViews dereferences both locations, so a missing
		// "start" or "dest" fails there.
		mLocateList = (List<ReverseLocateInfo>) getExtrasData().getSerializable(
				"list");
		mStartLocate = (LocateBaseInfo) getExtrasData().getSerializable(
				"start");
		mToLocate = (LocateBaseInfo) getExtrasData().getSerializable("dest");
	}

	@Override
	public void setupViews() {
		mStartText.setText(mStartLocate.district + " " + mStartLocate.street);
		mDestText.setText(mToLocate.district + " " + mToLocate.street);
		mListView.setAdapter(mAdapter);
		// The list shown is the same one later sent to the server when the user confirms.
		mAdapter.addList(mLocateList, true);
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result shows the no-data prompt whatever the task id.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else if (id == ADD_RSFOCUS) {
			BaseJson json = (BaseJson) params;
			if (json.code == 0) {
				DialogInterface.OnClickListener b1 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Bundle data = new Bundle();
						// Because this Intent is not null, the caller's CONFIRM_ADDFOCUS branch
						// sends the user back into the add flow.
						data.putBoolean("add", true);
						intent.putExtras(data);
						setResult(RESULT_OK, intent);
						finish();
					}
				};
				DialogInterface.OnClickListener b2 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without an Intent the caller receives null data and just reloads its
						// follow list.
						setResult(RESULT_OK);
						finish();
					}
				};
				// The dialog pairs the add button with b1 and the complete button with b2.
				showRemindDialog(R.string.rs_addsccuess,
						R.string.rs_addsccuess_remind, R.string.add,
						R.string.complete, b1, b2);
			} else {
				showJsonErr(json);
			}
		}

	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extendImage.setImageResource(R.drawable.yes);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task captures the list present at click time. The progress dialog stays up
				// until refreshUI hides it.
				AsynApplication.TaskManager.getInstance().addTask(
						new RSFollowCheckTask(ADD_RSFOCUS, getIdentification(),
								mLocateList));
				showProgressDialog();
			}
		});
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
	 * This id is the only one doTask and refreshUI act on.
	 */
	private static final int ADD_RSFOCUS = 1;

	class RSFollowCheckTask extends ITask {
		private List<ReverseLocateInfo> list;

		public RSFollowCheckTask(int id, String identification,
				List<ReverseLocateInfo> list) {
			super(id, identification);
			this.list = list;
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == ADD_RSFOCUS) {
				// For any other id doTask returns null, which refreshUI reports as no data.
				obj = mRoadStateAdo.addRoadStateFocus(list);
			}
			return obj;
		}
	}

}
