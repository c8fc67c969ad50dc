/*
 * Shows a list of road-state map summaries for the device's location and opens a simple details
 * screen for the tapped entry. onCreate builds the views, shows a progress dialog and asks
 * BDLocationUtil for a location under REQ_LOC. A successful location callback queues an RSMapTask.
 * Its doTask queries RoadStateAdo, and the task manager delivers the result to refreshUI together
 * with the task id. Pull-to-refresh queues the same task using the location util's stored info.
 * The controller registration made in initViews is undone in onDestroy.
 */
package com.selritra.soj.activites.roadstate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.road.RoadStateMap;
import com.selritra.common.bean.road.RoadStateMapJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.RoadStateMapSummaryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.XListView;

import java.util.List;

public class RoadStateMapIndexActivity extends BaseActivity implements
		IUIController, XListView.IXListViewListener , BDLocationUtil.OnLoactionListener{
	/**
	 * Task id that doTask uses to choose the query and refreshUI uses to choose how to read the
	 * result.
	 */
	public static final int GET_MAPSUMMARY = 1;
	/**
	 * Request code passed with the location request; onBDLocationSuccess compares the first
	 * element of the callback list against it.
	 */
	public static final int REQ_LOC = 2;
	private XListView mXListView;
	private RoadStateAdo mRoadStateAdo; 
	private RoadStateMapSummaryAdapter mAdapter;
	private BDLocationUtil mBDLocationUtil ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstatefollowindex);
		initActivity(R.string.roadstate_map_title);
		// initViews has to run before setupViews and before the location request, because both use
		// the list view and location util that it creates.
		initViews();
		setupViews();
        showProgressDialog();
        mBDLocationUtil.reqeusetLocation(REQ_LOC);
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mXListView = (XListView) find(R.id.road_followlist);
		mRoadStateAdo = new RoadStateAdo(this);
		mAdapter = new RoadStateMapSummaryAdapter(this);
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),this);
	}

	@Override
	public void setupViews() {
		// The later call wins, so load-more stays disabled; this matches the empty onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked entry is cast to RoadStateMap and passed on as a Serializable extra
				// under "coord".
				RoadStateMap coord = (RoadStateMap) parent.getItemAtPosition(position);
				Bundle bundle = getExtrasNewData();
				bundle.putSerializable("coord", coord);
				redirectActivity(RoadStateMapSimpleDetailsActivity.class,bundle);
			}});
	}

	@Override
	public void onRefresh() {
		AsynApplication.TaskManager
		.getInstance()
		.addTask(
				new RSMapTask(GET_MAPSUMMARY, getIdentification(),mBDLocationUtil.getLocateBaseInfo()));
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void fillListView(List<RoadStateMap> ld){
	    // Clearing the adapter first makes each successful result replace the list rather than
	    // extend it.
	    mAdapter.recyle();
	    mAdapter.addList(ld,true);
	} 

	@Override
	public void refreshUI(int id, Object params) {
		// Hidden on every result, null included, so the dialog shown in onCreate never stays up
		// after a response.
		hideProgressDialog();
		if (null == params) {
			showInfoPrompt(getString(R.string.nodata));
			mXListView.stopOperation();
		} else {
			if (id == GET_MAPSUMMARY) {
				RoadStateMapJson mapJson = (RoadStateMapJson) params;
				// Code 0 fills the list and 401 opens the bad-token dialog; any other code changes
				// nothing but still stops the list animation below.
				if (mapJson.code == 0) {
					fillListView(mapJson.msg_ld);
				} else if (mapJson.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext,
							this);
				}
				// For a non-null result, stopOperation is reached only for GET_MAPSUMMARY, whatever
				// its code.
				mXListView.stopOperation();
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
	
	class RSMapTask extends ITask{
		private LocateBaseInfo mLocate ;
		public RSMapTask(int id, String identification,LocateBaseInfo locate) {
			super(id, identification);
			mLocate = locate ;
		}

		@Override
		public Object doTask() {
			Object obj = null ;
			// Any other id leaves obj null, which refreshUI reports as no data.
			if(mId == GET_MAPSUMMARY){
				obj = mRoadStateAdo.getRoadStateMapSummary(mLocate.province, mLocate.city, mLocate.lat, mLocate.lng);
			}
			return obj ;
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// The first list element must be an Integer; an empty list or another type throws here.
		int reqCode = (Integer) objs.get(0);
		  if(reqCode <= 0){   // 外部没登记
			  ZXHLog.d("888", "no requestCode ");
			  return ;
		}else{
		    if(reqCode == REQ_LOC){    //定位
		        AsynApplication.TaskManager.getInstance().addTask(new RSMapTask(GET_MAPSUMMARY, getIdentification(), locate));
		    }
		}	
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		// On failure no task is queued, so the list stays empty until a pull-to-refresh.
		hideProgressDialog();
		showTip("定位失败,请进入应用权限管理中心开启定位...");
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle calls are forwarded so the location util can follow the activity's resume,
		// pause and stop.
		mBDLocationUtil.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    mBDLocationUtil.onStop();
	}
}
