/*
 * Lists the cities of one province and returns the chosen one to the caller. The province code
 * comes from the launching extras. initViews registers this activity as a UI controller, and
 * setupViews shows a cancelable progress dialog and queues a CityTask tagged with
 * getIdentification(). refreshUI casts its params to the WZCityJson that doTask returns and fills
 * the adapter. A tap packs the city fields into a RESULT_OK intent and finishes; registration is
 * undone on dialog cancel and in onDestroy.
 */
package com.selritra.soj.activites.chaweizhang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.c.WZCity;
import com.selritra.common.bean.c.WZCityJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.illegalCityAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.ZXHLog;

public class illegalCityActivity extends BaseActivity implements IUIController {
    private ListView mcityList;
    private illegalCityAdapter aCityAdapter;
    private String provinceCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegalcity);
        initActivity("选择城市");
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // Registration happens here, before setupViews queues the task under the same
        // identification.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mcityList = (ListView) findViewById(R.id.city_list);
        aCityAdapter = new illegalCityAdapter(this);
        // illegalProvincesActivity puts this value under "province_code" before starting this
        // screen.
        provinceCode = getExtrasData().getString("province_code");

    }

    @Override
    public void setupViews() {
        // Cancelling the dialog unregisters the controller and then closes the screen.
        showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AsynApplication.TaskManager.getInstance().unRegisterUIController(illegalCityActivity.this);
                finish();
            }
        });
        AsynApplication.TaskManager.getInstance().addTask(new CityTask(1, getIdentification(), provinceCode));
        // The progress bar is the list's empty view, so it stays visible until the adapter has
        // rows.
        View view = (View) find(R.id.progressBar1);
        mcityList.setEmptyView(view);
        mcityList.setAdapter(aCityAdapter);
        mcityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                if (aCityAdapter != null) {
                    WZCity info = (WZCity) aCityAdapter.getItem(position);
                    if (info != null) {
                        // The result carries both the serialized WZCity and its separate fields
                        // ("class" holds classa), so a caller can read either form;
                        // illegalProvincesActivity hands this intent on to its own caller
                        // unchanged.
                        Bundle data = new Bundle();
                        data.putSerializable("info", info);
                        data.putString("city_name", info.city_name);
                        data.putString("city_code", info.city_code);
                        data.putInt("class", info.classa);
                        data.putInt("classno", info.classno);
                        data.putInt("engine", info.engine);
                        data.putInt("engineno", info.engineno);
                        Intent intent = new Intent();
                        intent.putExtras(data);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whenever any started activity returns, the city list for the same province is queued
        // again, whatever the request or result code.
        AsynApplication.TaskManager.getInstance().addTask(new CityTask(1, getIdentification(), provinceCode));

    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // Null params only show the "no data" prompt and leave the list unchanged.
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            WZCityJson json = (WZCityJson) params;
            // Code 0 is success, 401 opens the bad-token dialog, and any other code shows
            // json.msg; in every non-null case msg_ld still goes to the adapter with true.
            if (json.code == 0) {
                if (":".equals(json.msg)) {
                    ZXHLog.d("System.out", "OK");
                }
            } else if (json.code == 401) {
                AsynApplication.getInstance().showBadTokenDialog(mContext, this);
            } else {
                showTip(json.msg);
            }
            aCityAdapter.addList(json.msg_ld, true);
        }
    }

    @Override
    public String getIdentification() {
        // The local class name is the key used both for registration and for tagging CityTask.
        return getLocalClassName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 一定要在结束的时候反注册UIController
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * 异步加载省份下的城市列表
     */
    class CityTask extends ITask {
        /**
         * The province code is fixed when the task is built and is the only input to the lookup.
         */
        private String provinceCode;

        public CityTask(int id, String identification, String provinceCode) {
            super(id, identification);
            this.provinceCode = provinceCode;
        }

        @Override
        public Object doTask() {
            // The ado is built on the outer activity's context, and its return value reaches
            // refreshUI as a WZCityJson.
            CommonAdo cAdo = new CommonAdo(illegalCityActivity.this.context);
            // 参数没检查
            return cAdo.GetWZCityByProvinceCode(provinceCode);
        }
    }

}
