package com.selritra.soj.activites.roadstate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.XiangceListAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.XListView;

/**
 * 路况播报相册
 */
public class XiangCeActivity extends BaseActivity implements XListView.IXListViewListener, BaseHead.More, IUIController {

    private static final int page_size = 20;
    /**
     * Pages are counted from 1 and 0 means nothing fetched yet. doTask asks for the next page and
     * increments this once it arrives, so the first request asks for page 1.
     */
    private int page_cur = 0;
    private LinearLayout layoutNoData;
    private XListView mListView;
    private TextView mLabel, mUserName;
    private ImageView mHead;
    private RoadStateAdo mRoadStateAdo;
    private ImageView user_volunteer_text;
    /**
     * Built by the first successful response and set back to null by onRefresh, so it stays null
     * until data arrives.
     */
    private XiangceListAdapter listAdapter;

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
        // Registered before setupViews queues the first task, so that task's result has a
        // controller to reach. It is unregistered in onDestroy.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mListView = (XListView) find(R.id.list);
        layoutNoData = (LinearLayout) find(R.id.layoutNoData);
        mUserName = (TextView) find(R.id.user_name_text);
        mLabel = (TextView) find(R.id.user_lable_text);
        mHead = (ImageView) find(R.id.user_img);
        user_volunteer_text = (ImageView) find(R.id.user_volunteer_text);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setEmptyView(layoutNoData);
        mRoadStateAdo = new RoadStateAdo(this);
    }

    @Override
    public void setupViews() {
        showProgressDialog();
        setImage(mHead, UserBean.face, BitmapCreator.newInstance(this));
        mUserName.setText(UserBean.nick);
        mLabel.setText(UserBean.signature);
        // Only identity 2 shows the volunteer icon; every other value hides it.
        if (UserBean.identity == 2) {
            user_volunteer_text.setVisibility(View.VISIBLE);
        } else {
            user_volunteer_text.setVisibility(View.GONE);
        }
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
                    UPreference.putInt(context, "yuwoxiangguan", 0);// 相关未读数置0
                    // onResume reads the same key, so the badge clears when the user comes back.
                    redirectActivity(RoadStateRelationActivity.class);
                }
            });
        }
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // A null result shows a prompt and stops the footer. The list and the load-more state stay
        // as they were.
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            mListView.stopOperation();
        } else {
            if (id == RSDetailTask.GET_RSLIST) {
                RoadStateDetailsJson json = (RoadStateDetailsJson) params;
                if (json.code == 0) {
                    // The first page builds the adapter and later pages are appended. After
                    // onRefresh the adapter is null again, so the next page replaces the whole
                    // list.
                    if (listAdapter == null) {
                        listAdapter = new XiangceListAdapter(this, json.report_ld);
                        mListView.setAdapter(listAdapter);
                    } else {
                        listAdapter.addList(json.report_ld, true);
                    }
                } else if (json.code == 401) {
                    AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                }
                // Load-more stops when the last fetched page equals page_count. With page_count 3,
                // that happens after the third fetch. If page_count is below page_cur, neither
                // branch runs and the state is kept.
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
        // The next doTask asks for page 1 again. Clearing the adapter makes that page replace the
        // old list.
        page_cur = 0;
        listAdapter = null;
        AsynApplication.TaskManager.getInstance().addTask(
                new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    @Override
    public void onLoadMore() {
        AsynApplication.TaskManager.getInstance().addTask(
                new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    class RSDetailTask extends ITask {

        private static final int GET_RSLIST = 1;

        public RSDetailTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == GET_RSLIST) {
                // The page advances when the task runs and its page arrives, not when it is
                // queued, which is why onLoadMore only queues.
                obj = mRoadStateAdo.getMemory(0, 0.0, 0.0, 0, page_cur + 1, page_size);
                if (obj != null && ((RoadStateDetailsJson) obj).code == 0) {
                    page_cur++;
                }
            }
            return obj;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter exists only after a successful first page.
        if (listAdapter != null) {
            listAdapter.stopPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any positive count under "yuwoxiangguan" badges the head "more" button. Zero or a
        // missing value clears the badge.
        int hasRelation = UPreference.getInt(this, "yuwoxiangguan", 0);
        if (hasRelation > 0) {
            makeUnRead(findViewById(R.id.head_more), hasRelation);
        } else {
            disUnRead(findViewById(R.id.head_more));
        }
    }
}
