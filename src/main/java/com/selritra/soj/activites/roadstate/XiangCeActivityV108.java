/*
 * Shows the signed-in user's profile header and a paged list fetched by getMyMemory, twenty items
 * per request. Each fetch is an RSDetailTask queued on the shared TaskManager. Its doTask asks for
 * page page_cur + 1 and advances page_cur on success, and the result comes back through refreshUI
 * under the same id, which appends rows and decides whether load-more stays on. The header's extra
 * button clears the stored unread count under the "yuwoxiangguan" key and opens
 * RoadStateRelationActivity, and onResume redraws the unread badge from that same key.
 */
package com.selritra.soj.activites.roadstate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.usercneter.MyMemoryJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.XiangceListAdapterV108;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.XListView;

/**
 * 路况播报相册
 */
public class XiangCeActivityV108 extends BaseActivity implements XListView.IXListViewListener, BaseHead.More, IUIController {

    /**
     * Rows per request, sent as the second argument of getMyMemory.
     */
    private static final int page_size = 20;
    /**
     * Number of pages received so far; 0 means none, so the next request is for page 1. doTask is
     * the only place that advances it and onRefresh the only place that resets it.
     */
    private int page_cur = 0;
    private LinearLayout layoutNoData;
    private XListView mListView;
    private TextView mLabel, mUserName;
    private ImageView mHead;
    private UserCenterAdo mUserCenterAdo;
    private ImageView user_volunteer_text;
    private XiangceListAdapterV108 mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xiangce);
        initActivityExtend(getString(R.string.xiangce_title), this);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        // Registered here, before setupViews queues the first task, and removed again in
        // onDestroy.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mListView = (XListView) find(R.id.list);
        layoutNoData = (LinearLayout) find(R.id.layoutNoData);
        layoutNoData.setVisibility(View.GONE);
        mUserName = (TextView) find(R.id.user_name_text);
        mLabel = (TextView) find(R.id.user_lable_text);
        mHead = (ImageView) find(R.id.user_img);
        user_volunteer_text = (ImageView) find(R.id.user_volunteer_text);
        // The list offers load-more paging only; pull-to-refresh is switched off.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setEmptyView(layoutNoData);
        mUserCenterAdo = new UserCenterAdo(this);
        mListAdapter = new XiangceListAdapterV108(this);
    }

    @Override
    public void setupViews() {
        showProgressDialog();
        mListView.setAdapter(mListAdapter);
        setImage(mHead, UserBean.face, BitmapCreator.newInstance(this));
        mUserName.setText(UserBean.nick);
        mLabel.setText(UserBean.signature);
        // Header fields come from the static UserBean; identity 2 is the only value that shows the
        // volunteer badge.
        if (UserBean.identity == 2) {
            user_volunteer_text.setVisibility(View.VISIBLE);
        } else {
            user_volunteer_text.setVisibility(View.GONE);
        }
        // First page request; page_cur is still 0 here, so doTask asks for page 1.
        AsynApplication.TaskManager.getInstance().addTask(
                new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        if (more != null && extend != null) {
            more.setVisibility(View.VISIBLE);
            extend.setText(R.string.xiangce_aboutme);
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the stored count means the next onResume finds 0 and removes the
                    // badge, unless the value is set again in the meantime.
                    UPreference.putInt(context, "yuwoxiangguan", 0);// 相关未读数置0
                    redirectActivity(RoadStateRelationActivity.class);
                }
            });
        }
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // A null result only shows a prompt and ends the list's loading state. doTask did not
        // advance page_cur in that case, so the next load-more asks for the same page again.
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            mListView.stopOperation();
        } else {
            if (id == RSDetailTask.GET_RSLIST) {
                MyMemoryJson json = (MyMemoryJson) params;
                if (json.code == 0) {
                    mListAdapter.addList(json.data, true);
                } else if (json.code == 401) {
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                } else {
                    layoutNoData.setVisibility(View.VISIBLE);
                }
                // The paging check runs for every non-null response, error codes included.
                // Example: with page_count 3, the third successful page makes page_cur 3 and
                // load-more is turned off, while at page_cur 1 or 2 it stays on. If page_cur ever
                // exceeded page_count, neither branch would run and the setting would stay as it
                // was.
                if (json.page_count == page_cur) {
                    mListView.setPullLoadEnable(false);
                } else if (json.page_count > page_cur) {
                    mListView.setPullLoadEnable(true);
                }
                mListView.stopOperation();
            }
        }
    }

    @Override
    public String getIdentification() {
        return this.getLocalClassName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    @Override
    public void onRefresh() {
        // Back to no pages received, so the task requests page 1 again; rows already in the
        // adapter are not cleared here.
        page_cur = 0;
        AsynApplication.TaskManager.getInstance().addTask(
                new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    @Override
    public void onLoadMore() {
        // page_cur is left alone because doTask advances it only after a successful response, so a
        // failed request is retried for the same page.
        AsynApplication.TaskManager.getInstance().addTask(
                new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    /**
     * Queued job for this screen; its id selects the request in doTask and is passed back to
     * refreshUI with the result.
     */
    class RSDetailTask extends ITask {

        private static final int GET_RSLIST = 1;

        public RSDetailTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == GET_RSLIST) {
                // Incremented only after the requested page arrives, so the first request, and the
                // first one after onRefresh, asks for page 1.
                obj = mUserCenterAdo.getMyMemory(page_cur + 1, page_size);
                if (obj != null && ((MyMemoryJson) obj).code == 0) {
                    page_cur++;
                }
            }
            return obj;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is kept in preferences under the same key the header button clears; a
        // positive value is drawn on the header's more button.
        int hasRelation = UPreference.getInt(this, "yuwoxiangguan", 0);
        if (hasRelation > 0) {
            makeUnRead(findViewById(R.id.head_more), hasRelation);
        } else {
            disUnRead(findViewById(R.id.head_more));
        }
    }
}
