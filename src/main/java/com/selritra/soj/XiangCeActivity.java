/*
 * Shows the current user's profile header above a paged list that loads more entries when the user
 * pulls up. Each load is an RSDetailTask queued on the shared TaskManager. Its doTask advances
 * page_cur and fetches that page through mRoadStateAdo. refreshUI receives the task id with the
 * result, builds the adapter on the first good page, appends later pages, and compares page_count
 * with page_cur to stop loading after the last page. The activity registers with the TaskManager
 * in initViews and unregisters in onDestroy. The header's extra button shows an unread mark and
 * opens RoadStateRelationActivity.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.road.RoadStateDetailsJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.adapter.XiangceListAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.view.XListView;

/**
 * 相册列表
 */
public class XiangCeActivity extends BaseActivity implements XListView.IXListViewListener, BaseHead.More, IUIController {
    /**
     * Rows requested per page in each getMemory call.
     */
    private static final int page_size = 20;
    //列表类
    private XListView mListView;
    private LinearLayout layoutNoData;
    private TextView mUserName;
    private TextView mLabel;
    private ImageView mHead;
    private ImageView user_volunteer_text;
    /**
     * Counts pages already fetched. doTask increments it before each request and takes it back
     * when the request fails, so the first request asks for page 1.
     */
    private int page_cur = 0;
    private RoadStateAdo mRoadStateAdo;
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
        // Registration happens before setupViews queues the first task, and is undone in
        // onDestroy.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mListView = (XListView) find(R.id.list);
        layoutNoData = (LinearLayout) find(R.id.layoutNoData);
        mUserName = (TextView) find(R.id.user_name_text);
        mLabel = (TextView) find(R.id.user_lable_text);
        mHead = (ImageView) find(R.id.user_img);
        //志愿者标记
        user_volunteer_text = (ImageView) find(R.id.user_volunteer_text);
        // Only pull-up loading is enabled; pull-down refresh is switched off here even though
        // onRefresh is implemented.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setEmptyView(layoutNoData);
        mRoadStateAdo = new RoadStateAdo(this);
    }

    @Override
    public void setupViews() {
        this.showProgressDialog();
        // The header comes from the static UserBean fields, not from the fetched pages.
        setImage(mHead, UserBean.face, BitmapCreator.newInstance(this));
        mUserName.setText(UserBean.nick);
        mLabel.setText(UserBean.signature);
        // identity 2 shows the volunteer mark; any other value hides it.
        if (UserBean.identity == 2) {
            //已经验证,志愿者标记
            user_volunteer_text.setVisibility(View.VISIBLE);
        } else {
            //未验证，隐藏志愿者标记
            user_volunteer_text.setVisibility(View.GONE);
        }
        AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        if (more != null && extend != null) {
            more.setVisibility(View.VISIBLE);
            extend.setText(R.string.xiangce_aboutme);
            //判断与我相关的未读取
            int count = UPreference.getInt(context, "yuwoxiangguan", 0);
            if (count > 0) {
                extend.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chat_sounde_unlisten), null);
            } else {
                disUnRead(extend);
                extend.setCompoundDrawables(null, null, null, null);
            }
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //更新未读取
                    UPreference.putInt(context, "yuwoxiangguan", 0);
                    redirectActivity(RoadStateRelationActivity.class);

                }
            });
        }

    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        // A null result means the fetch failed. doTask has already stepped page_cur back, so the
        // next pull-up asks for the same page again.
        if (params == null) {
            showInfoPrompt(getResourceString(R.string.nodata));
            mListView.stopOperation();
        } else {
            if (id == RSDetailTask.GET_RSLIST) {
                //路况列表获取
                RoadStateDetailsJson json = (RoadStateDetailsJson) params;
                if (json.code == 0) {
                    // The first successful page builds a new adapter, as does the first page after
                    // onRefresh cleared it. Later pages are appended.
                    if (listAdapter == null) {
                        listAdapter = new XiangceListAdapter(this, json.report_ld);
                        mListView.setAdapter(listAdapter);
                    } else {
                        listAdapter.addList(json.report_ld, true);
                    }

                }

                // Example: with page_count 3, reaching page_cur 3 after the third page turns
                // pull-up off, while page_cur 2 leaves it on. This check also runs when code is
                // non-zero, after page_cur was stepped back.
                if (json.page_count == page_cur) {
                    mListView.setPullLoadEnable(false);
                } else if (json.page_count > page_cur) {
                    mListView.setPullLoadEnable(true);
                }
                mListView.stopOperation();

            }
        }
    }

    /**
     * Activity 名称标识
     */
    @Override
    public String getIdentification() {
        // This name ties each queued task to this activity as its controller.
        return getLocalClassName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Restarts from page 1: doTask raises the counter to 1, and the null adapter makes
        // refreshUI build a fresh list instead of appending to the old one.
        page_cur = 0;
        listAdapter = null;
        AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.GET_RSLIST, getIdentification()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops adapter playback whenever the activity leaves the foreground.
        if (listAdapter != null) {
            listAdapter.stopPlay();
        }
    }

    /**
     * 路况详细任务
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
                page_cur++;
                obj = mRoadStateAdo.getMemory(0, 0.0, 0.0, 0, page_cur, page_size);
                // A non-zero code counts as a failed page for paging, but obj is still returned.
                // refreshUI then leaves the adapter alone and only reruns the page_count check.
                if (obj == null || ((RoadStateDetailsJson) obj).code != 0) {
                    page_cur--;
                }
            }

            return obj;
        }

    }

}
