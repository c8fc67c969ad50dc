/*
 * Shows the system notifications stored on the device in a list, with a no-data layout shown when
 * there are none. onCreate sets the layout and title, then initViews finds the views and creates
 * the adapter, and setupViews connects the list to the adapter, fills it from local storage and
 * handles clicks on link items. When the screen finishes, the home menu is started if the activity
 * manager no longer holds one.
 */
package com.selritra.soj.activites.notifycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.common.bean.c.SystemNotify;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.MainMenu;
import com.selritra.soj.activites.home.SettingDiscountPage;
import com.selritra.soj.adapter.SystemNotifyAdapter;
import com.selritra.soj.localado.SystemNotifyLocalAdo;
import com.selritra.soj.utils.ActivityManager;

public class SystemNotifyActivity extends BaseActivity  {
	
	private ListView mListView;
	private View mNoDataLayout;
	
	private SystemNotifyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		initActivity(R.string.system_title);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		mListView = find(R.id.list);
		mNoDataLayout = find(R.id.layoutNoData);
		// The adapter is created here because setupViews, which runs next, attaches it to the list
		// and fills it.
		mAdapter = new SystemNotifyAdapter(this);
	}

	@Override
	public void setupViews() {
		mListView.setDivider(null);
		mListView.setEmptyView(mNoDataLayout);
		mListView.setAdapter(mAdapter);
		// If the list is empty, the no-data layout set above is shown in its place.
		mAdapter.addList(SystemNotifyLocalAdo.get(this), true);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemNotify sys = (SystemNotify) parent.getItemAtPosition(position);
				// Only items whose mct is "url" react to a click, and msg carries the address to
				// open. Other items ignore the click.
				if("url".equals(sys.mct)){
					Bundle data = getExtrasNewData();
					data.putString("url", sys.msg);
					// The target page reads the address under the key "url".
					redirectActivity(SettingDiscountPage.class,data);
				}
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// The home menu is only started when no instance of it is open, so leaving this screen
		// never stacks a second home menu.
		if (!ActivityManager.getActivityManager().isContain(MainMenu.class)) {// 从应用管理器中查找首页
			Intent intent = new Intent();
			intent.setClass(this, MainMenu.class);
			startActivity(intent);// 打开首页
		}
	}

}
