/*
 * List of the user's related road reports, filled in pages of 20 by RoadRelationTask through the
 * shared TaskManager, with results delivered to refreshUI by this registered controller. Paging
 * state is page_cur and dataType. A refresh restarts type 1 from the first page. The first
 * load-more switches to type 2 and restarts its paging, and later load-mores continue type 2.
 * Tapping a row opens the report's details.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.road.RoadStateRelations;
import com.selritra.soj.adapter.RoadStateRelationAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

/**
 * 我的关联选项
 *
 */
public class RoadStateRelationActivity extends BaseActivity implements
		XListView.IXListViewListener,BaseHead.More,IUIController{
	
	private XListView listView;
	private RoadStateRelationAdapter adapter;
	
	private LinearLayout layoutNoData;
	
	private static final int page_size = 20;
	/**
	 * Last page requested; doTask increments it before each fetch, so 0 means nothing loaded yet.
	 */
	private int page_cur = 0;
	private RoadStateAdo mRoadStateAdo;
	/**
	 * Passed to getRelateList as the data type; 1 until a load-more switches it to 2.
	 */
	private int dataType = 1;
	
	class RoadRelationTask extends ITask {
		
		private static final int GET_RSLIST = 1;
		public RoadRelationTask(int id, String identification) {
			super(id, identification);
		}
		@Override
		public Object doTask() {
			Object obj = null;
			// page_cur is raised before the request, so the first fetch asks for page 1.
			if(mId == GET_RSLIST) {
				page_cur++;
				obj = mRoadStateAdo.getRelateList(dataType,page_cur,page_size);
			}
			return obj;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_roadstate_relation);
		
		initActivityExtend(getString(R.string.xiangce_aboutme), this);
		
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registering here lets TaskManager route results to refreshUI; onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		layoutNoData = (LinearLayout)find(R.id.layoutNoData);
		listView = (XListView)find(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new RoadStateRelationAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long idInlist) {
				Bundle data = getExtrasNewData();
				// position - 1 maps the list position onto the adapter index, so list position 1
				// reads adapter row 0.
				data.putInt("reportid", adapter.getReportId(position - 1));
				redirectActivity(RoadStateDetailsActivity.class,data);
			}
		});
		mRoadStateAdo = new RoadStateAdo(this);
	}
	
	@Override
	public void setupViews() {
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST,this.getIdentification()));
	}
	
	@Override
	public void initExtend(View more, TextView extend,ImageView extendImage) {
		if(more != null && extend != null) {
			more.setVisibility(View.VISIBLE);
			extend.setText(R.string.list_clear);
			more.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					listView.clearChoices();
					adapter.recyle();
				}
				
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	@Override
	public void refreshUI(int id, Object params) {
		// Pull animations are stopped before any early return.
		listView.stopOperation();
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		if(id == RoadRelationTask.GET_RSLIST){
			RoadStateRelations json = (RoadStateRelations)params;
			if (json.code == 0) {
				if (json.discuss_ld != null && json.discuss_ld.size() > 0) {
					adapter.addList(json.discuss_ld, true);
				} else {
					showInfoPrompt(getResourceString(R.string.nodata));
				}
				// Reaching page_count disables load-more; a larger page_count keeps it on.
				if (json.page_count == page_cur) {
					listView.setPullLoadEnable(false);
				} else if (json.page_count > page_cur) {
					listView.setPullLoadEnable(true);
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
	
	@Override
	public void onRefresh() {
		page_cur = 0;
		dataType = 1;
		adapter.recyle();
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST,this.getIdentification()));
		
	}

	@Override
	public void onLoadMore() {
		// Only the switch from type 1 resets paging, so type 2 starts at page 1 and then keeps
		// counting.
		if(dataType == 1){
			page_cur = 0;
		}
		dataType = 2;
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST,this.getIdentification()));
		
	}

}
