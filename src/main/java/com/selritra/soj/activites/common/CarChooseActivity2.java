/*
 * Lists the car models of one brand page by page and returns the chosen model to
 * CarChooseActivity1. The brand id and name come from the launching intent. One
 * ListViewLoadDataTask is queued at start and again each time the DropDownListView reports its
 * bottom, and each run fetches page pageCount and then advances it. refreshUI appends each
 * successful page to CarSelectAdapter, turns off bottom loading when a page's list is null, and
 * steps pageCount back when a fetch fails. Picking a model stores "brand model" in the user
 * database and in UserBean, then finishes with RESULT_OK and the model and brand in the extras.
 */
package com.selritra.soj.activites.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.CarAdo;
import com.selritra.common.bean.CarModelInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.CarModelJson;
import com.selritra.common.db.DBUser;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.CarSelectAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.DropDownListView;

public class CarChooseActivity2 extends BaseActivity implements IUIController, BaseHead.More {
    // Represents a handler is going to load data from bottom in ListView.
    private final int LISTVIEW_BOTTOM_REFRESH = 1000;
    /**
     * One task object is reused for every page, so the page number lives in the activity's
     * pageCount field rather than in the task.
     */
    private ListViewLoadDataTask dataTask;
    private CarSelectAdapter mAdapter;
    // the data from Server
    private CarModelJson modelJson;
    // the Listview Extend
    private DropDownListView mCarSelectListView;
    //品牌名
    private TextView mBrandName;
    /**
     * Next page to request, starting at 1. The task advances it after each fetch, and refreshUI
     * steps it back after a failed one; it is never reset.
     */
    private int pageCount = 1;
    /**
     * Rows requested per page, sent together with pageCount to CarAdo.
     */
    private int pageSize = 20;
    private String brandName;
    private int brandId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_select);

        // Set up the title bar
        initActivityExtend(R.string.carselect_title, this);

        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        mCarSelectListView = (DropDownListView) find(R.id.carselect_listview);
        mBrandName = (TextView) find(R.id.carselect_brandname);
        // getExtras() must be non-null, because this screen expects brandName and brandId from
        // CarChooseActivity1.
        brandName = getIntent().getExtras().getString("brandName");
        brandId = getIntent().getExtras().getInt("brandId");
        dataTask = new ListViewLoadDataTask(LISTVIEW_BOTTOM_REFRESH, getIdentification());
        mAdapter = new CarSelectAdapter(this);
    }

    @Override
    public void setupViews() {
        // Registers listener for UIController
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        // The controller is registered before the first page is queued, so the first result has a
        // controller to reach.
        AsynApplication.TaskManager.getInstance().addTask(dataTask);

        mBrandName.setText(brandName);
        mCarSelectListView.setAdapter(mAdapter);

        mCarSelectListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-queues the same task, and each run asks for the next page because doTask
                // advances pageCount.
                AsynApplication.TaskManager.getInstance().addTask(dataTask);
            }
        });

        mCarSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = getExtrasData();
                // The item comes from the adapter rather than from modelJson, because modelJson
                // holds only the last page fetched.
                CarModelInfo info = (CarModelInfo) mAdapter.getItem(position);
                data.putInt("modelid", info.model_id);
                data.putInt("brandid", brandId);
                data.putString("brandname", brandName);
                data.putString("modelname", info.model_name);

                Intent intent = new Intent();
                intent.putExtras(data);
                //更新车型到数据库中
                DBUser dbUser = new DBUser(getApplicationContext());
                // Brand and model are joined by a space, so brand "A" and model "B" give "A B".
                // The value is written both to the uid's database row and to UserBean.
                dbUser.updateChatColumn("model_name", brandName + " " + info.model_name, UserBean.uid);
                UserBean.model_name = brandName + " " + info.model_name;
                // Finishing with RESULT_OK and a non-null intent makes CarChooseActivity1 forward
                // these extras to its own caller.
                setResult(RESULT_OK, intent);
                finish();
                ZXHLog.d("System.out", " model_id = " + info.model_id);
            }
        });
    }

    @Override
    public void refreshUI(int id, Object params) {
        // A null result or a non-zero code means the page was not used, so pageCount is stepped
        // back and the same page is requested next time. For example, if page 3 fails, doTask has
        // already moved pageCount to 4, and this line puts it back to 3.
        if (params == null || ((CarModelJson) params).code != 0) {
            pageCount--;
            mCarSelectListView.onBottomComplete();
        }
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            switch (id) {
                case LISTVIEW_BOTTOM_REFRESH:
                    modelJson = (CarModelJson) params;
                    if (modelJson.code == 0) {
                        // A null list in a successful response marks the end, so the prompt is
                        // shown and bottom loading is switched off.
                        if (modelJson.msg_ld == null) {
                            // 当数据加载完后,就去掉滚动加载
                            showInfoPrompt(getResourceString(R.string.nomoredata));
                            mCarSelectListView.setOnBottomStyle(false);
                        }
                        // Makes the list visible on the first successful page if the layout starts
                        // with it gone.
                        if (mCarSelectListView.getVisibility() == View.GONE){
                            mCarSelectListView.setVisibility(View.VISIBLE);
                        }

                        mAdapter.addList(modelJson.msg_ld, true);
                        mCarSelectListView.onBottomComplete();

                    } else if (modelJson.code == 401) {
                        // Code 401 goes to the app's bad-token dialog; pageCount was already
                        // stepped back above.
                        AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                    } else {
                        // Any other non-zero code shows the server's error text.
                        showInfoPrompt(modelJson.msg_err);
                    }
                    break;
                default:
                    break;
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

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        extend.setText(R.string.feedback_carmodel);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * get the car model list of the brand page by page through a new thread.
     */
    class ListViewLoadDataTask extends ITask {

        public ListViewLoadDataTask(int id, String identification) {
            super(id, identification);

        }

        @Override
        public Object doTask() {
            CarAdo carAdo = new CarAdo(getBaseContext());
            // pageCount++ requests the current page and then advances it, so the value logged
            // below is already the next page.
            CarModelJson modelJson = carAdo.ListModeByBrandId(brandId, pageCount++, pageSize);
            ZXHLog.d("System.out", String.format("pageCount : %d ; pageSize : %d", pageCount, pageSize));
            return modelJson;
        }
    }
}
