/*
 * Shows a paged list of recommendations for one trip: motorcades when the "which" extra is 1 and
 * fellow riders when it is 2, with each row opening the matching group or user page.
 * CTripRecommendListTask runs in the background and reads mWhich, mCTripId and mPageCur at the
 * moment it runs, fetching PAGE_SIZE items of that page. refreshUI passes the result to
 * hasListData, which replaces or extends the adapter and reports the page's item count back as the
 * activity result. Pull-to-refresh restarts at page 1 and pull-up asks for the next page.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.ctrip.CTripRecommendBaseBean;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendBean;
import com.selritra.common.bean.ctrip.CTripRecommendCarFriendJson;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeBean;
import com.selritra.common.bean.ctrip.CTripRecommendMotorcadeJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.adapter.CTripRecommendAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

import java.util.List;

public class CTripRecommendListActivity extends BaseActivity implements IUIController {

    private static final int ACTION_HTTP_GETRECOMMENDLIST = 0;

    private XListView mListView;

    private View mNoDataLayout;

    private CTripRecommendAdapter mAdapter;

    private CTripAdo mCTripAdo;

    /**
     * Items requested per page, passed to both fetch calls.
     */
    private final int PAGE_SIZE = 15;

    // 标识是哪个类型列表(1 推荐车队列表，2 推荐车友列表)
    private int mWhich;

    private String mTitle;

    private int mCTripId;

    /**
     * Page to fetch next, counted from 1; refresh resets it, load-more raises it, and a failed
     * load rolls it back.
     */
    private int mPageCur = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlist);
        mTitle = getExtrasData().getString("title");
        // An empty or missing title falls back to the default trip title; mTitle is later also
        // used as the prefix for the item count.
        mTitle = TextUtils.isEmpty(mTitle) ? getString(R.string.ctrip_title) : mTitle;
        initActivity(mTitle);
        initViews();
        setupViews();
        showProgressDialog();
        AsynApplication.TaskManager.getInstance().addTask(
                new CTripRecommendListTask(ACTION_HTTP_GETRECOMMENDLIST, getIdentification()));
    }

    @Override
    public void initViews() {
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mListView = (XListView) find(R.id.xlist);
        mNoDataLayout = (View) find(R.id.layoutNoData);
        mAdapter = new CTripRecommendAdapter(context);
        // 获取栏目
        mWhich = getExtrasData().getInt("which");
        // 获取行程ID
        mCTripId = getExtrasData().getInt("ctripid");
        mCTripAdo = new CTripAdo(this);
    }

    @Override
    public void setupViews() {
        // Hidden until hasListData receives a successful page.
        mListView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity's own extras are used as the bundle for the next screen, with the
                // chosen item's ids added.
                Bundle bundle = getExtrasData();
                if (mWhich == 1) { // 推荐车队
                    // The cast follows mWhich, which must match the bean type the adapter holds;
                    // any other value of mWhich makes a tap do nothing.
                    CTripRecommendMotorcadeBean bean = (CTripRecommendMotorcadeBean)parent
                            .getItemAtPosition(position);
                    if (bean != null) {
                        bundle.putInt("group_id", bean.group_id);
                        bundle.putString("group_name", bean.group_name);
                        redirectActivity(CTripGroupInfoActivity.class, bundle);
                    }
                } else if (mWhich == 2) { // 推荐车友
                    CTripRecommendCarFriendBean bean = (CTripRecommendCarFriendBean)parent
                            .getItemAtPosition(position);
                    if (bean != null) {
                        bundle.putInt("ctrip_id", bean.ctrip_id);
                        bundle.putInt("user_id", bean.user_id);
                        bundle.putString("user_name", bean.nick_name);
                        redirectActivity(UserDetailsActivity.class, bundle);
                    }
                }
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Re-enables load-more because hasListData may have switched it off after an empty
                // later page.
                mPageCur = 1;
                mListView.setPullLoadEnable(true);
                AsynApplication.TaskManager.getInstance().addTask(
                        new CTripRecommendListTask(ACTION_HTTP_GETRECOMMENDLIST, getIdentification()));
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the task is queued because the task reads mPageCur
                // when it runs.
                mPageCur++;
                AsynApplication.TaskManager.getInstance().addTask(
                        new CTripRecommendListTask(ACTION_HTTP_GETRECOMMENDLIST, getIdentification()));
            }
        });
    }

    /**
     * Inner, non-static task, so doTask reads the activity's current fields; an mWhich other than
     * 1 or 2 returns null, which refreshUI treats as an error.
     */
    class CTripRecommendListTask extends ITask {

        public CTripRecommendListTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            Object o = null;
            if (mId == ACTION_HTTP_GETRECOMMENDLIST) {
                if (mWhich == 1) {// 推荐车队列表
                    o = mCTripAdo.getRecommendMotorcadeList(mCTripId, PAGE_SIZE, mPageCur);
                } else if (mWhich == 2) {// 推荐车友列表
                    o = mCTripAdo.getRecommendCarFriendList(mCTripId, PAGE_SIZE, mPageCur);
                }
            }
            return o;
        }

    }

    // 返回结果
    public void setMyResult(int count) {
        // Sets RESULT_OK with a "count" extra. It is called after every parsed page, so the caller
        // sees the count of the last page received, not a running total.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void refreshUI(int id, Object params) {
        hideProgressDialog();
        if (params == null) { // 错误
            mListView.stopOperation();
            // Rolls back a failed load-more so the next pull-up asks for the same page again: if
            // page 3 fails, mPageCur drops to 2 and the next onLoadMore asks for 3.
            if (mPageCur > 1) {
                mPageCur--;
            }
            showInfoPrompt(R.string.nodata);
        } else {
            if (id == ACTION_HTTP_GETRECOMMENDLIST) {
                mListView.stopOperation();
                if (mWhich == 1) {// 推荐车队
                    CTripRecommendMotorcadeJson json = (CTripRecommendMotorcadeJson)params;
                    hasListData(json.code, json.data, json.data != null ? json.data.size() : 0);
                } else if (mWhich == 2) {// 推荐车友
                    CTripRecommendCarFriendJson json = (CTripRecommendCarFriendJson)params;
                    hasListData(json.code, json.data, json.data != null ? json.data.size() : 0);
                }
            }
        }
    }

    /**
     * A zero code counts as success even when the list is empty. Page 1 clears the adapter first,
     * so a refresh replaces the rows rather than appending to them. The title shows count, which
     * is the size of this page only: after page 2 with 7 items it reads "title(7)". A non-zero
     * code on a later page stops load-more, and the no-data layout appears only if the adapter
     * holds nothing.
     */
    private void hasListData(int code, List<? extends CTripRecommendBaseBean> list, int count) {
        if (code == 0) {// 有数据
            if (mPageCur == 1)
                mAdapter.recyle();
            mAdapter.add2List(list, true);
            initTitle(mTitle + "(" + count + ")");
            mNoDataLayout.setVisibility(View.GONE);
            if (mListView.getVisibility() != View.VISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
        } else {// 无数据了或者错误了
            if (mPageCur > 1) {// 不是第1页
                mListView.setPullLoadEnable(false);
            }
            if (mAdapter.getCount() == 0) {// 没有任何数据
                mListView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        }
        setMyResult(count);
    }

    @Override
    public String getIdentification() {
        return this.getLocalClassName();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }
}
