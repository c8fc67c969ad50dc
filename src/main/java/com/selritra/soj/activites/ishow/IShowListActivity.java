/*
 * Shows a paged, pull-to-refresh list of I-Show posts, plus a search page that slides in over it
 * with recommended places and a search history kept for the session. Every server call is an
 * IShowTask queued on the shared TaskManager. Its doTask runs the matching IShowAdo request, and
 * the result comes back to refreshUI, which branches on the task id. List requests read the shared
 * fields curSearchKey and mPageCur when doTask runs, not when the task is built, so callers set
 * both before queuing a list task. The activity registers itself as a UI controller in initViews
 * and unregisters in onDestroy.
 */
package com.selritra.soj.activites.ishow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.common.ado.IShowAdo;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.ishow.IShowListBean;
import com.selritra.common.bean.ishow.IShowListJson;
import com.selritra.common.bean.ishow.IShowPlaceRecommendedBean;
import com.selritra.common.bean.ishow.IShowPlaceRecommendedJson;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.adapter.HistoryAdapter;
import com.selritra.soj.adapter.IShowQueryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * I-Show列表页面
 */
public class IShowListActivity extends BaseActivity implements BaseHead.More, IUIController,
        IShowQueryAdapter.OnRSQueryListener, XListView.IXListViewListener {

    private XListView mListView;
    private TextView mSearchContainer;
    /**
     * The 1-based page number sent with each list request. onLoadMore raises it before fetching,
     * and refreshUI lowers it again when a later page fails, so a failed load of page 3 leaves it
     * at 2.
     */
    private int mPageCur = 1;
    /**
     * The page size sent to the server. fillListView also compares each page against it to decide
     * whether more pages exist.
     */
    private static final int ONE_PAGE_SIZE = 10;
    private RoadStateAdo mRoadStateAdo;
    private IShowAdo mIShowAdo;
    private IShowQueryAdapter mAdapter;
    private LinearLayout mActionBar, mBodyContainer;
    private ImageView mReturnTop;
    private TextView mNoData;
    /**
     * The keyword sent with every list and recommended-place request. It is reset to empty when
     * the search page opens and after a commit returns, so those reloads go out without a keyword.
     */
    private String curSearchKey = "";

    private LinearLayout mSearchPage;
    private EditText mSearchEdit;
    private TextView mSearchCancel;
    private AutoLayout mPlaceRecommended;
    private TextView mShowSearchText;
    private ListView mHisRecordListView;
    private HistoryAdapter mHistoryAdapter;
    private List<String> mHistoryList;
    private TextView mClearHisData;
    private TextView mHisNoData;
    private Animation mShowTitleAnim;
    private Animation mShowBodyAnim;
    private Animation mHideTitleAnim;
    private Animation mHideBodyAnim;
    /**
     * The adapter position of the item whose delete request is pending. refreshUI removes that row
     * once the server answers with code 0.
     */
    private int mCurDeletePos = 0;
    /**
     * The request code used to open the commit screen. onActivityResult reloads page 1 when that
     * screen returns RESULT_OK.
     */
    private static final int COMMIT_UPDATE = 2;
    private ViewAnimationListener mViewAnimationListener;
    private BDLocationUtil mBDLocationUtil;
    /**
     * Holds only the most recent page of beans, because fillListView replaces it on each call
     * rather than appending.
     */
    private List<IShowListBean> mIShowListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ishow_list);
        // When opened with fromWhere "MainFirst01", the screen forwards straight to the detail
        // screen for recid, and onCreate still goes on to build this list.
        Bundle bundle = getExtrasData();
        if (bundle != null) {
            int recid = bundle.getInt("recid");
            String fromWhere = bundle.getString("fromWhere");
            // A missing fromWhere becomes "", so equalsIgnoreCase is never called on null.
            if (TextUtils.isEmpty(fromWhere))
                fromWhere = "";
            if (fromWhere.equalsIgnoreCase("MainFirst01")) {
                Bundle data = getExtrasData();
                data.putInt("recid", recid);
                data.putString("back_title", "我要晒");
                redirectActivity(IWantShowDetailsActivity.class, data);
            }
        }
        mRoadStateAdo = new RoadStateAdo(this);
        mIShowAdo = new IShowAdo(this);
        mHistoryList = new ArrayList<String>();
        mViewAnimationListener = new ViewAnimationListener();
        super.initActivityExtend(R.string.ishow_title, this);
        // The location helper whose last fix supplies the lat and lng for every list request in
        // IShowTask.doTask.
        mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(), null);
        // initViews must run first, because setupViews uses the views and adapters that initViews
        // creates.
        initViews();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeybroad();
    }

    @Override
    public void initViews() {
        // Registration lets TaskManager hand results to refreshUI. Every task this screen queues
        // carries getIdentification() as its identification.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
        mAdapter = new IShowQueryAdapter(this, this);
        mHistoryAdapter = new HistoryAdapter(this, mHistoryList);
        mListView = (XListView) find(R.id.show_list);
        mSearchContainer = (TextView) find(R.id.search_container);
        mActionBar = (LinearLayout) find(R.id.head_title_container);
        mBodyContainer = (LinearLayout) find(R.id.body_container);
        mReturnTop = (ImageView) find(R.id.top);
        mNoData = (TextView) find(R.id.nodata);
        mSearchPage = (LinearLayout) find(R.id.search_page);
        mSearchEdit = (EditText) find(R.id.search_edittext);
        mSearchCancel = (TextView) find(R.id.search_cancel);
        mPlaceRecommended = (AutoLayout) find(R.id.place_recommended);
        mHisRecordListView = (ListView) find(R.id.his_records);
        mClearHisData = (TextView) find(R.id.clear_his_data);
        mHisNoData = (TextView) find(R.id.his_no_data);
        mShowSearchText = (TextView) find(R.id.showsearch_text);
    }

    @Override
    public void setupViews() {
        mListView.setPullLoadEnable(true); // 允许上拉加载
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnScrollListener(mScrollListener); // 设置滚动监听
        mListView.setAdapter(mAdapter);
        // With the empty view set, mNoData shows whenever the adapter has no rows.
        mListView.setEmptyView(mNoData);
        mHisRecordListView.setAdapter(mHistoryAdapter);
        mHisRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history entry runs that search again. searchByKey also appends the key
                // to history again, so repeated searches leave duplicate entries.
                curSearchKey = (String) parent.getItemAtPosition(position);
                searchByKey(curSearchKey);
            }
        });
        setClearHisVisible();
        // 显示搜索页
        mSearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is cleared as the search page opens, so a later refresh without a new
                // search fetches the unfiltered list.
                curSearchKey = "";
                showOrHideAnimation(false);
            }
        });
        // 搜索取消
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideAnimation(true);
                hideKeybroad();
            }
        });
        // 清除搜索记录
        mClearHisData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryList.clear();
                mHistoryAdapter.addList(null);
                mClearHisData.setVisibility(View.GONE);
                mHisNoData.setVisibility(View.VISIBLE);
            }
        });
        // 对搜索编辑框设置监听
        mSearchEdit.addTextChangedListener(mTextWatcher);
        mSearchEdit.setOnEditorActionListener(mEditorActionListener);
        // 返回顶部
        mReturnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });
        // 搜索按钮
        mShowSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchKey = mSearchEdit.getText().toString();
                searchByKey(searchKey);
                // Hides the "search for" row. The text watcher shows it again once the box has
                // text.
                mShowSearchText.setVisibility(View.GONE);
            }
        });
        // Two startup requests, both with the initial empty key: page 1 of the list and the
        // recommended places.
        AsynApplication.TaskManager.getInstance().addTask(
                new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
        AsynApplication.TaskManager.getInstance().addTask(
                new IShowTask(IShowTask.GET_I_SHOW_RECOMMENDED_PLACE, getIdentification(), 0));
    }

    @Override
    public void onLoadMore() {
        // The page advances before the task is queued. refreshUI steps it back if that page fails.
        mPageCur++;
        AsynApplication.TaskManager.getInstance().addTask(
                new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
    }

    @Override
    public void onRefresh() {
        // A refresh keeps curSearchKey, so pulling down reloads the current search from page 1.
        mPageCur = 1;
        AsynApplication.TaskManager.getInstance().addTask(
                new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
    }

    @Override
    public void initExtend(View more, TextView extend, ImageView extendImage) {
        // The header's extra button opens the commit screen for a result. A RESULT_OK return
        // reloads the list in onActivityResult.
        more.setVisibility(View.VISIBLE);
        extendImage.setImageResource(R.drawable.show_icon_write);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = getExtrasData();
                data.putString("back_title", "我要晒");
                redirectActivityForResult(IShowCommitActivity.class, data, COMMIT_UPDATE);
            }
        });
    }

    @Override
    public String getIdentification() {
        // The class name serves as the identification for all tasks this screen queues.
        return this.getClass().getName();
    }

    @Override
    public void refreshUI(int id, Object params) {
        // Runs for every task result. The progress dialog and the list's loading indicators are
        // stopped first, whatever the outcome.
        hideProgressDialog();
        mListView.stopOperation();
        // A null result means no response object came back. Only list requests roll back the page
        // counter, so the same page is requested again on the next load-more.
        if (params == null) {
            Log.v("soj", "I-Show params is null ...");
            if (id == IShowTask.GET_I_SHOW_LIST && mPageCur > 1) {
                mPageCur--;
            }
            return;
        }
        // 列表
        if (id == IShowTask.GET_I_SHOW_LIST) {
            IShowListJson json = (IShowListJson) params;
            // The rollback covers any nonzero code before the branch below. Only 404 and 401 give
            // feedback to the user; other codes pass silently.
            if (json.code != 0 && mPageCur > 1) {
                mPageCur--;
            }
            if (json.code == 0) {
                fillListView(json, mAdapter, false);
            } else if (json.code == 404) {
                showInfoPrompt(R.string.ishow_find_list_fail);
            } else if (json.code == 401) {
                AsynApplication.getInstance().showBadTokenDialog(getApplicationContext(), this);
            }
        } else if (id == IShowTask.GET_I_SHOW_RECOMMENDED_PLACE) {
            IShowPlaceRecommendedJson json = (IShowPlaceRecommendedJson) params;
            if (json.code == 0) {
                fillRecommendedPlaceView(json);
            }
        } else if (id == IShowTask.DELETE_ITEM) {
            BaseJson json = (BaseJson) params;
            if (json.code == 0) {
                // The row is removed locally only while the stored position lies inside the
                // adapter, for example position 4 with 10 rows. Otherwise page 1 is fetched again
                // from the server.
                if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.getCount() > mCurDeletePos) {
                    mAdapter.remove(mCurDeletePos, true);
                } else {
                    mPageCur = 1;
                    AsynApplication.TaskManager.getInstance().addTask(
                            new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
                }
            } else {
                showErrorPrompt(getString(R.string.ishow_delete_fail));
            }
        }
    }

    /**
     * 填充推荐地点TextView
     * 
     * @param json
     */
    private void fillRecommendedPlaceView(IShowPlaceRecommendedJson json) {
        // Each keyword becomes a clickable PlaceTextView appended to the AutoLayout. Views already
        // there are not removed first, so a second successful call adds more chips.
        if (json != null && json.data != null && json.data.size() > 0) {
            for (int i = 0; i < json.data.size(); i++) {
                IShowPlaceRecommendedBean bean = json.data.get(i);
                PlaceTextView placeText = new PlaceTextView(this);
                placeText.setTextSize(14);
                placeText.setTextColor(getResourceColor(R.color.green_dark));
                int padding = getResourceDimen(R.dimen.c15px);
                placeText.setPadding(0, padding, padding, padding);
                placeText.setText(bean.keyword);
                mPlaceRecommended.addView(placeText);
            }
        }
    }

    private void fillListView(IShowListJson json, IShowQueryAdapter adapter, boolean isClear) {
        // Page 1, or isClear, replaces the rows, while later pages append to them.
        if (isClear || json.page_cur == 1) {
            adapter.recyle();
        }
        // A short page marks the end of the data. For example, 7 items against ONE_PAGE_SIZE 10
        // turn pull-up loading off. A full page turns it back on.
        if (json.data != null && json.data.size() < ONE_PAGE_SIZE) {
            mListView.setPullLoadEnable(false);
        } else if (json.data != null) {
            mListView.setPullLoadEnable(true);
        }
        mIShowListBean = json.data;
        adapter.addList(json.data, true);
        // The list is hidden when the adapter ends up empty, leaving the empty view to speak for
        // it.
        if (adapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLikeClick(int position, int recid) {
        // refreshUI has no branch for LIKE_ITEM, so a like result only resets the dialog and the
        // list's loading indicators.
        AsynApplication.TaskManager.getInstance().addTask(new IShowTask(IShowTask.LIKE_ITEM, getIdentification(), recid));
    }

    @Override
    public void onUserNameClick(int postion, String mUserName, int userid) {

    }

    /**
     * A recommended-place chip. A tap searches by the chip's own text from page 1 and closes the
     * search page, without adding the text to history.
     */
    private class PlaceTextView extends TextView {

        public PlaceTextView(Context context) {
            super(context);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSearchKey = getText().toString();
                    mPageCur = 1;
                    showOrHideAnimation(true);
                    AsynApplication.TaskManager.getInstance().addTask(
                            new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
                }
            });
        }

        public PlaceTextView(Context context, IShowPlaceRecommendedBean bean) {
            super(context);
            setTag(bean);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSearchKey = getText().toString();
                    mPageCur = 1;
                    showOrHideAnimation(true);
                    AsynApplication.TaskManager.getInstance().addTask(
                            new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
                }
            });
        }

    }

    /**
     * 监听器
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // The return-to-top button appears once the first visible row is past index 4, that
            // is, from the sixth row on.
            if (firstVisibleItem > 4) {
                mReturnTop.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem <= 4) {
                mReturnTop.setVisibility(View.GONE);
            }
        }
    };

    /**
     * show=true plays the show animations, makes the title bar and body visible and hides the
     * search page at once. show=false plays the dismiss animations and swaps the views only when
     * the title animation ends, so the search page appears after the slide-out.
     */
    private void showOrHideAnimation(boolean show) {
        if (show) {
            // Each animation is loaded on first use and then reused.
            if (mShowTitleAnim == null) {
                mShowTitleAnim = AnimationUtils.loadAnimation(this, R.anim.title_show);
            }
            if (mShowBodyAnim == null) {
                mShowBodyAnim = AnimationUtils.loadAnimation(this, R.anim.body_show);
            }
            mActionBar.startAnimation(mShowTitleAnim);
            mActionBar.setVisibility(View.VISIBLE);
            mBodyContainer.startAnimation(mShowBodyAnim);
            mBodyContainer.setVisibility(View.VISIBLE);
            mSearchPage.setVisibility(View.GONE);

        } else {
            if (mHideTitleAnim == null) {
                mHideTitleAnim = AnimationUtils.loadAnimation(this, R.anim.title_dismiss);
            }
            if (mHideBodyAnim == null) {
                mHideBodyAnim = AnimationUtils.loadAnimation(this, R.anim.body_dismiss);
            }
            // A new listener is set on each hide and replaces the previous one on the same cached
            // animation.
            mHideTitleAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mActionBar.setVisibility(View.GONE);
                    mBodyContainer.setVisibility(View.GONE);
                    mSearchPage.setVisibility(View.VISIBLE);
                }
            });
            mActionBar.startAnimation(mHideTitleAnim);
            mBodyContainer.startAnimation(mHideBodyAnim);
        }
    }

    /**
     * 弹动画监听器
     * 
     */
    protected class ViewAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Applies the same visibility swap as showOrHideAnimation. It tells the two cases apart by
         * comparing identity with the cached animation fields.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == mShowTitleAnim) {
                mActionBar.setVisibility(View.VISIBLE);
                mBodyContainer.setVisibility(View.VISIBLE);
                mSearchPage.setVisibility(View.GONE);
            } else if (animation == mHideTitleAnim) {
                mActionBar.setVisibility(View.GONE);
                mBodyContainer.setVisibility(View.GONE);
                mSearchPage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 对搜索内容改变时的监听器
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the "search for" row with the typed text as soon as the box is non-empty, and
            // hides it again when the box is cleared.
            if (!TextUtils.isEmpty(s.toString())) {
                if (mShowSearchText.getVisibility() != View.VISIBLE) {
                    mShowSearchText.setVisibility(View.VISIBLE);
                }
                mShowSearchText.setText(getString(R.string.search_ishow_str, s.toString()));
            } else {
                if (mShowSearchText.getVisibility() == View.VISIBLE) {
                    mShowSearchText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 删除某项
    @Override
    public void onDeleteItem(int recid, int position) {
        // The position is stored before queuing, so refreshUI knows which row to drop. A second
        // delete before the first answer overwrites it.
        mCurDeletePos = position;
        AsynApplication.TaskManager.getInstance().addTask(
                new IShowTask(IShowTask.DELETE_ITEM, getIdentification(), recid));
    }

    /** 编辑框按键事件 */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        // 回车搜索 actionId:3
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag;
            // Only the keyboard's search action is handled. Returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchKey = mSearchEdit.getText().toString();
                searchByKey(searchKey);
                flag = true;
            } else {
                flag = false;
            }
            return flag;
        }
    };

    /**
     * A queued unit of work whose id picks the IShowAdo call. recid is used only by the delete and
     * like requests.
     */
    class IShowTask extends ITask {

        public static final int GET_I_SHOW_LIST = 400;
        public static final int GET_I_SHOW_RECOMMENDED_PLACE = 401;
        public static final int DELETE_ITEM = 402;
        public static final int LIKE_ITEM = 403;
        private int recid = 0;

        public IShowTask(int id, String identification, int recid) {
            super(id, identification);
            this.recid = recid;
        }

        @Override
        public Object doTask() {
            Object obj = null;
            if (mId == GET_I_SHOW_LIST) {
                // List requests show the progress dialog here, and refreshUI hides it when the
                // result arrives.
                showProgressDialog();
                // The location fix, keyword and page are read from the activity at run time.
                LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
                obj = mIShowAdo.getIShowList(curSearchKey, locate.lat, locate.lng, mPageCur, ONE_PAGE_SIZE, 0);
            } else if (mId == GET_I_SHOW_RECOMMENDED_PLACE) {
                obj = mIShowAdo.getPlaceRecommendedList(curSearchKey);
            } else if (mId == DELETE_ITEM) {
                obj = mIShowAdo.deleteItem(recid);
            } else if (mId == LIKE_ITEM) {
                obj = mIShowAdo.likeItem(recid);
            }
            return obj;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregistration pairs with the registration in initViews.
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
    }

    /**
     * 设置清楚搜索记录按钮是否显示
     */
    private void setClearHisVisible() {
        if (mHistoryList != null && mHistoryList.size() > 0) {
            mClearHisData.setVisibility(View.VISIBLE);
            mHisNoData.setVisibility(View.GONE);
        } else {
            mClearHisData.setVisibility(View.GONE);
            mHisNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据关键字搜索
     * 
     * @param searchKey
     */
    private void searchByKey(String searchKey) {
        // Empty keys are ignored. Otherwise the search resets to page 1, records the key in
        // history, clears the box, closes the search page and queues the list fetch.
        if (!TextUtils.isEmpty(searchKey)) {
            curSearchKey = searchKey;
            mPageCur = 1;
            mHistoryList.add(searchKey);
            mHistoryAdapter.notifyDataSetChanged();
            mClearHisData.setVisibility(View.VISIBLE);
            mHisNoData.setVisibility(View.GONE);
            mSearchEdit.getText().clear();
            showOrHideAnimation(true);
            AsynApplication.TaskManager.getInstance().addTask(
                    new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is accepted as well as COMMIT_UPDATE. A successful return clears the
        // keyword and reloads page 1.
        if ((requestCode == 1 || requestCode == COMMIT_UPDATE)
                && resultCode == Activity.RESULT_OK) {
            curSearchKey = "";
            mPageCur = 1;
            AsynApplication.TaskManager.getInstance().addTask(
                    new IShowTask(IShowTask.GET_I_SHOW_LIST, getIdentification(), 0));
        }
    }

}
