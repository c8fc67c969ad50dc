/*
 * Lists travel groups for the tab chosen by the subclass's getType(), with a strip of nearby
 * users, and handles join, switch and leave actions on those groups. setupViews reads the
 * location, and updateViewsByType then picks an adapter and queues CTripCarListTask jobs. Their
 * results come back through refreshUI, which fills the adapters. Pull-to-refresh and load-more
 * move mPageCur, and typing in the search box goes through mHandler, which toggles isSearch so
 * that later tasks run a key search instead of the plain list. Join and leave replies reach
 * onReplyReceived only after joinGroup has set actionClass and curGroupBean, so joinGroup must run
 * first.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.BaseMsgInfo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.ctrip.CTripGroupInfo;
import com.selritra.common.bean.ctrip.CTripGroupItemBean;
import com.selritra.common.bean.ctrip.CTripGroupItemJson;
import com.selritra.common.bean.ctrip.CTripNearPersonBean;
import com.selritra.common.bean.ctrip.CTripNearPersonJson;
import com.selritra.common.bean.yhjs.GroupInfo2;
import com.selritra.common.db.DBGroup2;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.common.UserDetailsActivity;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.CTripLocalRecord;
import com.selritra.soj.localado.ConfigAdo;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCTripFragment extends MainFragment implements XListView.IXListViewListener, IUIController, ICTrip, BDLocationUtil.OnLoactionListener{

	/**
	 * Task ids handed to CTripCarListTask; refreshUI receives the same id as its first argument
	 * and uses it to pick how to show the result.
	 */
	protected static final int GET_LIST = 21;
	protected static final int GET_SEARCH_KEY = 22;
	protected static final int SEARCHKEY = 23;
	protected static final int ADD_TAGS = 24;
	protected static final int GET_TAGS = 25;
	protected static final int GET_NEAR_USERS = 26;
	/**
	 * LIMIT caps the near-user request; ONE_PAGE_SIZE is the row count below which
	 * fillGroupListView turns load-more off.
	 */
	private static final int LIMIT = 5;
	private static final int ONE_PAGE_SIZE = 10;
	/**
	 * Same value as Activity.RESULT_OK; onActivityResult compares against it, and
	 * redirectGroupActivity also passes it as the request code.
	 */
	public static final int RESULT_OK = -1;
	
	/**
	 * Page size sent with every list and search request; it equals ONE_PAGE_SIZE, so a page
	 * shorter than that is treated as the last one.
	 */
	private final int PAGE_SISE = 10;
	
	protected View mMainView;
	protected XListView mListView;
	protected TextView mNoData;
	protected int GET_TAGS_OPERATION = 2;
	private ImageView mReturnTop;
	private CTripGroupItemBean bean;
	/**
	 * 1-based page number: onRefresh and a new search reset it, onLoadMore increments it, and
	 * failed results step it back.
	 */
	private int mPageCur = 1;
	private CTripAdapter mAdapter;
	private CTripJingHuaAdapter mCTripJingHuaAdapter;
	private String  curFlag="";
	private DBGroup2 mDBGroup2;
	/**
	 * Rows loaded by GET_LIST only, never by a search; mHandler case 0 puts them back into the
	 * adapter when the search box is cleared.
	 */
	private List<CTripGroupItemBean> mTempList = new ArrayList<CTripGroupItemBean>();
	private CTripAdo mCTripAdo;
	/**
	 * Chooses which task id onRefresh and onLoadMore queue, and doTask checks it again so a task
	 * only runs in the mode it was queued for.
	 */
	private boolean isSearch = false;
	private static boolean isFilter = false;
	private static boolean isExitGroup = false; //脱离过该车队
	private MyBro myBro;
	private IntentFilter infi;
	/**
	 * joinGroup sets this to the concrete class name; onReplyReceived ignores every reply unless
	 * it matches, so only the fragment that started an action handles the result.
	 */
	private String actionClass = "";
	/**
	 * Group the user last acted on in joinGroup; reply handling, switchToGroupInfo and the
	 * switch-group join all read it.
	 */
	private CTripGroupItemBean curGroupBean = null;
	private static boolean isJoinGroup = false; //加入动作
	private String mProvince;
	private String mCity;
	private BDLocationUtil mBDLocationUtil;
	private CTripGroupItemJson mGroupJson = null;
	private int carhost_userid = 0;
	/**
	 * Set only for types 1 and 2, and passed to showNearPeople to pick the cache key; type 3
	 * leaves the previous value.
	 */
	protected int curType = 1;
	private LocateBaseInfo mLocateInfo;
	
	/**
	 * Each entry holds "group_id" as Integer and "click_time" as Long; applyDelayForGroup reads
	 * them with those casts, and onPause drops the whole list.
	 */
	private List<HashMap<String, Object>> joinStateList = null; //记录申请加入的车队及点击时间，限制重复申请
	
	@Override
	public void onReplyReceived(Serializable reply) {
		super.onReplyReceived(reply);
		hideProgressDialog();
		
		// Replies for an action started by another instance, or by no action at all, fall through
		// untouched.
		if(actionClass.equals(this.getClass().getName())) {
			if (reply instanceof CTripGroupInfo) {
				CTripGroupInfo json = (CTripGroupInfo) reply;
				String tag = json.mt;

				if("6002".equals(tag) || "6001".equals(tag)) {
					
					if("0".equals(json.msg)) {
						GroupInfo2 info = new GroupInfo2();
						info.group_id = json.group_id;
						info.group_name = json.group_name;
						info.mt = json.mt;
						info.suid = json.suid;
						info.mn = json.mn;
						info.pn = json.pn;
						info.rid = json.rid;
						info.carry_event_id = json.carry_event_id;
						info.sendtime = json.sendtime;
						info.group_type = 11;
						mDBGroup2.Insert(info, 11);
					} else {
						delayShow(json.msg_err);
					}
				}
				
				if("6001".equals(tag)) { //6001加入车队
					// Cleared at once so a repeated 6001 reply is not handled a second time.
					actionClass = "";
					if("0".equals(json.msg)) {
						// The stored local record is read, updated with the new group id and name,
						// and written back as a string.
						CTripLocalRecord ctripRecord = ConfigAdo.getCTripRecord(getActivity().getApplicationContext());
						ctripRecord.group_data.group_id = json.group_id;
						ctripRecord.group_data.group_name = json.group_name;
						ConfigAdo.saveCTripRecord(getActivity().getApplicationContext(), ctripRecord.toString());
						if(curGroupBean.bjoin == 1) {
							updateMemberNum(json.group_id);
							getActivity().sendBroadcast(new Intent("CTRIP_CREATE_GROUP_SUCCESS"));
							switchToGroupInfo();
						} else {
							showSuccessPrompt(getString(R.string.send_join_command_success));
						}
					} else {
						showMsgErrForApply(json, curGroupBean.group_id);
					}
				}
				Log.v("how", "exit groups "+isExitGroup +" "+json.msg+"  "+json.mt);
				if("6003".equals(tag) || "6004".equals(tag) || "6005".equals(tag)) {
					if("0".equals(json.msg)) {
						((BaseActivity)getActivity()).saveRecordByGroupBean(null);
						getActivity().sendBroadcast(new Intent("END_CTRIP_GROUP"));
						Log.v("how", "switch group "+isExitGroup);
						// True only when joinGroup found the user already in a group. The old
						// group is left first and the requested join is sent here, with the flag
						// reset beforehand so a later leave reply does not join again.
						if(isChangeGroup) {
							isChangeGroup = false;
							mCTripAdo.joinMotorcade(curGroupBean.group_id);
						} else
							finish();
					} else {
						delayShow(json.msg_err);
					}
				}
			}
		}
	}
	
	/**
	 * Runs after 500 ms on the main view. Code 0 with msg "0", or an empty msg, shows the progress
	 * dialog. Otherwise msg_err is routed through the per-group throttle, then msg is shown as
	 * info, and if both are absent a no-data error is shown.
	 */
	protected void showMsgErrForApply(BaseMsgInfo info, int gId) {
		mMainView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if((info.code == 0 && "0".equals(info.msg))||"".equals(info.msg))
					showProgressDialog();
				else if(!equalsNull(info.msg_err))
					applyDelayForGroup(info, gId);
				else if(!equalsNull(info.msg))
					showInfoPrompt(info.msg);
				else
					showErrorPrompt(getResourceString(R.string.nodata));
			}
		}, 500);
	}
	
	/**
	 * Limits repeated error prompts per group to one a minute. Example: a failure for group 7 at
	 * time t records t and shows msg_err; a failure at t+30 s shows the "too much" notice and
	 * keeps the entry; at t+90 s the entry is removed and msg_err shown, so the next failure
	 * starts a new window.
	 */
	private void applyDelayForGroup(BaseMsgInfo info, int gId) {
		if(joinStateList == null) joinStateList = new ArrayList<HashMap<String,Object>>();
		boolean existed = false;
		for(int i=0;i<joinStateList.size();i++) {
			Map mData = joinStateList.get(i);
			int id = (Integer)mData.get("group_id");
			Log.v("how", "applyDelayForGroup  id= "+id+"  "+gId);
			if(id == gId) {
				Log.v("how", "applyDelayForGroup  id equals");
				long time = (Long)mData.get("click_time");
				long currenttime = System.currentTimeMillis();
				if(currenttime - time > 1000*60) {
					// Removing by index is only done just before the break, so the shifted indices
					// are never read.
					joinStateList.remove(i);
					if(info != null)
						showErrorPrompt(info.msg_err);
				} else
					showInfoPrompt(getString(R.string.send_join_too_much));
				existed = true;
				break;
			}
		}
		if(!existed) {
			if(info != null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("group_id", gId);
				map.put("click_time", System.currentTimeMillis());
				joinStateList.add(map);
				showErrorPrompt(info.msg_err);
			}
		}
	}
	
	private void switchToGroupInfo() {
		redirectGroupActivity(curGroupBean.group_id, curGroupBean.group_name, curGroupBean);
	}
	
	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers this fragment so queued task results reach refreshUI; onDestroy unregisters
		// it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mDBGroup2 = new DBGroup2(getActivity());
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.ctrip_frag, null);
		mListView = (XListView) mMainView.findViewById(R.id.ctrip_xlistview);
		mListView.setOnScrollListener(mScrollListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row is kept in a field and its id, name and flag are passed on to the
				// group screen.
				bean = (CTripGroupItemBean) parent.getItemAtPosition(position);
				redirectGroupActivity(bean.group_id, bean.group_name, bean);
			}
		});
		mNoData = (TextView)mMainView.findViewById(R.id.nodata_text);
		mReturnTop = (ImageView) mMainView.findViewById(R.id.top);
		// Guarded by myBro so the receiver is registered once per attach; onDetach unregisters it
		// and nulls myBro.
		if(myBro == null) {
			myBro = new MyBro();
			infi = new IntentFilter();
			infi.addAction("END_CTRIP_GROUP");
			infi.addAction("CTRIP_CREATE_GROUP_SUCCESS");
			getActivity().registerReceiver(myBro, infi);
		}
		mCTripAdo = new CTripAdo(getActivity());
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		// Location is read before updateViewsByType because the tasks queued there send mProvince
		// and mCity.
		mReturnTop.setVisibility(View.GONE);
		mBDLocationUtil = BDLocationUtil.newInstance(getActivity(),this);
		getLocateInfos();
		updateViewsByType(getType());
		// Touches are forwarded to the activity, and returning false lets the view still handle
		// them.
		mMainView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getActivity().onTouchEvent(event);
				return false;
			}
        });
		mReturnTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
	}

	/**
	 * The list task is queued only when the network is up, while the near-user task is queued for
	 * types 1 and 2 either way. Cached near users under a per-type key are shown at once and later
	 * replaced by the GET_NEAR_USERS result. Type 3 only installs its adapter.
	 */
	private void updateViewsByType(int type) {
		if(CIMConnectorManager.netWorkAvailable(getActivity())) {
			showProgressDialog();
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_LIST, getIdentification()));
		}
		switch (type) {
		case 1:
			curType = 1;
			showJinXingViews();
			CTripNearPersonJson jXNearPeoJson = (CTripNearPersonJson) baseMainACache.getAsObject("JINXINGCTripNearPersonJson");
			if(jXNearPeoJson != null)
				showNearPeople(jXNearPeoJson, 1);
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_NEAR_USERS, getIdentification()));
			break;
		case 2:
			curType = 2;
			showBaoMingViews();
			CTripNearPersonJson bMNearPeoJson = (CTripNearPersonJson) baseMainACache.getAsObject("BAOMINGCTripNearPersonJson");
			if(bMNearPeoJson != null)
				showNearPeople(bMNearPeoJson, 2);
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_NEAR_USERS, getIdentification()));
			break;
		case 3:
			showJingHuaViews();
			break;
		}
	}

	private void showJinXingViews() {
		mAdapter = new CTripAdapter(getActivity(), this, 1, mListView);
		mListView.setAdapter(mAdapter);
	}

	private void showBaoMingViews() {
		mAdapter = new CTripAdapter(getActivity(), this, 2, mListView);
		mListView.setAdapter(mAdapter);
	}

	private void showJingHuaViews() {
		mCTripJingHuaAdapter = new CTripJingHuaAdapter(getActivity(), 3, this, mListView);
		mListView.setAdapter(mCTripJingHuaAdapter);
	}

	/**
	 * Task whose doTask result, possibly null, is delivered to refreshUI under the same id.
	 */
	class CTripCarListTask extends ITask {

		public CTripCarListTask(int id, String identification) {
			super(id, identification);
		}
		
		@Override
		public Object doTask() {
			Object obj = null;
			// A list task only runs in the mode it was queued for. A GET_LIST task finishing while
			// a search is active, or the reverse, returns null, which refreshUI treats as a failed page.
			if (mId == GET_LIST && !isSearch) {
				// When location was not ready in setupViews it is read again; if it is still
				// missing, null province and city are sent.
				if(mLocateInfo == null || TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity)) 
					getLocateInfos();
				
				obj = mCTripAdo.getCarGroupListByType(getType(), mProvince, mCity, PAGE_SISE, mPageCur);
			} else if(mId == SEARCHKEY && isSearch) {
				String key = "";
				// The key comes from whichever adapter the current type installed, since type 3
				// uses the JingHua adapter.
				if(getType() == 3)
					key = mCTripJingHuaAdapter.getEditorText();
				else 
					key = mAdapter.getEditorText();
				obj = mCTripAdo.getCarGroupListByKey(getType(), key, PAGE_SISE, mPageCur);
			} else if(mId == GET_NEAR_USERS) {
				// Near users are not paged; at most LIMIT rows are asked for with a null third
				// argument.
				obj = mCTripAdo.getNearPersonsList(mProvince, mCity, null, LIMIT);
			}
			return obj;
		}
	}

	/**
	 * getType returns 1, 2 or 3 and drives the adapter, the request type and near-user handling;
	 * getNoDataRemind supplies the text shown when page 1 is empty.
	 */
	public abstract int getType();
	public abstract String getNoDataRemind();
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			boolean isYHJS = data.getBooleanExtra("isYHJS", false);
			if(isYHJS) {
				int position = data.getExtras().getInt("position");
				int ismember = data.getExtras().getInt("ismember");
				if(mGroupJson != null && mGroupJson.data != null && mGroupJson.data.size() > 0)
					mGroupJson.data.get(position).is_member = ismember;
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes fillGroupListView clear the adapter before adding rows, so
		// refresh replaces the list instead of appending.
		mPageCur = 1;
		if(isSearch)
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(SEARCHKEY, getIdentification()));
		else
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_LIST, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// Advances the page before queueing, so doTask requests the next page; refreshUI steps it
		// back if that page fails.
		mPageCur += 1;
		if(isSearch)
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(SEARCHKEY, getIdentification()));
		else
			AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_LIST, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		mListView.stopOperation();
		if(params == null) {
			Log.v("how", "CTrip params is null ,Id is " + id + " ...");
			if((id == GET_LIST || id == SEARCHKEY) && mPageCur > 1)
				mPageCur--;
		}
		else {
			if(id == GET_LIST || id == SEARCHKEY) {
				mGroupJson = (CTripGroupItemJson) params;
				showBanniTongXingList(mGroupJson, id);
			} else if(id == GET_NEAR_USERS) {
				CTripNearPersonJson nearPeopleJson = (CTripNearPersonJson) params;
				showNearPeople(nearPeopleJson, curType);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The return-to-top button appears once the first visible row index passes 4, that is
			// from the sixth row on.
			if(firstVisibleItem > 4)
				mReturnTop.setVisibility(View.VISIBLE);
			else if(firstVisibleItem <= 4)
				mReturnTop.setVisibility(View.GONE);
		}
	};

	/**
	 * Static, so the pending-switch flag is shared by every instance of every subclass.
	 */
	public static boolean isChangeGroup = false;

	class MyBro extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions queue a GET_LIST reload at the current mPageCur; the page number is not
			// reset here.
			if(intent.getAction().equalsIgnoreCase("END_CTRIP_GROUP") || intent.getAction().equalsIgnoreCase("CTRIP_CREATE_GROUP_SUCCESS")) {
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(new CTripCarListTask(GET_LIST, getIdentification()));
			}
		}

	}

	/**
	 * Last submitted search key, compared in searchEditorAction to skip repeats; curSearchKey is
	 * the key being submitted.
	 */
	private String hisSearchKey = "";
	private String curSearchKey = "";
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int len = msg.arg1;
				if (isSearch && len == 0) {
					isSearch = false;
					mListView.setVisibility(View.VISIBLE);
					mNoData.setVisibility(View.GONE);
					if (getType() == 3) {
						mCTripJingHuaAdapter.recyle();
						if (mTempList != null && mTempList.size() > 0)
							mCTripJingHuaAdapter.addList(mTempList, true);
					} else {
						mAdapter.recyle();
						if (mTempList != null && mTempList.size() > 0)
							mAdapter.addList(mTempList, true);
					}
					curSearchKey = "";
					hisSearchKey = "";
				}
				break;
			case 1:
				mPageCur = 1;
				isSearch = true;
				if (getType() == 3)
					mCTripJingHuaAdapter.recyle();
				else
					mAdapter.recyle();
				AsynApplication.TaskManager.getInstance().addTask(
						new CTripCarListTask(SEARCHKEY, getIdentification()));
				break;
			}
		}

	};
	
	private DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ConfigAdo.getCTripRecord(getActivity().getApplicationContext());
			isExitGroup = true;
			if(CTripHomeActivity.info2.user_id == UserBean.uid && CTripHomeActivity.info2.member_num == 1) { //创建者脱离，解散车队
				mCTripAdo.disbandMotorcade(CTripHomeActivity.info2.group_id);
			} else
				mCTripAdo.exitMotorcade(CTripHomeActivity.info2.group_id);
		}};

		private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isFilter = false;
				finish();
			}};
			
			public boolean onTouchEvent(MotionEvent event) {
				// On ACTION_DOWN with a focused view that has a window token, the keyboard is
				// hidden when the touch falls outside the focused EditText. It returns true only
				// in that case.
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) { //获得点击事件
					if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
						final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				        boolean isOpen = imm.isActive();
				        View v=getActivity().getCurrentFocus();
				        boolean isClickInput = isShouldHideInput(v, event);
				        if (isClickInput && isOpen && v!=null) { //判断隐藏输入法
				        	hideKeybroad();
				            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				            handled = true;
				        }
				    }
				}
				return handled;
			}
			
			private boolean isShouldHideInput(View v, MotionEvent event) {
		        // Compares the touch's raw coordinates with the EditText's rectangle from
		        // getLocationInWindow, and points on the border count as outside. Example: left
		        // 100 and width 200 give right 300, so x 150 returns false and x 300 returns true.
		        // A non-EditText view always returns false.
		        if (v != null && (v instanceof EditText)) { 
		            int[] leftTop = { 0, 0 };
		            //获取输入框当前的location位置
		            v.getLocationInWindow(leftTop);
		            int left = leftTop[0];
		            int top = leftTop[1];
		            int bottom = top + v.getHeight();
		            int right = left + v.getWidth();
		            if (event.getRawX() > left && event.getRawX() < right
		                    && event.getRawY() > top && event.getRawY() < bottom) { 
		                // 点击的是输入框区域，保留点击EditText的事件
		                return false;
		            } else {
		                return true;
		            }
		        }
		        return false;
		    }
	
	/**
	 * 加入班加同行
	 * @param groupBean
	 */
	@Override
	public void joinGroup(CTripGroupItemBean groupBean) {
		// curGroupBean and actionClass are set before any request so the reply is accepted and
		// refers to this group. Members go straight to the group screen. A group_id above 0 in
		// info2 means the user is already in a group, so the switch dialog is shown instead of a
		// direct join.
		curGroupBean = groupBean;
		actionClass = this.getClass().getName();
		isChangeGroup = false;
		if(groupBean.is_member == 1) //相关车队处理显示车队详情
			switchToGroupInfo();
		else if(CTripHomeActivity.info2 !=null){
			if(CTripHomeActivity.info2.group_id <= 0) {
				showProgressDialog();
				mCTripAdo.joinMotorcade(groupBean.group_id);
			} else {
				isChangeGroup = true;
				showSwitchGroupDialog();
			}
		}else {
			showProgressDialog();
			mCTripAdo.joinMotorcade(groupBean.group_id);
		}
	}

	/**
	 * 头像点击--》跳转个人信息
	 * @param userid
	 * @param username
	 */
	@Override
	public void switchToUserMessage(int userid, String username) {
		// Opens the user screen with request code 1, which onActivityResult does not test for.
		Bundle data = getExtrasData();
		data.putInt("user_id", userid);
		data.putString("user_name", username);
		redirectActivityForResult(UserDetailsActivity.class, data, 1);
	}

	
	@Override
	public void redirectGroupActivity(int groupid, String groupname, CTripGroupItemBean beanItem) {
		Bundle data = getExtrasData();
		data.putInt("group_id", groupid);
		data.putString("group_name", groupname);
		// The tapped row's flag is kept in curFlag and forwarded; beanItem is dereferenced, so it
		// must be non-null.
		curFlag = beanItem.flag;
		data.putString("curFlag", curFlag);
		redirectActivityForResult(CTripGroupInfoActivity.class, data, RESULT_OK);
	}

	@Override
	public void searchTextChanged(String key) {
		// Only the key length is sent, and the handler acts on it only when it is 0.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = key.length();
		mHandler.sendMessage(msg);
	}

	@Override
	public void searchEditorAction(String key) {
		// A non-empty key restarts the search only when it differs from the last one submitted.
		// Example: submitting "abc" twice runs one search; clearing the box resets hisSearchKey
		// through the handler, so "abc" runs again.
		if(!TextUtils.isEmpty(key)) {
			curSearchKey = key;
			if(TextUtils.isEmpty(hisSearchKey) || !hisSearchKey.equals(curSearchKey)) {
				mHandler.sendEmptyMessage(1);
			}
			hisSearchKey = key;
		} else
			showToast(R.string.nullkeyword);
	}

	@Override
	public void showSearchKeyBoard(EditText editView) {
		showKeybroad(editView);
	}
	
	private void fillGroupListView(List<CTripGroupItemBean> bean, int id) {
		// A null page turns load-more off and adds nothing. A page below ONE_PAGE_SIZE also turns
		// it off: 7 rows disable it, 10 rows enable it. Page 1 clears the adapter, and for
		// GET_LIST it also clears mTempList, which only collects non-search rows.
		if(bean == null) {
			mListView.setPullLoadEnable(false);
			return;
		}
		if(bean.size() > 0)
			mNoData.setVisibility(View.GONE);
		if(bean.size() < ONE_PAGE_SIZE)
			mListView.setPullLoadEnable(false);
		else {
			mListView.setPullLoadEnable(true);
		}
	
		if(getType() == 3) {
			if(mPageCur==1) {
				mCTripJingHuaAdapter.recyle();
				if(id == GET_LIST)
					mTempList.clear();
			}
			if(id == GET_LIST)
				mTempList.addAll(bean);
			mCTripJingHuaAdapter.addList(bean, true);
		}
		else {
			if(mPageCur==1) {
				mAdapter.recyle();
				if(id == GET_LIST)
					mTempList.clear();
			}
			if(id == GET_LIST)
				mTempList.addAll(bean);
			mAdapter.addList(bean, true);
		}
	}
	
	private void fillNearUserView(List<CTripNearPersonBean> bean) {
		// Only list types 1 and 2 have a near-user strip. It is recycled only while mPageCur is 1,
		// then given the new rows.
		if(getType() == 1 || getType() == 2) {
			if(mPageCur==1) {
				mAdapter.setNearUsersAdapterRecycle();
			}
			mAdapter.setNearUsersAdapter(bean);
		}
	}
	
	private void showSwitchGroupDialog() {
		((CTripHomeActivity)getActivity()).showRemindDialog(R.string.text, R.string.switch_group_remind, R.string.switch_line_str, 
				R.string.cancel, sureListener, cancelListener);
	}
	
	private void getLocateInfos() {
		// Province and city are copied only when location info exists; otherwise the earlier
		// values, possibly null, stay.
		mLocateInfo = mBDLocationUtil.getLocateBaseInfo();
		if(mLocateInfo != null) {
			mProvince = mLocateInfo.province;
			mCity = mLocateInfo.city;
		}
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}

	@Override
	public void setupListener() {
		
	}
	
	@Override
	public void onPause() {
		// Drops the join throttle and resets the static flags so the next visit starts clean, and
		// closes any open dialog.
		super.onPause();
		joinStateList = null;
		isFilter = false;
		isExitGroup = false;
		isJoinGroup = false;
		hideProgressDialog();
	}
	
	@Override
	public void onDetach() {
		if(myBro != null) {
			// Unregisters the receiver registered in initViews, and nulling it lets a later
			// initViews register it again.
			getActivity().unregisterReceiver(myBro);
			myBro = null;
		}
		super.onDetach();
	}
	
	private void delayShow(final String msg) {
		// Uses the same 500 ms delay as showMsgErrForApply before showing the error.
		mMainView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showErrorPrompt(msg);
			}
		}, 500);
	}
	
	private void updateMemberNum(int groupid) {
		// Sets is_member to 1 on the joined group and 0 on every other row, so at most one row
		// shows membership, then redraws.
		for(int i=0;i<mAdapter.getItems().size();i++) {
			if(groupid == ((CTripGroupItemBean) mAdapter.getItems().get(i)).group_id) {
				((CTripGroupItemBean) mAdapter.getItems().get(i)).is_member = 1;
			} else
				((CTripGroupItemBean) mAdapter.getItems().get(i)).is_member = 0;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void showBanniTongXingList(CTripGroupItemJson mGroupJson, int id) {
		// Code 0 with rows fills the list. Code 404 on a later page turns load-more off and shows
		// "no more", keeping the page number. Any other code steps the page back. Example: page 1
		// with code 0 and empty data shows the no-data text.
		if (mGroupJson.code == 0) { //0 success 404 null data
			Log.v("how", "CTrip get params success , Id is " + id + " ...");
			if(mGroupJson.data != null && mGroupJson.data.size() > 0) {
				fillGroupListView(mGroupJson.data, id);
			}
		} else if(mGroupJson.code == 404) {
			if(mPageCur > 1) {
				Log.v("how", "CTrip get params error , Id is " + id + " 404 ...");
				mListView.setPullLoadEnable(false);
				showToast(R.string.nomore);
			}
		} else if(mPageCur > 1) {
			mPageCur--;
		}
		if(mPageCur==1 && (mGroupJson.data == null || mGroupJson.data.size() == 0)) {
			mNoData.setText(getNoDataRemind());
			mNoData.setVisibility(View.VISIBLE);
		}
	}
	
	private void showNearPeople(CTripNearPersonJson nearPeopleJson, int type) {
		// Only code 0 with non-null data is cached, under the key for type 1 or 2, and shown. Type
		// 3 caches nothing, and fillNearUserView skips it.
		if(nearPeopleJson.code == 0) {
			if(nearPeopleJson.data != null) {
				if(type == 1)
					baseMainACache.put("JINXINGCTripNearPersonJson", nearPeopleJson);
				else if(type == 2)
					baseMainACache.put("BAOMINGCTripNearPersonJson", nearPeopleJson);
				fillNearUserView(nearPeopleJson.data);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
