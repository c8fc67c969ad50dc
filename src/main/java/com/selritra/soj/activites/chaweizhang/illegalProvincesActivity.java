/*
 * First step of a province-then-city picker: it loads the province list, and a tap opens
 * illegalCityActivity with request code 12. When that screen returns RESULT_OK, its intent is
 * passed unchanged to this activity's caller and this activity finishes, so the caller gets the
 * city selection. Loading follows the city screen's pattern: register as a UI controller in
 * initViews, queue ProvincesTask behind a cancelable progress dialog in setupViews, fill the
 * adapter in refreshUI, and unregister on cancel or in onDestroy.
 */
package com.selritra.soj.activites.chaweizhang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.c.WZProvince;
import com.selritra.common.bean.c.WZProvinceJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.illegalProvincesAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;

public class illegalProvincesActivity extends BaseActivity implements
		IUIController {

	TextView textView;
	private ListView provinceslistview;
	private illegalProvincesAdapter mprovinesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegalprovinces);
		initActivity("选择省份");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		provinceslistview = (ListView) findViewById(R.id.provinces_list);
		mprovinesAdapter = new illegalProvincesAdapter(this);
	}

	@Override
	public void setupViews() {
		showProgressDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AsynApplication.TaskManager.getInstance().unRegisterUIController(
						illegalProvincesActivity.this);
				finish();
			}
		});
		AsynApplication.TaskManager.getInstance().addTask(
				new ProvincesTask(1, getIdentification()));
		View view = (View) find(R.id.progressBar1);
		provinceslistview.setEmptyView(view);
		provinceslistview.setAdapter(mprovinesAdapter);
		provinceslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				if (mprovinesAdapter != null) {
					WZProvince info = (WZProvince) mprovinesAdapter
							.getItem(position);
					if (info != null) {
						// The bundle starts from this activity's own extras, so the caller's
						// extras travel on to the city screen along with the province fields;
						// illegalCityActivity reads "province_code".
						Bundle data = getExtrasData();
						data.putString("province_code", info.province_code);
						data.putString("province", info.province);
						data.putInt("recId", info.recId);
						data.putInt("tm", info.tm);
						data.putInt("create_date", info.create_date);
						redirectActivityForResult(illegalCityActivity.class,
								data, 12);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 12 with RESULT_OK is handled, so a cancelled city pick leaves this screen
		// open for another choice.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// Unlike the city screen, no response code is checked; any non-null result's msg_ld goes
		// to the adapter with true.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
		} else {
			WZProvinceJson json = (WZProvinceJson) params;
			mprovinesAdapter.addList(json.msg_ld, true);
		}

	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 一定要在结束的时候反注册UIController
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class ProvincesTask extends ITask {
		public ProvincesTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			// The ado uses the outer activity's context, and refreshUI casts the result to
			// WZProvinceJson.
			CommonAdo ado = new CommonAdo(illegalProvincesActivity.this.context);
			return ado.getWZProvince();
		}
	}

}
