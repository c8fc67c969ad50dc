/*
 * Shows a paged list of road-condition reports, either for one named road or for the area around
 * the current location, and lets the user follow that road or send flower tips. Every network call
 * is an RSDetailTask queued on the shared task manager, and its doTask result comes back through
 * refreshUI, which branches on the task id. Paging relies on mPageCur: setupViews and onRefresh
 * set it to 1, onLoadMore increments it before queuing, and a null result rolls it back. The first
 * row of each non-empty page can also supply the road that the follow button sends.
 */
package com.selritra.soj.activites.lukuang;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LKRecommendedRoadBean;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.db.ReverseLocateInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.activites.roadstate.RoadStateMapFocusDetailsActivity;
import com.selritra.soj.activites.roadstate.RoadStateMapNearActivity;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.dialog.IFlowerListener;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class LuKuangTargetRoadActivity extends BaseActivity implements
		BaseHead.More, IUIController, RoadStateQueryAdapter.OnRSQueryListener, XListView.IXListViewListener,
		IFlowerListener {

	/**
	 * Page length the server is expected to fill; a shorter page turns off pull-to-load, e.g. a
	 * page of 7 rows means no further page is requested.
	 */
	private final static int ONE_PAGE_SIZE = 10;
	/**
	 * Screen mode from the extras, default 2: mode 1 is the nearby list and hides the floating
	 * buttons, mode 3 searches by road name.
	 */
	private int mType;
	private RoadStateDetails mMapLuKuangListDetails;
	
	private XListView mListView;
	private ImageView mReturnTop;
	private TextView mNoDataText;
	private LinearLayout nodata_content;
	private TextView mFocusTextView;
	private TextView mMapTextView;

	private RoadStateQueryAdapter mAdapter;
	private RSQueryBean mRoadStateQueryBean;
	private RoadStateAdo mRoadStateAdo;
	private LinearLayout mFloatContainer;
	private RSQueryBean mRSQ24;

	/**
	 * Road name sent with every list request; it stays empty unless mode 3 supplies one, so other
	 * modes query by position only.
	 */
	private String curSearchKey = "";
	/**
	 * Page number that doTask sends; it counts from 1 once setupViews runs.
	 */
	private int mPageCur = 0;
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Indices 0 to 4 are the first five rows, so the return-to-top button appears from the
			// sixth row onward.
			if (firstVisibleItem > 4) {
				mReturnTop.setVisibility(View.VISIBLE);
			} else {
				mReturnTop.setVisibility(View.GONE);
			}
		}
	};
	private BDLocationUtil mBDLocationUtil;
	private LinearLayout mRSTargetListContainer;
	private LKRecommendedRoadBean mRecommendedRoadBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstate_target_list);

		Bundle data = getExtrasData();
		// Optional; when absent it is built later from the first list row in setRecommendedBean.
		mRecommendedRoadBean = (LKRecommendedRoadBean) data.getSerializable("recommended_bean");
		
		mType = data.getInt("type", 2);
		// Only modes 1 and 3 set a title here, and mode 3 with an empty road name leaves the title
		// unset.
		switch (mType) {
		case 1:
			initActivity(getString(R.string.near_5miles_str), true);
			break;
		case 3:
			curSearchKey = data.getString("road_name", "");
			if (!TextUtils.isEmpty(curSearchKey)) {
				initActivity(curSearchKey, true);
			}
			break;
		}

		initViews();

		setupViews();
	}

	@Override
	public void initViews() {

		// Registered before any task is queued so results can reach refreshUI; onDestroy removes
		// the registration.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),
				null);

		mRSTargetListContainer = (LinearLayout) find(R.id.road_state_target_container);
		mListView = (XListView) find(R.id.roadstatelist);
		mNoDataText = (TextView) find(R.id.nodata);
		nodata_content = (LinearLayout) find(R.id.nodata_content);
		mReturnTop = (ImageView) find(R.id.top);
		mFloatContainer = (LinearLayout) find(R.id.float_button_container);
		mMapTextView = (TextView) find(R.id.map_mode_text);
		mFocusTextView = (TextView) find(R.id.focus_road_text);

		mRoadStateAdo = new RoadStateAdo(this);
		mAdapter = new RoadStateQueryAdapter(this, this,this);
		
	}

	@Override
	public void setupViews() {

		mReturnTop.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mScrollListener);
		mListView.setPullLoadEnable(true);
		mAdapter.recyle();

		mReturnTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		
		if(mType == 1) {
			mFloatContainer.setVisibility(View.GONE);
		}

		// The first page is requested right away; the zeroes and the null list are not used by the
		// list task.
		mPageCur = 1;
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.GET_LK_SEARCH_LIST,
						getIdentification(),0,0,null));
		
		// Chooses the map screen from the current title, so it must run after onCreate has called
		// initActivity.
		enterMapClick(mMapTextView);
		
		mFocusTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mRecommendedRoadBean != null) {
					// The follow request carries a single location built from the recommended
					// road; its district falls back to the located district when the bean has
					// none, and stays unset if there is no location either.
					List<ReverseLocateInfo> reverseLocateInfoList = new ArrayList<ReverseLocateInfo>();
					ReverseLocateInfo info = new ReverseLocateInfo();
					info.province = mRecommendedRoadBean.province;					
					info.city = mRecommendedRoadBean.city;
					if(!TextUtils.isEmpty(mRecommendedRoadBean.district)) {
						info.district = mRecommendedRoadBean.district;	
					} else {
						LocateBaseInfo locateBaseInfo = mBDLocationUtil.getLocateBaseInfo();
						if(locateBaseInfo != null) {
							info.district = locateBaseInfo.district;
						}
					}
					info.street = mRecommendedRoadBean.street;					
					reverseLocateInfoList.add(info);
					AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.ADD_RS_FOCUS,getIdentification(),0,0,reverseLocateInfoList));
				}
			}
		});
	}

	public void setClickListener(View view,
			final Class<? extends BaseActivity> cls, final Bundle data) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopView();
				redirectActivity(cls, data);
			}
		});
	}

	@Override
	public void refreshUI(int id, Object params) {

		// Runs for every task result, so the progress dialog and the list's pull operation are
		// ended before any branching.
		hideProgressDialog();
		mListView.stopOperation();
		if (params == null) {
			Log.v("soj", "Lukuang params is null");
			// A failed load-more rolls the page back, e.g. mPageCur 3 returns to 2 so the next
			// pull asks for page 3 again; page 1 is never decremented.
			if (id == RSDetailTask.GET_LK_SEARCH_LIST && mPageCur > 1) {
				mPageCur--;
			}
			return;
		}
		if(id == RSDetailTask.GET_LK_SEARCH_LIST) {
			LuKuangListDetailsJson json = (LuKuangListDetailsJson) params;
			// An empty or missing first page shows the no-data view instead of the list.
			if (json != null && json.data != null && json.data.size() > 0) {
				// Page 1 replaces the adapter contents; later pages append.
				fillListView(json, mAdapter, mPageCur == 1);
				// The first row of the latest non-empty page is kept and, when no bean came from
				// the extras, supplies the road that the follow button sends.
				mMapLuKuangListDetails = json.data.get(0);
				setRecommendedBean(mMapLuKuangListDetails);
				mListView.setVisibility(View.VISIBLE);
				nodata_content.setVisibility(View.GONE);
			} else if (mPageCur > 1) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setVisibility(View.GONE);
				nodata_content.setVisibility(View.VISIBLE);
			}
		} else if(id == RSDetailTask.SEND_FLOWER) {

			BaseJson json = (BaseJson) params;
			// Code 0 is success, 401 opens the bad-token dialog, and any other code shows the
			// server message.
			if (json.code == 0) {				
				showSuccessPrompt(json.msg);
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showErrorPrompt(json.msg);
			}
			
		} else if(id == RSDetailTask.ADD_RS_FOCUS) {
			BaseJson json = (BaseJson) params;		
			// The follow icon shows the followed state only on code 0 and reverts otherwise.
			if(json.code == 0) {
				mFocusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.road_icon_guanzhu_g, 0, 0, 0);
			} else {
				mFocusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.road_icon_guanzhu, 0, 0, 0);
				showJsonErr(json);
			}
		}
	}

	private void setRecommendedBean(RoadStateDetails mapLuKuangListDetails) {
		// Once a bean exists it is never replaced, so only the first row seen is used.
		if(mapLuKuangListDetails != null && mRecommendedRoadBean == null) {
			mRecommendedRoadBean = new LKRecommendedRoadBean();
			mRecommendedRoadBean.province = mapLuKuangListDetails.province;
			mRecommendedRoadBean.city = mapLuKuangListDetails.city;
			mRecommendedRoadBean.street = mapLuKuangListDetails.street;
			mRecommendedRoadBean.district = mapLuKuangListDetails.district;
		}
		// The follow button is hidden only when neither the extras nor a row supplied a road.
		if(mRecommendedRoadBean == null) {
			mFocusTextView.setVisibility(View.GONE);
		}
	}

	private void fillListView(LuKuangListDetailsJson data, RoadStateQueryAdapter adapter,
			boolean isClear) {
		// Clearing also re-enables pull-to-load, which an earlier short or empty page may have
		// turned off.
		if (isClear) {
			adapter.recyle();
			mListView.setPullLoadEnable(true);
		}
		if (data.data.size() > 0) {
			if(mType != 1) {
				mFloatContainer.setVisibility(View.VISIBLE);
			}
			if (data.data.size() < ONE_PAGE_SIZE)
				mListView.setPullLoadEnable(false);
		}
		
		adapter.addList(data.data, true);

		// Visibility is decided by the adapter's total count, so it reflects all pages loaded so
		// far.
		if (adapter.getCount() <= 0) {
			mListView.setVisibility(View.GONE);
			nodata_content.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			nodata_content.setVisibility(View.GONE);
		}
	}

	@Override
	public String getIdentification() {
		// Every task this activity queues carries this same identification.
		return getClass().getName();
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		mPageCur = 1;
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.GET_LK_SEARCH_LIST,
						getIdentification(),0,0,null));
	}

	@Override
	public void onLoadMore() {
		// Advanced before queuing because doTask reads mPageCur when it runs; refreshUI undoes
		// this on a null result.
		mPageCur++;
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.GET_LK_SEARCH_LIST,
						getIdentification(),0,0,null));
	}

	@Override
	public void onLikeClick(int position, int reportId) {

	}

	@Override
	public void onUserNameClick(int postion, String name, int userId) {

	}

	@Override
	public void onReportCommentClick(int position, int reportId) {

	}

	@Override
	public void onReplyCommentClick(int position, int discussId, String hint) {

	}

	/**
	 * Carries one request type per id; rcid and value are used only by SEND_FLOWER, and lists only
	 * by ADD_RS_FOCUS.
	 */
	class RSDetailTask extends ITask {

		public static final int GET_LK_SEARCH_LIST = 300;
		public static final int SEND_FLOWER = 302;
		public static final int ADD_RS_FOCUS = 303;

		private int rcid;
		private int value;
		private List<ReverseLocateInfo> lists;
		
		public RSDetailTask(int id, String identification,int rcid,int value,List<ReverseLocateInfo> lists) {
			super(id, identification);
			this.rcid = rcid;
			this.value = value;
			this.lists = lists;
		}

		@Override
		public Object doTask() {

			Object returnObject = null;
			showProgressDialog();

			if (mId == GET_LK_SEARCH_LIST) {
				// This local shadows the field but holds the same cached bean; while there is no
				// location it is null, doTask returns null, and refreshUI takes its null path.
				RSQueryBean mRSQ24 = getRSQueryBeanNew();
				if (mRSQ24 != null) {
					// Province, city, coordinates and page size come from the cached bean, while
					// the key and page number are read from the activity at run time.
					returnObject = mRoadStateAdo.getRoadStateSearchList(
							mRSQ24.province, 
							mRSQ24.city, 
							mRSQ24.lng,
							mRSQ24.lat, 
							curSearchKey,
							mPageCur,mRSQ24.page_size);
				}
			} else if(mId == SEND_FLOWER) {
				returnObject = mRoadStateAdo.giveFlowersTip(rcid,value);
			} else if(mId == ADD_RS_FOCUS) {
				returnObject = mRoadStateAdo.addRoadStateFocus(lists);
			}

			return returnObject;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * This creates the bean on the first call that has a location; typeval 4 is set only then.
	 */
	private RSQueryBean getRSQueryBeanNew() {
		LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
		if (mRSQ24 == null && locate != null) {
			mRSQ24 = RSQueryBean
					.getRSQAll(locate.lat, locate.lng, locate.province, locate.city);			
			mRSQ24.typeval = 4;
		}
		return mRSQ24;
	}

	@Override
	public void onSendFlowerTip(int reportid, int score, int position) {
		// The report id travels as rcid and the score as value.
		AsynApplication.TaskManager.getInstance().addTask(new RSDetailTask(RSDetailTask.SEND_FLOWER, getIdentification(), reportid, score,null));
	}

	@Override
	public void showFlowerTip(String tips) {
		
	}

	private void enterMapClick(View view){
		// The map screen gets the current title as its road name.
		Bundle bundle = getExtrasNewData();
		bundle.putString("road_name", getInitTitle());
		bundle.putString("type", "roadstate");
		String roadstate_common = getString(R.string.near_5miles_str);
		// Only the nearby title opens the nearby map; any road name opens the focus-details map.
		if (roadstate_common.equals(getInitTitle())) {
			setClickListener(view, RoadStateMapNearActivity.class, bundle);
		} else {
			setClickListener(view, RoadStateMapFocusDetailsActivity.class,
					bundle);
		}
	}
}
