/*
 * Shows a paged list of rider help questions of the kind that getType() selects, with a search
 * mode and a tag setting. Every load goes through a RidersHelpListTask queued on the TaskManager.
 * doTask picks the AdoManager call by task id, and refreshUI passes list results to
 * showZhiZhaoList, which fills the adapter, caches page 1 and shows the no-data layout. mPageCur,
 * isSearch and the two search keys are shared by the listeners, the task and the result handler,
 * so a request uses the page number that is current when the task runs. mTempList keeps the rows
 * loaded without a search, so clearing the search box restores them without a new request.
 */
package com.selritra.soj.activites.ridershelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the list type, which showZhiZhaoList handles for 1, 2 and 3, and the text
 * shown when the list is empty.
 */
public abstract  class BaseRidersHelpFragment extends MainFragment implements XListView.IXListViewListener,
		IUIController {
	/**
	 * These ids are queued with each RidersHelpListTask and are the same ids that refreshUI and
	 * doTask branch on.
	 */
	protected static final int GET_LIST = 11;  // 获取问题列表
	private static final int INTO_RIDERHELP_DETAILS = 1234;  //进入提问问题的详细信息页面
	private static final int INTO_RIDERHELP_NEWQUESTIONS = 1235;  //进入我发表的问题的详细信息页面
	protected static final int GET_SEARCH_KEY = 12;  //打开搜索页面，获取搜索关键字
	protected static final int SEARCHKEY  = 13;  //请求搜索
	protected static final int ADD_TAGS  = 14;  //添加标签
	protected static final int GET_TAGS = 15;  //获取家的标签
	
	/**
	 * Page size sent with every list and search request; it also turns the kept row count back
	 * into a page number when a search is cleared.
	 */
	private final int PAGE_SISE = 10;  //一页的数目

	protected XListView mListView;
	protected RidersHelpAdapter mAdapter;  //问路列表适配器
	protected View mMainView; // 主视图

	/**
	 * Every list, search and tag request in doTask goes through this manager.
	 */
	private AdoManager mRidersHelpAdo;  //问路table操作类

	protected TextView mNoData;     //没有数据的文字提示
	protected View mNoDataLayout;    //无数据提示布局

	protected TextView search;    //进入搜索页面按钮
	private Button mAddTag;     //添加标签按钮
	private EditText mSearchEdit;   //搜索关键字输入框
	/**
	 * 	 是否搜索
	 */
	private boolean isSearch;
	
	/**
	 * Comes from preferences in initViews, is replaced by the tag picker's result, and is saved
	 * back only after ADD_TAGS succeeds.
	 */
	protected String mTagsBase; //好大哥 / 达人标签
	
	/**
	 * 	 好人库 要共享的标签
	 */
	protected int GET_TAGS_OPERATION = 2;
	/**
	 * Reset to 1 by onRefresh and by each new search, and raised by onLoadMore; doTask reads it
	 * when the task runs.
	 */
	private int mPageCur = 1;  //当前列表对应的页码
	/**
	 * The last key submitted; submitting the same key again queues no request.
	 */
	private String hisSearchKey = "";  //历史搜索关键字
	private String curSearchKey = ""; //当前的搜索关键字

	/**
	 * Holds every row from non-search GET_LIST results loaded so far; search results never change
	 * it.
	 */
	private List<RidersHelpDetailsBean> mTempList = new ArrayList<RidersHelpDetailsBean>();
	
	
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unRegisterUIController in onDestroy.
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ridershelp_frag, null);

		mListView = (XListView) mMainView.findViewById(R.id.xlistview);

		mNoData = (TextView) mMainView.findViewById(R.id.nodata_text);
		mNoDataLayout = mMainView.findViewById(R.id.nodata_layout);
		search = (TextView) mMainView.findViewById(R.id.search);
		search.requestFocus();
		mAddTag = (Button) mMainView.findViewById(R.id.ridershelp_addtag);
		mSearchEdit = (EditText) mMainView.findViewById(R.id.searchedit);
		mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		mAdapter = new RidersHelpAdapter(getActivity());
		mRidersHelpAdo = AdoManager.getInstance(getActivity());
		
		// Saved under the same key by refreshUI after a successful ADD_TAGS; "" when no tags have
		// been saved.
		mTagsBase =  UPreference.getString(getActivity(), "ridershelp_local_tags", "");
		return mMainView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		
		// The list of type 2 has no search bar.
		if (getType() == 2) {
			mMainView.findViewById(R.id.searchlayout).setVisibility(View.GONE);
		}
		
		

		mAddTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = getExtrasData();
				bundle.putString("title", getString(R.string.riders_weapon_title));
				redirectActivity(RidersHelpSelectTagsActivity.class, bundle);
			}
		});

		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					RidersHelpDetailsBean ridersHelpDetailsBean = (RidersHelpDetailsBean) parent
							.getItemAtPosition(position);
					
					Bundle bundle = getExtrasData();
					bundle.putInt("questionId", ridersHelpDetailsBean.questionid);
					// Stores one less than the list position; onActivityResult reads a "position"
					// extra back and looks it up directly with mAdapter.getItem.
					bundle.putInt("position", position - 1);
					bundle.putSerializable("questionBean", ridersHelpDetailsBean);

					redirectActivityForResult(DetailsPagerActivity.class, bundle,
							INTO_RIDERHELP_DETAILS);
			}
		});

		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs only when search mode ends because the box was emptied: search rows are
				// dropped and the kept non-search rows come back.
				if(isSearch && s.length() == 0) {
					isSearch = false;
					mAdapter.recyle();
					
					if(BaseRidersHelpFragment.this.mListView.getVisibility() == View.GONE){
						BaseRidersHelpFragment.this.mListView.setVisibility(View.VISIBLE);
						BaseRidersHelpFragment.this.mNoDataLayout.setVisibility(View.GONE);
					}
					
					if(mTempList != null 
							&& mTempList.size() > 0){
						mAdapter.addList(mTempList, true);
					}
					
					curSearchKey = "";
					hisSearchKey = "";
					// Rounds up to the last page already held, e.g. 23 rows give (23 + 9) / 10 =
					// 3, so the next onLoadMore asks for page 4; with no rows it gives 0.
					mPageCur = (mTempList.size() + PAGE_SISE - 1) / PAGE_SISE;
					mListView.setPullLoadEnable(true);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// This local shadows the field; returning true consumes the IME search action
				// whether or not a request was queued.
				boolean isSearch = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					String searchKey = v.getText().toString();
					if (!TextUtils.isEmpty(searchKey)) {
						curSearchKey = searchKey;
						// A request is queued only for the first key or a changed key, and it
						// always starts at page 1.
						if(TextUtils.isEmpty(hisSearchKey) || !hisSearchKey.equals(curSearchKey)) {
							mPageCur = 1;
							BaseRidersHelpFragment.this.isSearch = true;
							AsynApplication.TaskManager.getInstance().addTask(
									new RidersHelpListTask(SEARCHKEY,
											getIdentification()));
						}

						// Updated even when no request was queued, so it always equals the last
						// non-empty key submitted.
						hisSearchKey = searchKey;
					} else {
						showToast(R.string.nullkeyword);
					}

					isSearch = true;
				}
				return isSearch;
			}
		});
		
		mAddTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					Bundle bundle = getExtrasData();
					bundle.putString("title",
							getString(R.string.riders_help_biao_setting));
					bundle.putString("label", mTagsBase);
					redirectActivityForResult(RidersHelpSelectTagsActivity.class,
							bundle, GET_TAGS_OPERATION);
				
			}
		});
		//获取缓存
		RidersHelpDetailsJson json = (RidersHelpDetailsJson) baseMainACache.getAsObject("RidersHelpDetailsJsonFra");
		// Cached first-page rows are shown at once, before the network reply arrives.
		if (json != null) {
			showZhiZhaoList(json, GET_LIST);
		}

		// With no network, only the cached rows (if any) are shown.
		if (CIMConnectorManager.netWorkAvailable(getActivity())) {
			// The progress dialog appears only when there are no cached rows to show meanwhile.
			if (json == null) {
				showProgressDialog();
			}
			AsynApplication.TaskManager.getInstance().addTask(
					new RidersHelpListTask(GET_LIST, getIdentification()));
		}		
	
		
	}

	@Override
	public void setupListener() {
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// New tags come back in "Content" and are sent with ADD_TAGS; refreshUI saves them
			// locally only if the server accepts them.
			if(requestCode == GET_TAGS_OPERATION) {
				mTagsBase = data.getExtras().getString("Content");
				AsynApplication.TaskManager.getInstance().addTask(
						new RidersHelpListTask(ADD_TAGS, getIdentification()));
			}else if (requestCode == INTO_RIDERHELP_DETAILS) {
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					// A position of -1 means none was sent back; otherwise only that row's
					// discussion count is updated in place, without a reload.
					if (position > -1) {
						RidersHelpDetailsBean mRidersHelpDetailsBean = mAdapter
								.getItem(data.getIntExtra("position", 0));
						mRidersHelpDetailsBean.discuss_num = data.getIntExtra(
								"discuss_num", 0);
						mAdapter.notifyDataSetChanged();
					}
				}
			} else if(requestCode == RidersHelpIndexActivity.TAGS_MY_PRO) {
				onRefresh();
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// A pull to refresh restarts at page 1 in whichever mode is active, search or normal.
		mPageCur = 1;
		if (isSearch) {
			AsynApplication.TaskManager.getInstance().addTask(
					new RidersHelpListTask(SEARCHKEY, getIdentification()));
		} else {
			AsynApplication.TaskManager.getInstance().addTask(
					new RidersHelpListTask(GET_LIST, getIdentification()));
		}

	}

	@Override
	public void onLoadMore() {
		
		// The page is raised before the task is queued, because doTask sends mPageCur as it stands
		// when the task runs.
		mPageCur++;
		if (isSearch) {
			AsynApplication.TaskManager.getInstance().addTask(
					new RidersHelpListTask(SEARCHKEY, getIdentification()));
		} else {
			AsynApplication.TaskManager.getInstance().addTask(
					new RidersHelpListTask(GET_LIST, getIdentification()));
		}

	}

	class RidersHelpListTask extends ITask {

		public RidersHelpListTask(int id, String identification) {
			super(id, identification);

		}

		@Override
		public Object doTask() {
			Object obj = null;
			// isSearch is read when the task runs, not when it was queued: a GET_LIST queued
			// before a search began returns null, and refreshUI then only hides the dialog and stops the list.
			if(mId == GET_LIST && !isSearch) {
     			obj = mRidersHelpAdo.getRidersHelpList(getType(), mPageCur,PAGE_SISE);
			}else if(mId == SEARCHKEY && isSearch) {
				// Takes the key from the edit box when the task runs, not from curSearchKey.
				String searchKey = mSearchEdit.getText().toString();
				obj = mRidersHelpAdo.ridersHelpSearchQuestion(searchKey, mPageCur, PAGE_SISE);
			}else if(mId == ADD_TAGS) {
				obj = mRidersHelpAdo.ridersHelpAddTags(mTagsBase);
			}else if(mId == GET_TAGS) {
				obj = mRidersHelpAdo.ridersHelpGetTags();
			}
			return obj;
		}

	}

	@Override
	public void refreshUI(int id, Object params) {
		// The dialog is hidden and the list's pull state is stopped even when params is null.
		hideProgressDialog();
		if(id == GET_LIST || id == SEARCHKEY) {
			mListView.stopOperation();
		}
		if (params != null) {
			if(id == GET_LIST || id == SEARCHKEY) {
				RidersHelpDetailsJson json = (RidersHelpDetailsJson) params;
				showZhiZhaoList(json,id);	
			}else if(id == ADD_TAGS) {
				BaseJson json = (BaseJson) params;
				// On code 0 the tags are stored under the key read in initViews and the list is
				// reloaded; any other code shows the server message.
				if(json.code == 0) {
					showProgressDialog();
					UPreference.putString(getActivity(), "ridershelp_local_tags", mTagsBase);
					AsynApplication.TaskManager.getInstance().addTask(
							new RidersHelpListTask(GET_LIST, getIdentification()));
				}else {
					showInfoPrompt(json.msg);
				}
			}
			
		}
		

	}
	
	@Override
	public void onPause() {
		if(mAdapter != null) {
			// Stops any voice playback the adapter started when the fragment leaves the screen.
			mAdapter.stopPlayVoice2();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
		super.onDestroy();
	}
	
	public List<RidersHelpDetailsBean> getListData() {
		return mAdapter.getItems();
	}

	
	public void onDiaglogDismissAndRefresh(List<RidersHelpDetailsBean> list){
		
	};
	
	/**
	 * @Title:showZhiZhaoList
	 * @Description:显示好问路列表数据
	 * @return:void 返回类型
	 */
	private void showZhiZhaoList(RidersHelpDetailsJson json,int id) {
		// Code 0 is a good page: page 1 replaces the adapter rows, and later pages append to them.
		if (json.code == 0) {
			if (mPageCur == 1) {
				mAdapter.recyle();
				if(id == GET_LIST){
					// mTempList is cleared only for normal list loads, so a search never wipes the
					// kept rows.
					mTempList.clear();
				}
				
			}
			
			if(id == GET_LIST){
				// Only the first GET_LIST page is cached, so a restart shows page 1's rows.
				if (mPageCur == 1) {
					baseMainACache.put("RidersHelpDetailsJsonFra", json);
				}
				// Normal pages are kept so that clearing a search can restore them.
				mTempList.addAll(json.data);
			}
			mAdapter.addList(json.data, true);
			
			
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
			}
			if (mNoDataLayout.getVisibility() == View.VISIBLE) {

				mNoDataLayout.setVisibility(View.GONE);
			}

			// A later good page turns load-more back on after an earlier 404 turned it off.
			if (!mListView.isPullLoadEnable()) {
				mListView.setPullLoadEnable(true);
			}

		} else if (json.code == 404 && mPageCur > 1) {
			// A 404 past page 1 means there are no more pages, so load-more is turned off.
			mListView.setPullLoadEnable(false);
			showToast(R.string.nomore);

		} else if (json.code == 401) {

			// Code 401 shows the bad-token dialog; the adapter is left unchanged.
			AsynApplication.getInstance().showBadTokenDialog(getActivity().getApplicationContext(), getActivity());
		}

		// An empty first page swaps the list for the no-data layout; type 2 also shows the add-tag
		// button.
		if (mPageCur == 1) {
			if (json.data == null || json.data.size() == 0) {
				if (getType() == 1) {
					mListView.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
					mNoData.setText(getNoDataRemind());
				} else if(getType() == 2){
					mListView.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
					mNoData.setText(getString(R.string.ridershelp_peopleattentionnodata));
					mAddTag.setVisibility(View.VISIBLE);
				}else if(getType() == 3) {
					mListView.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
					mNoData.setText(getNoDataRemind());
				}

			}
		}
	}
	
	/**
	 * @Title:getNoDataRemind
	 * @Description:没有数据的提示文字
	 * @return:String 返回类型
	 */
	public abstract String getNoDataRemind();
	
	/**
	 * @Title:getType
	 * @Description:问道栏的类型
	 * @return:int 返回类型
	 */
	public abstract int getType();
	
	/**
	 * 
	 * @Title: setTagsView
	 * @Description:显示达人 好人标签
	 * @return: void 返回类型
	 */
	public abstract void setTagsView();
}
