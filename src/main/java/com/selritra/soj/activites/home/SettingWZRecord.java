/*
 * Lists the plates that have stored violation records, read from DBWZ.getAllPN and upper-cased.
 * Tapping a row opens illegalresultsActivity with that plate's records, the plate text and a
 * "sava" flag of false. Swiping a row away deletes the plate's records from DBWZ and drops it from
 * the adapter. The empty-state layout shows whenever the list has no rows.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.selritra.common.db.DBWZ;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.chaweizhang.illegalresultsActivity;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.SlideCutListView;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingWZRecord extends BaseActivity implements IUIController{
	private ArrayAdapter<String> adapter;
	private SlideCutListView list;
	private ArrayList<String> recordArray = new ArrayList<String>();  
	private LinearLayout layoutNoData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wz_record);
		initActivity("违章记录");
		initViews();
		setupViews();
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Only a null result is handled, with a no-data prompt.
		if(params == null){
			showInfoPrompt(getResourceString(R.string.nodata));
		}
	}

	@Override
	public String getIdentification() {
		return this.getLocalClassName();
	}

	@Override
	public void initViews() {
		list = (SlideCutListView)find(R.id.list);
		layoutNoData = (LinearLayout)find(R.id.layoutNoData);
		// AdapterView shows this view while the adapter is null or empty, which covers the case
		// where no adapter is ever set.
		list.setEmptyView(layoutNoData);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
				 // The key is the upper-cased row text, so getWZByPN is queried in that form.
				 String carPN = (String) parent.getItemAtPosition(arg2);  
				 DBWZ dbwz = new DBWZ(getApplicationContext());
				 Bundle data = new Bundle();
				 data.putSerializable("info", (Serializable) dbwz.getWZByPN(carPN));
				 data.putString("carPlate", carPN);
				 data.putString("title", "违章记录");
				 data.putBoolean("sava", false);
				 redirectActivity(illegalresultsActivity.class, data);
			}
		});
		list.setRemoveListener(new SlideCutListView.RemoveListener() {
			
			@Override
			public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
				// The plate's stored records go with its row.
				new DBWZ(getApplicationContext()).DelByPN(adapter.getItem(position));
				// Removing through the adapter also removes the entry from recordArray and
				// refreshes the list.
				adapter.remove(adapter.getItem(position));
				showInfoPrompt("删除记录成功");
			}
		});
	}

	@Override
	public void setupViews() {
		String[] arry = getListData();
		if (arry != null) {
			for (int i = 0; i < arry.length; i++) {
				// Plates are upper-cased before display, and this text is what later lookups and
				// deletions use.
				recordArray.add(arry[i].toUpperCase());
			}
			adapter = new ArrayAdapter<String>(this, R.layout.listview_item, R.id.list_item, recordArray);  
			list.setAdapter(adapter);
		}else{
			// With a null plate array no adapter is set, so the empty view shows.
			hideProgressDialog();
		}
	}
	
	
	
	private String[] getListData(){
		DBWZ dbwz = new DBWZ(this);  
		String[] carID= dbwz.getAllPN();
		return carID;
	}
	
	
	class HttpTask extends ITask{

		public HttpTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			
			return obj;
		}
		
	}
}
