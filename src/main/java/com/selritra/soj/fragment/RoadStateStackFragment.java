/*
 * Shows a list of road-condition reports, or a list of followed road conditions when getType()
 * returns 3, and lets the user like, comment on, reply to and tip reports with flowers. Each
 * refresh and user action becomes an RSDetailTask queued on the shared
 * AsynApplication.TaskManager. doTask makes the RoadStateAdo call, and refreshUI receives the task
 * id and its result. Subclasses supply the query bean, the list type and the top and bottom bar
 * views. The last good list responses are kept in baseMainACache and drawn at startup, before the
 * network reload arrives.
 */
package com.selritra.soj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.cim.client.android.CIMConnectorManager;
import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.UserBean;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;
import com.selritra.common.bean.road.RoadStateDetails;
import com.selritra.common.bean.road.RoadStateDiscussJson;
import com.selritra.common.bean.road.RoadStateFocusJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.roadstate.RoadStateFollowIndexActivity;
import com.selritra.soj.adapter.RoadStateCategoryAdapter;
import com.selritra.soj.adapter.RoadStateQueryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.dialog.IFlowerListener;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.XListView;

import java.util.List;

/**
 * Subclasses choose which list is shown through getType and supply the paging state through
 * getRSQueryBeanNew. That bean is read when building requests and when rolling back a failed
 * load-more.
 */
public abstract class RoadStateStackFragment extends MainFragment implements
		IUIController, RoadStateQueryAdapter.OnRSQueryListener,
		XListView.IXListViewListener, IFlowerListener {

	/**
	 * Request codes checked in onActivityResult; a RESULT_OK return with either code triggers
	 * callInterface to reload.
	 */
	public static final int INTO_LUKUANGDETAILS = 321;
	public static final int INTO_GUANGBODETAILS = 322;

	private static final int ONE_PAGE_SIZE = 10;// 每页请求的数量
	/**
	 * A result with this request code only turns off the adapter's comment-click switch, whatever
	 * the result code.
	 */
	private static final int READ_USERDETAILS = 1;
	private static final int CONFIRM_ADDFOCUS = 2;

	private View mMainView;
	private ImageView mReturnTop;
	private XListView mListViewNew;
	private XListView mListViewFocus;
	private TextView mNodata;
	private EditText mInputContent;
	private LinearLayout mInputLayout;
	private Button mAddFocusBtn;
	private Button mSend;
	private RoadStateQueryAdapter mAdapterNew;
	private RoadStateCategoryAdapter mAdapterFocus;
	private RoadStateAdo mRoadStateAdo;
	/**
	 * Score of the latest flower tip. Each RSDetailTask copies this value when it is constructed,
	 * and it comes back in the COMMIT_TIPS result.
	 */
	private int mScore = 1;
	private String mCommentContent;
	/**
	 * Id of the report or comment the open input box answers; set by showInputContent and sent by
	 * the send button.
	 */
	private int mCommentId;
	private LKBaseRecommendedRoadJson mRecommendedRoadJson;
	/**
	 * List position of the latest flower tip, copied into each RSDetailTask like mScore and used
	 * by refreshUI to find the tipped item.
	 */
	private int mFlowerPosition = 0;

	private BDLocationUtil mBDLocationUtil;
	/**
	 * Adapter position of the item whose comment, reply or user name was last tapped; -1 before
	 * any tap. refreshUI appends a returned comment to the item at this position.
	 */
	private int mListLastTouchPosition = -1;

	/**
	 * Page counter for the followed list; reset to 1 on pull-refresh and on resume, and
	 * incremented on load-more and in refreshData.
	 */
	private int mPageCurFocus = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering before any task is queued lets results reach refreshUI; onDetach removes the
		// registration.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.rs_list, null);

		mReturnTop = (ImageView) mMainView.findViewById(R.id.top);
		mListViewNew = (XListView) mMainView.findViewById(R.id.list24);
		mListViewFocus = (XListView) mMainView.findViewById(R.id.listfocus);
		mInputContent = (EditText) mMainView.findViewById(R.id.inputcontent);
		mInputLayout = (LinearLayout) mMainView.findViewById(R.id.inputlayout);
		mNodata = (TextView) mMainView.findViewById(R.id.nodata);
		mAddFocusBtn = (Button) mMainView.findViewById(R.id.addfocusbtn);
		mSend = (Button) mMainView.findViewById(R.id.send);
		// The query adapter reports likes, comments, user-name taps and flower tips back through
		// this fragment's listener methods.
		mAdapterNew = new RoadStateQueryAdapter(getActivity(), this, this);
		mAdapterFocus = new RoadStateCategoryAdapter(getActivity(),
				getActivity(), true);

		mRoadStateAdo = new RoadStateAdo(getActivity());
		mBDLocationUtil = BDLocationUtil.newInstance(getActivity()
				.getApplicationContext(), null);

		getArguments();

		return mMainView;
	}

	@Override
	public String getIdentification() {
		// Every RSDetailTask created here passes this value as its identification.
		return null;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		// The button starts hidden; the shared scroll listener shows it once a list scrolls past
		// its fifth row.
		mReturnTop.setVisibility(View.GONE);
		mListViewNew.setPullLoadEnable(true);
		mListViewNew.setPullRefreshEnable(true);
		mListViewNew.setXListViewListener(this);
		mListViewNew.setAdapter(mAdapterNew);
		mListViewNew.setOnScrollListener(mScrollListener);
		mListViewNew.setEmptyView(mNodata);// 设置空view提示
		mListViewFocus.setPullLoadEnable(true);
		mListViewFocus.setPullRefreshEnable(true);
		mListViewFocus.setXListViewListener(this);
		mListViewFocus.setAdapter(mAdapterFocus);
		mListViewFocus.setOnScrollListener(mScrollListener);
		mListViewFocus.setEmptyView(mNodata);// 设置空view提示

		// Cached responses from the last successful load are drawn first, so the lists are filled
		// while the network request runs.
		LuKuangListDetailsJson listJson = (LuKuangListDetailsJson) baseMainACache
				.getAsObject("LuKuangListDetailsJson");
		if (listJson != null) {
			showAllLuKuang(listJson);
		}
		RoadStateFocusJson focusJson = (RoadStateFocusJson) baseMainACache
				.getAsObject("RoadStateFocusJson");
		if (focusJson != null) {
			showGuanZhuRoadState(focusJson);
		}

		// A fresh load is queued only when the network is up, and the progress dialog is shown
		// here only if nothing was cached. refreshData(-1) takes the full-reload branch for the
		// new list.
		if (CIMConnectorManager.netWorkAvailable(getActivity())) {
			if (listJson == null) {
				showProgressDialog();// 开始加载数据
			}
			refreshData(-1);
		}

		// 发送评论点击事件
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true: 评论路况, false: 回复评论
				boolean commentWhat = true;
				// The Boolean tag set by showInputContent chooses between commenting on a report
				// (true) and replying to a comment (false). With no Boolean tag it defaults to a
				// report comment.
				if (v.getTag() instanceof Boolean) {
					commentWhat = (Boolean) v.getTag();
				}
				// Empty input does nothing, so the keyboard stays open.
				if (mInputContent.getText().length() > 0) {
					mCommentContent = mInputContent.getText().toString();
					if (commentWhat) {
						AsynApplication.TaskManager.getInstance().addTask(
								new RSDetailTask(
										RSDetailTask.COMMENT_REPORT,
										getIdentification(), mCommentId,
										mCommentContent));
					} else {
						AsynApplication.TaskManager.getInstance().addTask(
								new RSDetailTask(
										RSDetailTask.COMMENT_COMMENT,
										getIdentification(), mCommentId,
										mCommentContent));
					}

					// 隐藏键盘
					hideKeybroad();
				}

			}

		});

		mMainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards the touch to the host activity and returns false, so the views under
				// the root still get the event.
				getActivity().onTouchEvent(event);
				return false;
			}

		});

		// 返回顶部
		mReturnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 shows the followed list, so that is the list scrolled to the top.
				if (getType() == 3) {
					mListViewFocus.smoothScrollToPosition(0);
				} else {
					mListViewNew.smoothScrollToPosition(0);
				}
			}
		});
		mAddFocusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = getExtrasData();
				data.putString("from", "RoadStateStackFragment");
				data.putString("back_title", "路况");
				redirectActivity(RoadStateFollowIndexActivity.class, data);
			}
		});
	}

	@Override
	public void setupListener() {

	}

	/**
	 * 列表滚动监听，控制返回顶部按钮的显示
	 */
	private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// With firstVisibleItem 5 the button appears; at 4 or less it is hidden. Both lists
			// share this listener, so whichever list is scrolling drives the button.
			if (firstVisibleItem > 4) {
				mReturnTop.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem <= 4) {
				mReturnTop.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	/**
	 * 显示评论框
	 * 
	 * @param isCommentReport
	 *            确定回复一个路况，还是回复一个评论类型
	 * @param id
	 *            路况或评论id
	 */
	private void showInputContent(boolean isCommentReport, int id, String type) {
		mCommentId = id;
		mInputContent.setText("");
		// A reply passes the replied user's name, which becomes the hint; a report comment passes
		// an empty type and gets the default hint.
		if (!TextUtils.isEmpty(type))
			mInputContent.setHint(type);
		else
			mInputContent.setHint(R.string.typemessage);
		// The send click handler reads this tag to choose COMMENT_REPORT or COMMENT_COMMENT, and
		// sends mCommentId set above.
		mSend.setTag(isCommentReport);
		mInputLayout.setVisibility(View.VISIBLE);
		mInputContent.requestFocus();
		showKeybroad(mInputContent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the user details page only resets the comment switch. Other requests
		// reload only when the result is RESULT_OK.
		if (requestCode == READ_USERDETAILS) {
			mAdapterNew.setmCommentClickSwitch(false);
		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == INTO_LUKUANGDETAILS) {
					callInterface();
				} else if (requestCode == INTO_GUANGBODETAILS) {
					callInterface();
				} else if (requestCode == 12211) {// 路况吐槽
					callInterface();
				}
			}
		}
	}

	private void callInterface() {
		// Only subclasses that also implement RSPagerCallFragment reload here, through
		// onSelected(0, -1); for others the result is ignored.
		if (this instanceof RSListenerManager.RSPagerCallFragment) {
			((RSListenerManager.RSPagerCallFragment) this).onSelected(0, -1);
		}
	}

	/**
	 * 填充数据
	 */
	private void fillListView(LuKuangListDetailsJson mLuKuangListDetailsJson,
			RoadStateQueryAdapter adapter, boolean isClear) {
		// isClear empties the adapter before adding. A first page (page_cur 1) also empties it, so
		// a page-one response replaces the list instead of being appended.
		if (isClear) {
			adapter.recyle();
		}
		// A rows_count of 1 turns off load-more for the new list.
		if (mLuKuangListDetailsJson.rows_count == 1) {
			mListViewNew.setPullLoadEnable(false);
		}
		if (mLuKuangListDetailsJson.page_cur == 1) {
			adapter.recyle();
		}
		adapter.addList(mLuKuangListDetailsJson.report_ld, true);
		if (adapter.getCount() <= 0) {
			setListViewVis(View.GONE);
		} else {
			setListViewVis(View.VISIBLE);
		}
		// The bottom bar gets city, district and street joined with no separator, and empty parts
		// are skipped. For example, city "A", no district and street "B" give "AB". With no
		// location fix the bottom bar is not updated.
		LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
		if (locate != null) {
			String position = (TextUtils.isEmpty(locate.city) ? "" : locate.city)
					+ (TextUtils.isEmpty(locate.district) ? "" : locate.district)
					+ (TextUtils.isEmpty(locate.street) ? "" : locate.street);
			updateBottomBarView(mLuKuangListDetailsJson, position);
		}
	}

	/**
	 * 填充关注路况数据
	 */
	private void fillFocusListView(RoadStateFocusJson mLuKuangListDetailsJson,
			RoadStateCategoryAdapter adapter, boolean isClear) {
		if (isClear) {
			adapter.recyle();
		}
		// With fewer than 10 followed items, for example 7, load-more is switched off here.
		if (mLuKuangListDetailsJson.msg_ld.size() < 10) {
			mListViewFocus.setPullLoadEnable(false);
		}
		adapter.addList(mLuKuangListDetailsJson.msg_ld, true);
		// An empty followed list hides the list and shows the add-follow button together with the
		// follow-specific empty text.
		if (adapter.getCount() <= 0) {
			mListViewFocus.setVisibility(View.GONE);
			mAddFocusBtn.setVisibility(View.VISIBLE);
			mNodata.setText(getString(R.string.focus_nodata_remind_str));
		} else {
			mListViewFocus.setVisibility(View.VISIBLE);
			mAddFocusBtn.setVisibility(View.GONE);
			mListViewFocus.setPullLoadEnable(false);
		}
	}

	private void setListViewVis(int visibility) {
		mListViewNew.setVisibility(visibility);
	}

	/**
	 * Type 3 clears the followed adapter and queues the followed list. Otherwise only a
	 * whatRefresh of -1 or less does anything: it reloads the new list and queues an UPDATE_USER
	 * task for the user's points, flowers and medals.
	 */
	protected void refreshData(int whatRefresh) {
		if (getType() == 3) {
			mListViewNew.setVisibility(View.GONE);
			mListViewFocus.setVisibility(View.VISIBLE);// 首先显示关注列表
			mListViewFocus.setPullLoadEnable(true);
			mAdapterFocus.recyle();
			mPageCurFocus++;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_ROADSTATELIST,
							getIdentification(), 0, null));
		} else {
			if (whatRefresh <= -1) {// 需要刷新24
				mListViewNew.setPullLoadEnable(true);
				RSQueryBean mRSQ24 = getRSQueryBeanNew();
				// page_cur is advanced before the task is queued, because doTask reads the same
				// bean when building the request.
				mRSQ24.page_cur++;
				showProgressDialog();
				AsynApplication.TaskManager.getInstance().addTask(
						new RSDetailTask(RSDetailTask.GET_RSLIST_NEW,
								getIdentification(), 0, null));
						AsynApplication.TaskManager.getInstance()
								.addTask(
										new RSDetailTask(
												RSDetailTask.UPDATE_USER,
												getIdentification(), 0, null));
			}

		}
	}

	@Override
	public void refreshUI(int id, Object data) {
		// Every result, failures included, first dismisses the progress dialog and ends the
		// pull-refresh or load-more state of both lists.
		hideProgressDialog();
		mListViewNew.stopOperation();
		mListViewFocus.stopOperation();
		// A null result means the task produced nothing. For a load-more, the page counter raised
		// in onLoadMore is stepped back, for example from 3 to 2, so the next pull asks for the
		// same page again.
		if (data == null) {
			if (id == RSDetailTask.GET_RSLIST_NEW_LOAD)
				getRSQueryBeanNew().page_cur--;
			return;
		}
		if (id == RSDetailTask.GET_RSLIST_NEW) {
			LuKuangListDetailsJson mLuKuangListDetailsJson = (LuKuangListDetailsJson) data;
			showAllLuKuang(mLuKuangListDetailsJson);
		} else if (id == RSDetailTask.GET_RSLIST_NEW_LOAD) {
			LuKuangListDetailsJson mLuKuangListDetailsJson = (LuKuangListDetailsJson) data;
			// An empty page ends paging: the user is told there is no more, and load-more is
			// disabled.
			if (mLuKuangListDetailsJson.report_ld != null
					&& mLuKuangListDetailsJson.report_ld.size() > 0) {
				fillListView(mLuKuangListDetailsJson, mAdapterNew,
						false);
			} else {
				showInfoPrompt(getResourceString(R.string.nomore));
				mListViewNew.setPullLoadEnable(false);
			}
		} else if (id == RSDetailTask.GET_RSLIST_NEW_FIRST) {
			LuKuangListDetailsJson mLuKuangListDetailsJson = (LuKuangListDetailsJson) data;
			if (mLuKuangListDetailsJson.report_ld != null
					&& mLuKuangListDetailsJson.report_ld.size() > 0) {
				fillListView(mLuKuangListDetailsJson, mAdapterNew,
						false);
			} else {
				mListViewNew.setPullLoadEnable(false);
			}
		} else if (id == RSDetailTask.PRESS_LIKE) {// 点赞
			mAdapterNew.notifyDataSetChanged();
		} else if (id == RSDetailTask.COMMENT_REPORT
				|| id == RSDetailTask.COMMENT_COMMENT) {// 点评
			// The returned comment is appended to the discussion list of the item at
			// mListLastTouchPosition, which was set when its comment or reply was tapped.
			RoadStateDiscussJson json = (RoadStateDiscussJson) data;
			((RoadStateDetails) mAdapterNew.getItem(mListLastTouchPosition)).discuss_ld
					.add(json.discuss_ld);
			mAdapterNew.notifyDataSetChanged();
			if (id == RSDetailTask.COMMENT_COMMENT) {
				showTip("回复成功！");
			} else {
				showTip("评论成功！");
			}
		} else if (id == RSDetailTask.GET_RECOMMENDED_LIST) {// 获取推荐路况列表
			mRecommendedRoadJson = (LKBaseRecommendedRoadJson) data;
			updateTopBarView(mRecommendedRoadJson);
		} else if (id == RSDetailTask.COMMIT_TIPS) {// 赠送花提示
			// The array built in doTask: the server response, then the tipped score, then the list
			// position.
			Object[] tip = (Object[]) data;
			BaseJson mBaseJson = (BaseJson) tip[0];
			int tipScore = (Integer) tip[1];
			int tipPosition = (Integer) tip[2];

			// On success the tipped item gains the tipped score in flowers and the same amount
			// leaves the user's balance, floored at 0; for example a balance of 3 with a score of
			// 5 ends at 0, not -2.
			if (mBaseJson.code == 0) {
				List<RoadStateDetails> lists = mAdapterNew.getItems();
				RoadStateDetails mDetails = lists.get(tipPosition);
				mDetails.flower_num += tipScore;
				mAdapterNew.setItems(lists);
				UserBean.flowers -= tipScore;

				if (UserBean.flowers < 0)
					UserBean.flowers = 0;
			} else {
				showInfoPrompt(mBaseJson.msg_err);
			}
		} else if (id == RSDetailTask.GET_ROADSTATELIST) {// 获取关注路况列表
			RoadStateFocusJson json = (RoadStateFocusJson) data;
			showGuanZhuRoadState(json);
		} else if (id == RSDetailTask.UPDATE_USER) {
			// Points, flowers and medals are copied into the static UserBean fields only when the
			// code is 0.
			PointInfo info = (PointInfo) data;
			if (info.code == 0) {
				UserBean.scores = info.points;
				UserBean.flowers = info.flower;
				UserBean.mentals = info.medal;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	/**
	 * 用户详情
	 * 
	 * @param userName
	 * @param userId
	 */
	private void gotoUserDetailsPage(String userName, int userId) {
		// Opens the user details page with the road-state title as the extras title.
		Bundle data = getExtrasNewData(R.string.roadstate_title);
		gotoUserDetails(data, userId, userName);
	}

	@Override
	public void onLikeClick(int position, int id) {
		// Only the report id is sent; the list is redrawn when the PRESS_LIKE result arrives.
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.PRESS_LIKE, getIdentification(),
						id, null));
	}

	@Override
	public void onUserNameClick(int position, String userName, int userId) {
		mListLastTouchPosition = position;
		gotoUserDetailsPage(userName, userId);
	}

	@Override
	public void onReportCommentClick(int positon, int id) {
		mListLastTouchPosition = positon;
		showInputContent(true, id, "");
	}

	@Override
	public void onReplyCommentClick(int positon, int id, String userName) {
		mListLastTouchPosition = positon;
		showInputContent(false, id, userName);
	}

	@Override
	public void onSendFlowerTip(int id, int score, int positon) {
		// The task built below takes its score and position from these two fields. The COMMIT_TIPS
		// result then indexes the adapter with that position.
		mScore = score;
		mFlowerPosition = positon;
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.COMMIT_TIPS, getIdentification(),
						id, null));
	}

	@Override
	public void showFlowerTip(String s) {
		showInfoPrompt(s);
	}

	/**
	 * 键盘隐藏
	 */
	@Override
	public void onKeybroadHide() {
		super.onKeybroadHide();
		// Hides the comment input box along with the keyboard; the null check allows the call
		// before initViews has set the layout.
		if (mInputLayout != null) {
			mInputLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * On a press outside the focused EditText that does not hit the send button, hides the
	 * keyboard and returns true. Every other event returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// 键盘隐藏
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isClickSend = isClickSend(mSend, event);
				boolean isOpen = imm.isActive();
				View v = getActivity().getCurrentFocus();
				if (!isClickSend) {
					boolean isClickInput = isShouldHideInput(v, event);
					if (isClickInput && isOpen && v != null) {
						hideKeybroad();
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	/**
	 * 判断是否点击了发送按钮
	 */
	private boolean isClickSend(View v, MotionEvent event) {
		// Compares the raw touch point with the button's window position, and edge points count as
		// outside. For a button at left 100 and width 50, x of 100 or 150 is outside and x of 120
		// is inside.
		if (v != null && (v instanceof Button)) {
			int[] leftTop = { 0, 0 };
			//获取按钮当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			float x = event.getRawX();
			float y = event.getRawY();
			if (x > left && x < right && y > top && y < bottom) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断焦点是否为输入框且点击位置在输入框之外
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the press lands outside its
		// bounds. A focus that is not an EditText returns false, so the keyboard is kept.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			float x = event.getRawX();
			float y = event.getRawY();
			if (x > left && x < right && y > top && y < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts paging at page 1 for whichever list getType selects.
		// GET_RSLIST_NEW goes through showAllLuKuang, which replaces the adapter contents.
		if (getType() == 3) {
			mPageCurFocus = 1;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_ROADSTATELIST,
							getIdentification(), 0, null));
		} else {
			RSQueryBean mRSQ24 = getRSQueryBeanNew();
			mRSQ24.page_cur = 1;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_RSLIST_NEW,
							getIdentification(), 0, null));
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more advances the page before queuing. The new list uses GET_RSLIST_NEW_LOAD, so
		// refreshUI appends the page or rolls the counter back on failure.
		if (getType() == 3) {
			mPageCurFocus++;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_ROADSTATELIST,
							getIdentification(), 0, null));
		} else {
			RSQueryBean mRSQ24 = getRSQueryBeanNew();
			mRSQ24.page_cur++;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_RSLIST_NEW_LOAD,
							getIdentification(), 0, null));
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The location helper follows the fragment's lifecycle through onResume, onPause, onStop
		// and onDestroy.
		mBDLocationUtil.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBDLocationUtil.onResume(null);

		// The followed list is cleared and reloaded from page 1 each time the fragment resumes.
		if (getType() == 3) {
			mAdapterFocus.recyle();
			mPageCurFocus = 1;
			AsynApplication.TaskManager.getInstance().addTask(
					new RSDetailTask(RSDetailTask.GET_ROADSTATELIST,
							getIdentification(), 0, null));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
	}

	/**
	 * Called with each recommended-road result so the subclass can fill its top bar.
	 */
	public abstract void updateTopBarView(LKBaseRecommendedRoadJson json);

	/**
	 * Called after each new-list fill with the response and the joined location text.
	 */
	public abstract void updateBottomBarView(LuKuangListDetailsJson json,
			String name);

	/**
	 * The paging code increments page_cur on the returned bean, and doTask reads page_cur from a
	 * later call, so both calls must see the same page value.
	 */
	public abstract RSQueryBean getRSQueryBeanNew();

	/**
	 * A value of 3 selects the followed list; any other value uses the new list.
	 */
	public abstract int getType();

	/**
	 * One queued operation. mId selects which RoadStateAdo call doTask makes and is also the id
	 * refreshUI switches on. rcid is the report or comment id and content is the comment text; the
	 * list tasks pass 0 and null.
	 */
	class RSDetailTask extends ITask {
		public static final int GET_RSLIST_NEW = 134;// 刷新路况列表
		public static final int GET_RSLIST_NEW_LOAD = 1441;// 加载更多
		public static final int GET_RSLIST_NEW_FIRST = 233;
		public static final int PRESS_LIKE = 2;// 点赞
		public static final int COMMENT_REPORT = 4;// 评论
		public static final int COMMENT_COMMENT = 3;// 回复评论
		public static final int GET_RECOMMENDED_LIST = 301;// 获取推荐路况
		public static final int COMMIT_TIPS = 302;// 送花
		private static final int GET_ROADSTATELIST = 303;// 获取关注路况列表
		private static final int UPDATE_USER = 304;// 更新用户积分信息
		private int rcid;
		private String content;
		/**
		 * These initializers copy the fragment's tip fields when the task is constructed, so later
		 * tips do not change a task already queued.
		 */
		private int score = mScore;
		private int position = mFlowerPosition;

		public RSDetailTask(int id, String identification, int rcid,
				String content) {
			super(id, identification);
			this.rcid = rcid;
			this.content = content;
		}

		@Override
		public Object doTask() {
			Object result = null;
			// All three list ids build the same request from the subclass's query bean; they
			// differ only in how refreshUI uses the result.
			if (mId == GET_RSLIST_NEW || mId == GET_RSLIST_NEW_LOAD
					|| mId == GET_RSLIST_NEW_FIRST) {
				RSQueryBean mRSQ24 = getRSQueryBeanNew();
				result = mRoadStateAdo.getRoadStateList(mRSQ24.type,
						mRSQ24.typeval, mRSQ24.category, mRSQ24.favid,
						mRSQ24.page_cur, mRSQ24.page_size, mRSQ24.lat,
						mRSQ24.lng, mRSQ24.province, mRSQ24.city);
			} else if (mId == PRESS_LIKE) {
				result = mRoadStateAdo.likeRoadState(rcid);
			} else if (mId == COMMENT_REPORT) {
				result = mRoadStateAdo.commentRoadState(rcid, content);
			} else if (mId == COMMENT_COMMENT) {
				result = mRoadStateAdo.commentRoadStateComment(rcid, content);
			} else if (mId == GET_RECOMMENDED_LIST) {
				// Province and city come from the current location fix.
				LocateBaseInfo baseInfo = mBDLocationUtil.getLocateBaseInfo();
				result = mRoadStateAdo.getRecommendedRoadList(
						baseInfo.province, baseInfo.city);
			} else if (mId == COMMIT_TIPS) {
				// The score and position are taken when the task is created, so onSendFlowerTip
				// must assign them before adding the task.
				Object tip = mRoadStateAdo.giveFlowersTip(rcid, score);
				// A null server reply leaves the result null, which refreshUI treats as nothing to
				// show.
				if (tip != null) {
					result = new Object[] { tip, score, position };
				}
			} else if (mId == GET_ROADSTATELIST) {
				result = mRoadStateAdo.getRoadStateFocusList(0);
			} else if (mId == UPDATE_USER) {
				// Exceptions from creating or calling the user center are printed, and the result
				// stays null.
				try {
					UserCenterAdo userCenterAdo = new UserCenterAdo(
							getActivity().getApplicationContext());
					if (userCenterAdo != null) {
						result = userCenterAdo.getUserPointInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return result;
		}

	}

	private void showAllLuKuang(LuKuangListDetailsJson mLuKuangListDetailsJson) {
		// Only a code 0 response is cached and shown, replacing the adapter contents. Code 401
		// opens the application's bad-token dialog; other codes change nothing.
		if (mLuKuangListDetailsJson.code == 0) {
			baseMainACache.put("LuKuangListDetailsJson",
					mLuKuangListDetailsJson);

			fillListView(mLuKuangListDetailsJson, mAdapterNew,
					true);
		}else if(mLuKuangListDetailsJson.code == 401){
			AsynApplication.getInstance().showBadTokenDialog(getActivity().getApplicationContext(),getActivity());
		}
	}

	private void showGuanZhuRoadState(RoadStateFocusJson json) {
		// A code 0 response is cached before display. A missing item list or a non-zero code shows
		// the add-follow button and the follow-specific empty text instead.
		if (json.code == 0) {
			baseMainACache.put("RoadStateFocusJson", json);
			if (json != null && json.msg_ld != null) {
				fillFocusListView(json, mAdapterFocus, true);
			} else {// 无关注路况
				mListViewFocus.setVisibility(View.GONE);
				mAddFocusBtn.setVisibility(View.VISIBLE);
				mNodata.setText(getString(R.string.focus_nodata_remind_str));
			}
		} else {
			mListViewFocus.setVisibility(View.GONE);
			mAddFocusBtn.setVisibility(View.VISIBLE);
			mNodata.setText(getString(R.string.focus_nodata_remind_str));
		}
	}

}
