/*
 * A paged list of road-state items related to the user, loaded in two phases selected by dataType.
 * A refresh loads type 1 starting from page 1. The first load-more switches to type 2 and restarts
 * at page 1, and later load-mores continue through type 2. Each RoadRelationTask asks RoadStateAdo
 * for page page_cur+1 of page_size rows. refreshUI appends the rows and turns load-more on or off
 * by comparing page_count with page_cur. The controller is registered in initViews and
 * unregistered in onDestroy.
 */
package com.selritra.soj.activites.roadstate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.road.RoadStateRelations;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.RoadStateRelationAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

public class RoadStateRelationActivity extends BaseActivity implements XListView.IXListViewListener,BaseHead.More, IUIController{
	private XListView listView ;
	private LinearLayout layoutNoData ;
	private RoadStateRelationAdapter adapter;
	private RoadStateAdo mRoadStateAdo ;
	private static final int page_size = 20;
	/**
	 * Counts pages already received. doTask asks for the next one and increments it once that page
	 * arrives, so after a reset the next request asks for page 1 and a failed page is asked again.
	 */
	private int page_cur=0;  
	/**
	 * 1 selects the first data set and 2 the second; only onRefresh sets it back to 1.
	 */
	private int dataType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_roadstate_relation);
		initActivityExtend(getString(R.string.xiangce_aboutme),this); //设置标题栏右侧“更多” 
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		layoutNoData = (LinearLayout) find(R.id.layoutNoData);
		listView = (XListView) find(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new RoadStateRelationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = getExtrasNewData();
				// The adapter index is taken as one less than the list position, so this assumes
				// exactly one row ahead of the data.
				bundle.putInt("reportid",adapter.getReportId(position-1));
				redirectActivity(RoadStateDetailsActivity.class,bundle); // 启动详情页
			}
		});
		mRoadStateAdo = new RoadStateAdo(this);
	}

	@Override
	public void setupViews() {
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST, getIdentification())); 
	}

    @Override   // 使用More 方法
	public void initExtend(View oneMoreLayout,TextView more, ImageView extend) {
    	oneMoreLayout.setVisibility(View.GONE);
		if(oneMoreLayout!=null&&more!=null){
			more.setText(R.string.list_clear);  
			oneMoreLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears only the displayed rows; page_cur and dataType stay as they were, so
					// the next load-more continues from the current page.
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
		// Stopped for every result, null included, so the pull indicator never keeps spinning.
		listView.stopOperation();
		if (null == params) {
		    showInfoPrompt(this.getResourceString(R.string.nodata));    //显示提示内容
		}else {
			if (id == RoadRelationTask.GET_RSLIST) { 
				RoadStateRelations json = (RoadStateRelations) params;  
				if (json.code == 0) {
				    if(json.discuss_ld!=null&&json.discuss_ld.size()>0){  // 判空
					  adapter.addList(json.discuss_ld,true);
				    }else{
				      showInfoPrompt(this.getResourceString(R.string.nodata));    //显示提示内容
				    }
				    // Example with page_count 3: after page 1, page_cur is 1 and load-more stays
				    // on; after page 3, the two are equal and it turns off. If page_cur ever
				    // exceeds page_count, neither branch runs and the setting is left as it was.
				    if(json.page_count==page_cur){
				      listView.setPullLoadEnable(false);
				    }else if(json.page_count> page_cur){
				      listView.setPullLoadEnable(true);
				    }
				} else if (json.code == 401) {// token 过期
					AsynApplication.getInstance().showBadTokenDialog(mContext,this); //显示token 过期对话框
				}
			} 
		}
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}
	
	class RoadRelationTask extends ITask{
		private static final int GET_RSLIST = 1 ;
		public RoadRelationTask(int id, String identification) {
			super(id, identification);
		} 

		@Override
		public Object doTask() {
			Object obj = null ;
			if(mId == GET_RSLIST){
			    // Reads page_cur and dataType as they stand when the task runs; onRefresh and
			    // onLoadMore change both from the UI side.
			    obj = mRoadStateAdo.getRelateList(dataType, page_cur + 1,page_size);
				if (obj != null && ((RoadStateRelations) obj).code == 0)
					page_cur++ ;
			}
			return obj ;
		}
	}
	
	@Override
	public void onRefresh() {
		// Restarting at page 0 with type 1 and an empty adapter makes the next response the first
		// page of a fresh list.
		page_cur = 0 ;
		dataType = 1;
		adapter.recyle();
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST, getIdentification())); 
	}

	@Override
	public void onLoadMore() {
		// Only the first switch away from type 1 resets paging; later load-mores keep counting
		// through type 2 pages.
		if(dataType==1){
			page_cur = 0 ;
		}
		dataType = 2 ;
		AsynApplication.TaskManager.getInstance().addTask(new RoadRelationTask(RoadRelationTask.GET_RSLIST, getIdentification())); 
	}
}
