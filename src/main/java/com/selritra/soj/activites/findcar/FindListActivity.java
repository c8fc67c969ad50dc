/*
 * Lists the user's find-car history. onCreate registers this activity through initViews and then
 * queues a FindTask that calls ParkAdo.findCarHistory. refreshUI gives the rows to the adapter on
 * code 0, shows the bad-token dialog on 401, and shows the no-data layout for a null result or any
 * other code. Tapping a row opens that user's details only when its flag is 1.
 */
package com.selritra.soj.activites.findcar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.common.ado.ParkAdo;
import com.selritra.common.bean.c.FindHistoryBean;
import com.selritra.common.bean.c.FindHistoryJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class FindListActivity extends BaseActivity implements IUIController {

	private ListView mListView;
	private View mNoDataLayout;
	private FindHistoryAdapter mAdapter;
	private ParkAdo mParkAdo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initActivity(R.string.find_history);
		initViews();
		setupViews();
		
		// Queued after initViews, so mParkAdo exists and the controller is registered before the
		// task runs.
		AsynApplication.TaskManager.getInstance().addTask(new FindTask(FindTask.GETDATA, getIdentification()));
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mListView = (ListView) find(R.id.list);
		mNoDataLayout = (View) find(R.id.layoutNoData);
		mAdapter = new FindHistoryAdapter(this);
		mParkAdo = new ParkAdo(this);
	}

	@Override
	public void setupViews() {
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 FindHistoryBean info = (FindHistoryBean) parent.getItemAtPosition(position);
				 // Flag 1 opens the user's details with the find title as the back label; flag 2
				 // and other values do nothing.
				 if(info.flag == 1){
					 Bundle data = new Bundle();
						data.putString("back_title", context.getString(R.string.find_title));
						gotoUserDetails(data, info.user_id, info.nick_name);
				 }else if(info.flag == 2){
					 
				 }
			}
		});

	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result shows the no-data layout, just as a failing code does.
		if (params == null) {
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			if (id == FindTask.GETDATA) {
				FindHistoryJson json = (FindHistoryJson) params;  
				if (json.code == 0) {
					// The list shows these rows through the adapter set on it in setupViews.
					mAdapter.addList(json.data, true);
				}else if(json.code == 401){
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	class FindTask extends ITask{

		private static final int GETDATA = 1;
		
		public FindTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			 if(mId == GETDATA){
				 obj = mParkAdo.findCarHistory();
			 }
			return obj;
		}
		
	}
	
}
