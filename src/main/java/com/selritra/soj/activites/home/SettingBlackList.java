/*
 * Shows the signed-in user's blacklist as a paged list with pull-to-refresh and pull-to-load-more.
 * onCreate builds the views, registers this activity as a UI controller with the shared task
 * manager and queues the first fetch. HttpTask.doTask advances page_cur and asks UserCenterAdo for
 * that page, and refreshUI receives the reply under the same task id. Refresh resets page_cur to 0
 * and empties the adapter before fetching, while load-more just asks for the next page. Tapping a
 * row opens that user's details, and onDestroy unregisters the controller.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.BlackListUserInfo;
import com.selritra.common.bean.usercneter.BlackListUserInfoJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.SettingBlackListAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

public class SettingBlackList extends BaseActivity implements XListView.IXListViewListener, BaseHead.More, IUIController {
    /**
     * Single task id for every request here; doTask and refreshUI both branch on it.
     */
    private static final int GET_BLACKLIST_INFO = 1;

    private LinearLayout layoutNoData;
    private XListView lvBlackList;
    private TextView category_text;

    private UserCenterAdo userCenterAdo;

    private SettingBlackListAdapter adapter;

    // 当前的页码
    private int page_cur = 0;
    // 每页显示条目数量
    private int page_size = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the collection layout, so the list, empty view and title ids below are that
        // layout's.
        setContentView(R.layout.setting_collection);
        initActivity(R.string.blacklist);

        initViews();

        setupViews();
    }

    @Override
    public void setupViews() {
        // Hidden again in refreshUI when the first reply arrives, whatever its outcome.
        showProgressDialog();
        // Registered under getIdentification(), the same string each HttpTask carries, before the
        // first task is queued.
        AsynApplication.TaskManager.getInstance().registerUIController(this);// 注册处理类
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_BLACKLIST_INFO, getIdentification()));
        category_text.setText(getResourceString(R.string.blacklist));
    }

    @Override
    public void initViews() {
        adapter = new SettingBlackListAdapter(this);
        lvBlackList = (XListView) findViewById(R.id.collection_listview);
        // Both pull directions start enabled; refreshUI turns them off when a page comes back
        // empty or the last page is reached.
        lvBlackList.setPullLoadEnable(true);
        lvBlackList.setPullRefreshEnable(true);
        lvBlackList.setXListViewListener(this);
        lvBlackList.setAdapter(adapter);
        layoutNoData = (LinearLayout) find(R.id.layoutNoData);
        // The empty view replaces the list while the adapter holds no rows.
        lvBlackList.setEmptyView(layoutNoData);
        category_text = (TextView) findViewById(R.id.category_text);

        lvBlackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that yield no BlackListUserInfo return early, so only real entries open a
                // user page.
                BlackListUserInfo temp = (BlackListUserInfo) parent.getItemAtPosition(position);
                if (temp == null) {
                    return;
                }

                Bundle bundle = getExtrasNewData();
                gotoUserDetails(bundle, temp.suid, temp.suname);

            }
        });
        userCenterAdo = new UserCenterAdo(getApplicationContext());
    }

    /**
     * to get refresh list data
     */
    @Override
    public void onRefresh() {
        // Resetting to 0 makes doTask's pre-increment request page 1 again, and clearing the
        // adapter first keeps the old rows from staying above the new page 1.
        page_cur = 0;
        adapter.recyle();

        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_BLACKLIST_INFO, getIdentification()));
    }

    /**
     * to get load more list data
     */
    @Override
    public void onLoadMore() {

        // No reset here: page_cur keeps the last requested page, so after page 2 has loaded this
        // asks for page 3.
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(GET_BLACKLIST_INFO, getIdentification()));
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // Ends the pull animation on every reply, success or not.
        lvBlackList.stopOperation();
        if (params == null) {
            // Undoes doTask's increment so the next load-more asks for the same page again:
            // page_cur 2 becomes 3 in doTask, the null reply puts it back to 2, and the retry
            // requests 3.
            page_cur--;
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {

            if (id == GET_BLACKLIST_INFO) {
                BlackListUserInfoJson json = (BlackListUserInfoJson) params;
                if (json.code != 0) {
                    page_cur--;
                }
                if (json.code == 0) {
                    // A successful but empty page turns off both pull gestures.
                    if (json.msg_ld != null && json.msg_ld.size() > 0) {
                        adapter.addList(json.msg_ld, true);
                    } else {
                        lvBlackList.setPullLoadEnable(false);
                        lvBlackList.setPullRefreshEnable(false);
                    }
                    // When the server's current page equals its page count there is nothing left,
                    // so only load-more is disabled; refresh stays available.
                    if (json.page_count == json.page_cur) {
                        lvBlackList.setPullLoadEnable(false);
                    }
                } else if (json.code == 401) {
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                }

            }

        }
    }

    @Override
    public void initExtend(View v, TextView tv, ImageView img) {
        // Header extra slot shows the blacklist title; its click handler does nothing.
        tv.setText(R.string.blacklist);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    @Override
    public String getIdentification() {
        // The local class name is the key shared by this controller and its tasks.
        return this.getLocalClassName();
    }

    /**
     * Inner class, so doTask reads and changes the activity's page_cur and userCenterAdo directly.
     */
    class HttpTask extends ITask {
        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == GET_BLACKLIST_INFO) {

                // Pre-increment: page_cur 0 becomes 1, so page numbers sent to the server start at
                // 1.
                page_cur++;
                obj = userCenterAdo.getUserInBlackList(page_cur, page_size);
            }

            return obj;
        }
    }

}
