/*
 * Lists the users the current user has collected, paged with pull-to-load-more, and opens the
 * blacklist from the header's extra button. The list is rebuilt from page 1 in onResume and on
 * pull-to-refresh, and load-more asks for the next page. Each request is an HttpTask whose id
 * decides how refreshUI treats the reply, while doTask handles every id alike: increment page_cur,
 * then call collectUserList with rid. setupViews registers the activity as a UI controller and
 * onDestroy unregisters it.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.CollectUserInfo;
import com.selritra.common.bean.usercneter.CollectUserInfoJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.SettingCollectionAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

public class SettingCollection extends BaseActivity implements XListView.IXListViewListener, IUIController, BaseHead.More {
    /**
     * Ids pick the refreshUI branch: ADD for load-more, REFRESH for the first load and
     * pull-refresh, CREAT for a branch that also disables both pulls on an empty page.
     */
    private static final int ADD_FRIEND_LIST_INFO = 1;
    private static final int REFRESH_FRIEND_LIST_INFO = 2;
    private static final int CREAT_FRIEND_LIST_INFO = 3;

    private LinearLayout layoutNoData;
    private XListView lvCollection;

    private UserCenterAdo userCenterAdo;
    private SettingCollectionAdapter adapter;

    // 当前的页码
    private int page_cur = 0;
    // 每页显示条目数量
    private int page_size = 15;
    /**
     * Passed as the first argument of every collectUserList call; nothing in this class changes it
     * from 0.
     */
    private int rid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_collection);
        // Passing this as the header callback makes initExtend below configure the header's extra
        // view.
        initActivityExtend(R.string.collection, this);

        initViews();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to the screen, so the list is rebuilt
        // from page 1 each time; registration in setupViews has already happened by then.
        page_cur = 0;
        adapter.recyle();
        showProgressDialog();
        // The REFRESH id makes a failed reply show msg_err instead of the bad-token dialog.
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(REFRESH_FRIEND_LIST_INFO, getIdentification()));
    }

    /**
     * to get refresh list data
     */
    @Override
    public void onRefresh() {
        page_cur = 0;
        adapter.recyle();

        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(REFRESH_FRIEND_LIST_INFO, getIdentification()));
    }

    /**
     * to get load more list data
     */
    @Override
    public void onLoadMore() {
        // ADD keeps page_cur, so doTask requests the page after the last one loaded.
        AsynApplication.TaskManager.getInstance().addTask(new HttpTask(ADD_FRIEND_LIST_INFO, getIdentification()));
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        if (params == null) {
            // Undoes the increment from doTask so a retry requests the same page.
            page_cur--;
            showInfoPrompt(getResourceString(R.string.nodata));
        } else {
            // One rollback before the switch covers all three ids: page_cur 3 after doTask with a
            // non-zero code returns to 2.
            if (((CollectUserInfoJson) params).code != 0) {
                page_cur--;
            }
            switch (id) {
            case ADD_FRIEND_LIST_INFO: {
                CollectUserInfoJson collectUserInfoJson = (CollectUserInfoJson) params;
                if (collectUserInfoJson.code == 0) {
                    adapter.addList(collectUserInfoJson.msg_ld, true);
                    // Load-more follows the server's paging: page_count 4 with page_cur 2 keeps it
                    // on, while 4 and 4 turn it off. The else branch re-enables it after an
                    // earlier page had turned it off.
                    if ((collectUserInfoJson.page_count == (collectUserInfoJson.page_cur))) {
                        lvCollection.setPullLoadEnable(false);
                    } else if (collectUserInfoJson.page_count > collectUserInfoJson.page_cur) {
                        lvCollection.setPullLoadEnable(true);
                    }
                } else if (collectUserInfoJson.code == 401) {
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                }
                // Each branch ends the pull animation itself after handling its reply.
                lvCollection.stopOperation();
            }
                break;
            case REFRESH_FRIEND_LIST_INFO: {
                CollectUserInfoJson collectUserInfoJson = (CollectUserInfoJson) params;
                if (collectUserInfoJson.code == 0) {
                    adapter.addList(collectUserInfoJson.msg_ld, true);
                    if ((collectUserInfoJson.page_count == (collectUserInfoJson.page_cur))) {
                        lvCollection.setPullLoadEnable(false);
                    } else if (collectUserInfoJson.page_count > collectUserInfoJson.page_cur) {
                        lvCollection.setPullLoadEnable(true);
                    }
                } else {
                    showInfoPrompt(collectUserInfoJson.msg_err);
                }
                lvCollection.stopOperation();
            }
                break;
            case CREAT_FRIEND_LIST_INFO: {
                CollectUserInfoJson collectUserInfoJson = (CollectUserInfoJson) params;
                if (collectUserInfoJson.code == 0) {
                    // An empty first result disables both pull gestures so the empty view stays
                    // shown.
                    if (collectUserInfoJson.msg_ld.size() > 0) {
                        adapter.addList(collectUserInfoJson.msg_ld, true);
                    } else {
                        lvCollection.setPullLoadEnable(false);
                        lvCollection.setPullRefreshEnable(false);
                    }
                    if ((collectUserInfoJson.page_count == (collectUserInfoJson.page_cur))) {
                        lvCollection.setPullLoadEnable(false);
                    }
                } else {
                    showInfoPrompt(collectUserInfoJson.msg_err);
                }
                lvCollection.stopOperation();
            }
                break;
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

    class HttpTask extends ITask {
        public HttpTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            // All three ids send the same request; the id only matters in refreshUI.
            if (mId == ADD_FRIEND_LIST_INFO) {
                page_cur++;
                obj = userCenterAdo.collectUserList(rid, page_cur, page_size);
            } else if (mId == REFRESH_FRIEND_LIST_INFO) {
                page_cur++;
                obj = userCenterAdo.collectUserList(rid, page_cur, page_size);
            } else if (mId == CREAT_FRIEND_LIST_INFO) {
                page_cur++;
                obj = userCenterAdo.collectUserList(rid, page_cur, page_size);
            }
            return obj;
        }
    }

    @Override
    public void initViews() {
        userCenterAdo = new UserCenterAdo(getApplicationContext());

        lvCollection = (XListView) findViewById(R.id.collection_listview);
        // Load-more starts enabled; refreshUI then sets it from the page counts in each reply.
        lvCollection.setPullLoadEnable(true);
        lvCollection.setXListViewListener(this);
        layoutNoData = (LinearLayout) find(R.id.layoutNoData);
        lvCollection.setEmptyView(layoutNoData);
        adapter = new SettingCollectionAdapter(this);
        lvCollection.setAdapter(adapter);
        // The listener field resolves the tapped row through this adapter.
        lvCollection.setOnItemClickListener(listener);
    }

    @Override
    public void setupViews() {
        showProgressDialog();
        // Only shows the dialog and registers; the fetch itself is queued in onResume, whose reply
        // hides the dialog in refreshUI.
        AsynApplication.TaskManager.getInstance().registerUIController(this);// 注册处理类

    }

    /**
     * 设置头部的更多控件
     */
    @Override
    public void initExtend(View v, TextView tv, ImageView img) {
        // Header extra view is made visible, labelled with the blacklist title, and opens
        // SettingBlackList when tapped.
        v.setVisibility(View.VISIBLE);
        tv.setText(R.string.blacklist);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redirectActivity(SettingBlackList.class);
            }
        });
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Rows with id -1 (header and footer rows of a wrapped list adapter report -1) are
            // skipped. Otherwise the row id is used as the index into this adapter, which relies
            // on the adapter's ids being its positions.
            if (id != -1) {
                int realPosition = (int) id;
                CollectUserInfo temp = (CollectUserInfo) adapter.getItem(realPosition);

                if (temp != null) {
                    Bundle bundle = getExtrasNewData();
                    gotoUserDetails(bundle, temp.suid, temp.suname);
                }

            }
        }

    };

}
