/*
 * Base fragment for a question detail screen. It loads the question and its paged discussion list
 * by queuing DetailContentsTask jobs on AsynApplication.TaskManager, and handles each result in
 * refreshUI according to the task id. It registers as a UI controller on attach and unregisters on
 * detach. Subclasses supply the query beans (questionId, page_cur, page_size), show the favorite
 * state and open user pages. Adapter callbacks record the touched row and a reply target in
 * mDiscussId and open the input bar; the send button then posts a comment with mQuestionId and
 * mDiscussId. mIsWish, taken from the loaded details and changed only by successful favorite
 * responses, decides whether the favorite action adds or removes.
 */
package com.selritra.soj.activites.ridershelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selritra.common.ado.DetailsAdo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussBean;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussJson;
import com.selritra.common.bean.ridershelp.RidersHelpDiscussSingleJson;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.adapter.DetailContentsQueryAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.DetailsQueryBean;
import com.selritra.soj.view.XListView;

import java.util.List;

public abstract class DetailsPagerBaseFragment extends MainFragment implements IUIController,
	DetailContentsQueryAdapter.OnRSQueryListener, XListView.IXListViewListener,IDetailsFavorite{
    
	/**
	 * One task class serves every request kind, and doTask branches on mId. The meaning of mId1
	 * and mId2 depends on that kind: question and discussion ids for comments and adoption, and
	 * only the question id for favorites. An id matching no branch returns null.
	 */
	class DetailContentsTask extends ITask {

		public static final int GET_DETAIL_CONTENTS = 112;

		public static final int GET_DETAIL_ADOPT_ANSWER = 114;

		public static final int GET_DETAIL_COMMIT_ANSWER = 115;

		public static final int GET_DETAIL_SINGLE_QUESTION_LIST = 116;
		
		public static final int GET_DETAIL_ADD_FAV = 118;
		
		public static final int GET_DETAIL_REMOVE_FAV = 119;

		public static final int GET_DETAILS_COMMENT =5;

		private int mId1;

		private int mId2;
		
		private String mComments;

		public DetailContentsTask(int id, String identification, int id1,
				int id2,String comments) {
			super(id, identification);
			mId1 = id1;
			mId2 = id2;
			mComments=comments;
			// Constructing a task shows the progress dialog, and refreshUI hides it when a result
			// of any kind arrives.
			showProgressDialog();
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == GET_DETAIL_CONTENTS) {
				// Detail and list requests read their ids and paging from the subclass's query
				// beans when the task runs, not from mId1 or mId2, which callers pass as 0.
				DetailsQueryBean mDetailsBean = getDetailsQueryBean();
				obj = mDetailsAdo.getDetails(mDetailsBean.questionId);
			} else if (mId == GET_DETAIL_SINGLE_QUESTION_LIST) {
				DetailsQueryBean mDiscussBean = getDiscussQueryBean();
				obj = mDetailsAdo.getDiscuss(mDiscussBean.questionId,
						mDiscussBean.page_cur, mDiscussBean.page_size);
			} else if (mId == GET_DETAILS_COMMENT) {
				obj = mDetailsAdo.sendCommentDetails(mId1, mId2,mComments, null,null);
			} else if (mId == GET_DETAIL_ADOPT_ANSWER) {
				obj = mDetailsAdo.adoptAnswer(mId1,mId2);
			} else if(mId == GET_DETAIL_ADD_FAV){
				obj = mDetailsAdo.doDetailFavorite(mId1,true);
			} else if(mId == GET_DETAIL_REMOVE_FAV){
				obj = mDetailsAdo.doDetailFavorite(mId1,false);
			}
			return obj;
		}
	}

    private View mMainView = null;

    private XListView mListView = null;

    private TextView mNodata = null;

    private DetailContentsQueryAdapter mAdapter;

    /**
     * The first element of the last detail response; updateViews reads its title, solved flag and
     * header data.
     */
    private RidersHelpDetailsBean localDetailsBean = null;

    private RidersHelpDiscussBean localDiscussBean = null;

    private int mUserId = 0;

    private String mNickName = "";

    /**
     * Starts from the "questionid" argument and is overwritten by the id in the loaded details.
     */
    private int mQuestionId = 0;

    /**
     * Zero unless a reply was clicked; it is sent with the next comment and reset to 0 once that
     * comment is posted.
     */
    private int mDiscussId = 0;

    private EditText mInputContent;

    private String mCommentContent;

    private LinearLayout mInputLayout;

    private Button mSend;

    private ImageView mReturnTop;

    private DetailsAdo mDetailsAdo;

    /**
     * 1 or 0 as in the details bean; any non-zero value counts as favorited and makes doFavorite
     * queue a removal.
     */
    private int mIsWish = 0;

    /**
     * Server total of discussion rows; it is compared with the adapter's count to decide whether a
     * new comment can be appended locally.
     */
    private int mDiscussRowCount = 0;

    /**
     * Row last touched in an adapter callback, or -1 before any touch.
     */
    private int mListLastTouchPosition = -1;

    private TextView mDetailTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers so task results reach refreshUI; onDetach undoes this.
        AsynApplication.TaskManager.getInstance().registerUIController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data == null) {
            mQuestionId = 0;
        } else {
            // getInt gives 0 when the key is absent.
            mQuestionId = data.getInt("questionid");
        }
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mMainView = LayoutInflater.from(getActivity()).inflate(
                R.layout.detail_page_fragment, null);

        mListView = (XListView) (mMainView
                .findViewById(R.id.detailcontents_list));
        mNodata = (TextView) (mMainView.findViewById(R.id.details_nodata));
        mReturnTop = (ImageView) (mMainView.findViewById(R.id.top));
        mSend = (Button) (mMainView.findViewById(R.id.send));
        mInputContent = (EditText) (mMainView.findViewById(R.id.inputcontent));
        mInputLayout = (LinearLayout) mMainView.findViewById(R.id.inputlayout);
        mDetailTitle = (TextView) mMainView.findViewById(R.id.detail_title);
        // The data access object is created here, so tasks work only after initViews; setupViews
        // queues the first ones through refreshData.
        mDetailsAdo = new DetailsAdo(getActivity());
        return mMainView;
    }

    @Override
    public void setupViews(View view, Bundle savedInstanceState) {
        mReturnTop.setVisibility(View.GONE);

        // Paging by pulling up is on and pull-to-refresh is off; fillDiscussListView later
        // switches paging by page size.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        mAdapter = new DetailContentsQueryAdapter(getActivity(), this,
                mListView);

        mListView.setAdapter(mAdapter);
        // Sizes the list to the total height of its rows.
        setChildListViewHeight(mListView);
        mListView.setOnScrollListener(mScrollListener);
        mSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input sends nothing. The comment carries the mDiscussId set by the last
                // reply click, which is cleared once the comment is posted.
                if (mInputContent.getText().length() > 0) {
                    mCommentContent = mInputContent.getText().toString();
                    AsynApplication.TaskManager.getInstance().addTask(
                            new DetailContentsTask(
                                    DetailContentsTask.GET_DETAILS_COMMENT,
                                    getIdentification(), mQuestionId,
                                    mDiscussId, mCommentContent));
                    hideKeybroad();
                }
            }
        });

        // Forwards touches to the activity's onTouchEvent. Returning false leaves the view's own
        // handling untouched.
        mMainView.setOnTouchListener(new View.OnTouchListener() {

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
        
        // Queues the first load, then opens the empty input bar with the default hint and shows
        // the keyboard.
        refreshData();
        
        showInputContent(false, "");// 初始化UI效果

    }

    @Override
    public void setupListener() {
        
    }

    public abstract DetailsQueryBean getDiscussQueryBean();

    public abstract DetailsQueryBean getDetailsQueryBean();
    
    /**
     * An empty or null hint falls back to the typemessage string. The send button's tag keeps the
     * isCommentReport flag as a Boolean, and the text is cleared each time the bar opens.
     */
    private void showInputContent(boolean isCommentReport, String hint){
        mInputContent.setText("");
        if (!TextUtils.isEmpty(hint)) {
            mInputContent.setHint(hint);
        } else {
            mInputContent.setHint(R.string.typemessage);
        }
        mSend.setTag(isCommentReport);
        mInputLayout.setVisibility(View.VISIBLE);
        mInputContent.requestFocus();
        showKeybroad(mInputContent);
    }
    
    /**
     * page_cur is advanced before queuing because doTask reads the bean when it runs. Calling this
     * again asks for the following page, unlike onRefresh, which resets to page 1.
     */
    protected void refreshData(){
        mListView.setPullLoadEnable(true);
        getDetailsQueryBean();
        AsynApplication.TaskManager.getInstance().addTask(
                new DetailContentsTask(
                        DetailContentsTask.GET_DETAIL_CONTENTS, getIdentification(), 0,
                        0,null));
        DetailsQueryBean mDiscussBean = getDiscussQueryBean();
        mDiscussBean.page_cur++;
        AsynApplication.TaskManager.getInstance()
                .addTask(
                        new DetailContentsTask(
                                DetailContentsTask.GET_DETAIL_SINGLE_QUESTION_LIST,
                                getIdentification(), 0, 0,null));
    }

    @Override
    public void refreshUI(int id, Object params) {
        // Every result, failed or not, hides the dialog and stops the list's loading indicator.
        hideProgressDialog();
        mListView.stopOperation();
        if (id == DetailContentsTask.GET_DETAIL_CONTENTS) {
            if (params != null) {
                RidersHelpDetailsJson json = (RidersHelpDetailsJson) params;
                // Only the first element of the response's data list is used.
                if (json != null && json.data != null && json.data.size() > 0) {
                    localDetailsBean = json.data.get(0);
                    if (localDetailsBean != null) {
                        mUserId = localDetailsBean.user_id;
                        mNickName = localDetailsBean.nick_name;
                        mQuestionId = localDetailsBean.questionid;
                        mIsWish = localDetailsBean.iswish;
                        if (mAdapter != null) 
                            mAdapter.initData(localDetailsBean);
                        // Hands the caller the original "position" extra and the discussion count
                        // from the details.
                        setActivityResult(json.data.get(0).discuss_num);
                        updateViews();
                    } else {
                        Log.v("how",
                                "RidersHelp get params of Details ,data of json is null ...");
                    }
                } else {
                    Log.v("how",
                            "RidersHelp get params of Details ,no data ...");
                }
            }
        } else if (id == DetailContentsTask.GET_DETAIL_SINGLE_QUESTION_LIST) {
            // A null list result, such as a failed request, disables further paging.
            if (params == null) {
                mListView.setPullLoadEnable(false);
            } else {
                RidersHelpDiscussJson json = (RidersHelpDiscussJson) params;
                if (json != null && json.data != null && json.data.size() > 0) {
                    mDiscussRowCount = json.rows_count;
                    fillDiscussListView(json.data, mAdapter);
                } else {
                    Log.v("how",
                            "RidersHelp get params of Details' single question ,no data ...");
                    // An empty page shows the "nomore" prompt and disables paging.
                    showInfoPrompt(getResourceString(R.string.nomore));
                    mListView.setPullLoadEnable(false);
                }
            }
        } else if (id == DetailContentsTask.GET_DETAIL_ADOPT_ANSWER) {
            BaseJson json = (BaseJson) params;
            if (json != null && json.code == 0) {
                // On code 0 the adapter marks the best answer and the host activity, cast to
                // DetailsPagerActivity, shows its reminder dialog.
                mAdapter.showBestAnswer(true);
                hideKeybroad();
                ((DetailsPagerActivity) getActivity()).showRemindDialog();
            }
        } else if (DetailContentsTask.GET_DETAIL_REMOVE_FAV == id){
        	// The favorite state is flipped only when the response reports success.
        	if (params instanceof BaseJson && ((BaseJson) params).code == 0) {
        		mIsWish = 0;
        		updateFavoriteView(false);
        		showTip("已取消喜欢!");
        	}
        } else if (DetailContentsTask.GET_DETAIL_ADD_FAV == id){
        	// Addition succeeded, so the flag goes to 1.
        	if (params instanceof BaseJson && ((BaseJson) params).code == 0) {
        		mIsWish = 1;
        		updateFavoriteView(true);
        		showTip("添加喜欢成功!");
        	}
        } else if (id == DetailContentsTask.GET_DETAILS_COMMENT) {
            RidersHelpDiscussSingleJson json = (RidersHelpDiscussSingleJson) params;
            if (json != null && json.data != null) {
                // The new comment is appended only when every row is already loaded. With 20 of 20
                // shown it is added; with 20 of 45 it is left for paging. The total becomes 21 or
                // 46 either way.
                if (mAdapter != null && mAdapter.getCount() == mDiscussRowCount) {
                    mAdapter.add(json.data, true);
                    setChildListViewHeight(mListView);
                }
                mDiscussRowCount += 1;
                setActivityResult(mDiscussRowCount);
                mAdapter.updateCommentsNum();
                // Clears the reply target so the next comment is not sent as a reply, then reopens
                // an empty input bar.
                mDiscussId = 0;
                showInputContent(true, "");
            }
        }
    }
    
    /**
     * Echoes the "position" extra from the launching intent so the caller can update that row's
     * discussion count.
     */
    private void setActivityResult(int discussNum){
        Intent intent = new Intent();
        intent.putExtra("position", getExtrasData().getInt("position"));
        intent.putExtra("discuss_num", discussNum);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }
    
    private void updateViews(){
        // Solved questions (is_solve 1) hide the input bar.
        mInputLayout.setVisibility(localDetailsBean.is_solve == 1 ? View.GONE : View.VISIBLE);
        mDetailTitle.setText(localDetailsBean.title);
        mAdapter.updateHeaderViews(localDetailsBean);
        // Passes the loaded favorite state to the subclass.
        updateFavoriteView(mIsWish != 0 ? true : false);
    }

    private void fillDiscussListView(List<RidersHelpDiscussBean> list,
            final DetailContentsQueryAdapter adapter) {
        fillDiscussListView(list, adapter, true, true);
    }

    /**
     * Paging stays on only while full pages arrive. If DEFAULT_PAGE_SIZE were 10, a page of 7 rows
     * would end paging. When the adapter ends up empty, the no-data text replaces the list.
     */
    private void fillDiscussListView(List<RidersHelpDiscussBean> list,
            final DetailContentsQueryAdapter adapter, boolean isClear, boolean isFirst) {
        int jsize = list.size();
        adapter.addList(list,true);
        setChildListViewHeight(mListView);
        if (jsize < DetailsQueryBean.DEFAULT_PAGE_SIZE) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        if (adapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AsynApplication.TaskManager.getInstance().unRegisterUIController(this);

    }

    @Override
    public void onUserNameClick(int id,String name,int user_id) {
        mListLastTouchPosition = id;
        // Records the row, then leaves opening the user page to the subclass.
        gotoUserDetailsPage(name, user_id);
    }

    @Override
    public void onReportCommentClick(int position,int answerId) {
        mListLastTouchPosition = position;
        showInputContent(true, "");
    }
    
    @Override
    public void onReplyCommentClick(int position, int discussId, String hint) {
        mListLastTouchPosition = position;
        // Remembers the discussion so the next send posts a reply, and uses the adapter's hint in
        // the input box.
        mDiscussId = discussId;
        showInputContent(false, hint);
    }

    @Override
    public void onPlayVoice(int position, String url) {
        mListLastTouchPosition = position;
    }

    @Override
    public void onStopVoice(int position) {
        mListLastTouchPosition = position;
    }
    
    @Override
    public void onKeybroadHide() {
        super.onKeybroadHide();
        // Hiding the keyboard also collapses the input bar. The null check covers calls that come
        // before initViews.
        if (mInputLayout != null) {
            mInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void replyBestAnswer(int discussId) {
        // Adoption passes the question as mId1 and the chosen discussion as mId2.
        AsynApplication.TaskManager.getInstance().addTask(
                new DetailContentsTask(
                        DetailContentsTask.GET_DETAIL_ADOPT_ANSWER, getIdentification(),
                        mQuestionId, discussId,null));
    }

    /**
     * Acts only on ACTION_DOWN while some view has focus. A press on the send button returns false
     * so the keyboard stays open for sending. A press outside the focused EditText while the input
     * method is active hides the keyboard and consumes the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                boolean isClickSend = isClickSend(mSend, event);
                boolean isOpen = imm.isActive();
                View v = getActivity().getCurrentFocus();
                if (isClickSend) {
                    return false;
                }

                boolean isClickInput = isShouldHideInput(v, event);

                if (isClickInput && isOpen && v != null) {
                    hideKeybroad();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strict comparisons make the edges count as outside: with left 100 and width 80, x of 100 or
     * 180 is a miss and 101 to 179 is a hit.
     */
    private boolean isClickSend(View v, MotionEvent event) {
        if (v != null && (v instanceof Button)) {
            int[] l = {
                    0, 0
            };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            float x = event.getRawX();
            float y = event.getRawY();
            if (x > left && x < right && y > top && y < bottom) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True only when the focused view is an EditText and the press falls outside it, so any other
     * focused view never triggers hiding.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {
                    0, 0
            };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            float x = event.getRawX();
            float y = event.getRawY();
            if (x > left && x < right && y > top && y < bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        getDetailsQueryBean();
        AsynApplication.TaskManager.getInstance().addTask(
                new DetailContentsTask(
                        DetailContentsTask.GET_DETAIL_CONTENTS, getIdentification(), 0,
                        0,null));
        getDiscussQueryBean().page_cur = 1;
        AsynApplication.TaskManager.getInstance()
                .addTask(
                        new DetailContentsTask(
                                DetailContentsTask.GET_DETAIL_SINGLE_QUESTION_LIST,
                                getIdentification(), 0, 0,null));
    }

    @Override
    public void onLoadMore() {
        // Advances the page before queuing, since the task reads page_cur when it runs.
        DetailsQueryBean detailsQueryBean = getDiscussQueryBean();
        detailsQueryBean.page_cur++;
        AsynApplication.TaskManager.getInstance()
                .addTask(
                        new DetailContentsTask(
                                DetailContentsTask.GET_DETAIL_SINGLE_QUESTION_LIST,
                                getIdentification(), 0, 0,null));
    }

    /**
     * Measures each row with unspecified width and height, then adds one divider between
     * neighbouring rows. For example, three 50-pixel rows with 2-pixel dividers give 154.
     */
    public void setChildListViewHeight(XListView mlist) {
        int totalHeight = 0;
        XListView listView = mlist;
        ListAdapter listAdapter = listView.getAdapter();
        if (listView == null)
            return;
        int lsize = listAdapter.getCount();
        for (int i = 0; i < lsize; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		mAdapter.defaultVoice();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void doFavorite() {
		// Passes the current flag: non-zero queues a removal, zero an addition, and refreshUI
		// changes the flag only on code 0.
		doFavorite(mIsWish);
	}
	
	public void doFavorite(int isWish){
		if(isWish != 0){
			AsynApplication.TaskManager.getInstance().addTask(
					new DetailContentsTask(
							DetailContentsTask.GET_DETAIL_REMOVE_FAV, getIdentification(), mQuestionId,
							0,null));
		}else{
			AsynApplication.TaskManager.getInstance().addTask(
					new DetailContentsTask(
							DetailContentsTask.GET_DETAIL_ADD_FAV, getIdentification(), mQuestionId,
							0,null));
		}
	}

	@Override
	public void switchToUserMessage(int userid, String username) {
		gotoUserDetailsPage(username, userid);
	}
	
	/**
	 * Shows the return-to-top button once the first visible index passes 4, and the title once it
	 * passes 1. At index 3 the title is visible and the button hidden.
	 */
	private android.widget.AbsListView.OnScrollListener mScrollListener = new android.widget.AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem > 4) {
				mReturnTop.setVisibility(View.VISIBLE);
			} else if (firstVisibleItem <= 4) {
				mReturnTop.setVisibility(View.GONE);
			}
			
			if (firstVisibleItem > 1) {
				mDetailTitle.setVisibility(View.VISIBLE);
			} else {
				mDetailTitle.setVisibility(View.GONE);
			}
		}
	};
	
    /**
     * Implemented by subclasses; called from updateViews and after each successful favorite
     * change.
     */
    public abstract void updateFavoriteView(boolean isWish);
    
    public abstract void gotoUserDetailsPage(String name, int id);
}
