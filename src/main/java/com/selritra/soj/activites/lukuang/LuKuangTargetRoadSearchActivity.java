/*
 * Lets the user pick a road, either by typing a name or by tapping a recommended road, and opens
 * LuKuangTargetRoadActivity in road-name mode for it. setupViews queues one task for the
 * recommended roads of the located province and city. refreshUI then lays them out as clickable
 * RoadTextView items in two groups and fills in the update time and notice text. Typed searches go
 * through searchEditorAction, which uses curSearchKey and hisSearchKey to skip repeating the same
 * search.
 */
package com.selritra.soj.activites.lukuang;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LKComplexBean;
import com.selritra.common.bean.lukuang.LKRecommendedRoadBean;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.AutoLayout;

public class LuKuangTargetRoadSearchActivity extends BaseActivity implements
		BaseHead.More, IUIController {

	private LinearLayout mRSSearchContainer;
	private EditText mSearchEditText;

	private AutoLayout mMainRoadTextViews;
	private AutoLayout mMainHSpeedTextViews;
	private TextView mLKUpdateTimeText;
	private TextView mLKRemindText;
	
	private RSQueryBean mRoadStateQueryBean;
	private RoadStateAdo mRoadStateAdo;
	private LKBaseRecommendedRoadJson mRecommendedRoadJson;
	private BDLocationUtil mBDLocationUtil;

	/**
	 * Last key that opened a search; an equal key is not sent again until the field is cleared.
	 */
	private String hisSearchKey = "";
	private String curSearchKey = "";
	private LKComplexBean mComplexBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstate_search);

		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),
				null);
		mRoadStateAdo = new RoadStateAdo(this);
		
		Bundle data = getExtrasData();
		// Replaced by the task result in refreshUI when that result is not null.
		mRecommendedRoadJson = (LKBaseRecommendedRoadJson) data
				.getSerializable("recommended_list");

		initActivity("路段搜索", true);
		initViews();

		setupViews();
	}

	@Override
	public void initViews() {

		AsynApplication.TaskManager.getInstance().registerUIController(this);

		mRSSearchContainer = (LinearLayout) find(R.id.road_state_search_container);
		mMainRoadTextViews = (AutoLayout) find(R.id.main_road_container);
		mMainHSpeedTextViews = (AutoLayout) find(R.id.main_highspeed_container);
		mSearchEditText = (EditText) find(R.id.search_edittext);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mSearchEditText.setOnEditorActionListener(mTextOnEditroListener);
		mLKUpdateTimeText = (TextView) find(R.id.lukuang_update_time);
		mLKRemindText = (TextView) find(R.id.lukuang_remind_text);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			searchTextChanged(s.toString());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView.OnEditorActionListener mTextOnEditroListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the keyboard's search action starts a search; other actions return false and
			// are left to default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String key = v.getText().toString();
				searchEditorAction(key);
				handled = true;
			}
			return handled;
		}
	};

	private void searchTextChanged(String key) {
		int len = key.length();
		// Only emptying the field matters here: it resets both keys so the same road can be
		// searched again.
		if (len == 0) {
			curSearchKey = "";
			hisSearchKey = "";
		}

	}

	private void searchEditorAction(String key) {

		if (!TextUtils.isEmpty(key)) {
			// A single character is ignored without a message, while an empty key shows the
			// empty-keyword toast; e.g. entering "AB" twice in a row opens the list once, and
			// opens it again only after the field is emptied.
			if (key.length() > 1) {
				curSearchKey = key;
				if (TextUtils.isEmpty(hisSearchKey)
						|| !hisSearchKey.equals(curSearchKey)) {
					searchListByName(curSearchKey, null);
				}
				hisSearchKey = key;
			}
		} else {
			showToast(R.string.nullkeyword);
		}
	}

	private void searchListByName(String roadname,LKRecommendedRoadBean bean) {
		Bundle bundle = getExtrasData();
		bundle.putString("road_name", roadname);
		// Mode 3 makes the target screen use road_name as its title and search key; the bean, when
		// given, becomes that screen's recommended road for the follow button.
		bundle.putInt("type", 3);
		if(bean != null) {
			bundle.putSerializable("recommended_bean", bean);
		}
		bundle.putString("back_title", null);
		redirectActivity(LuKuangTargetRoadActivity.class, bundle);
	}

	@Override
	public void setupViews() {
		// GET_MAIN_ROAD and GET_RECOMMENDED_LIST are both 301, so this task runs the
		// recommended-list branch of doTask and its result matches that branch in refreshUI.
		AsynApplication.TaskManager.getInstance().addTask(
				new RSDetailTask(RSDetailTask.GET_MAIN_ROAD,
						getIdentification()));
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

	private void fillMainRoadView(LKBaseRecommendedRoadJson jsonData) {
		if (jsonData != null && jsonData.data != null
				&& jsonData.data.msg_ld != null
				&& jsonData.data.msg_ld.size() > 0) {

			// Items with road_type 1 go to the main-road layout and every other type to the
			// highway layout; each view keeps its bean for the click.
			for (int i = 0; i < jsonData.data.msg_ld.size(); i++) {
				LKRecommendedRoadBean road = jsonData.data.msg_ld.get(i);
				RoadTextView mainText = new RoadTextView(this,road);
				mainText.setTextSize(16);
				mainText.setTextColor(getResourceColor(R.color.green_dark));
				int padding = getResourceDimen(R.dimen.c12px);
				mainText.setPadding(0, padding, padding, padding);
				mainText.setText(road.street);
				if(road.road_type == 1 ) {
					mMainRoadTextViews.addView(mainText);					
				} else {
					mMainHSpeedTextViews.addView(mainText);
				}
			}
		}
		
		// The complex block is read independently of the road list, so its texts are set even when
		// msg_ld is empty.
		if(jsonData != null && jsonData.data != null && jsonData.data.complex != null ) {
			mComplexBean = jsonData.data.complex;
			mLKUpdateTimeText.setText(mComplexBean.report_time);
			mLKRemindText.setText(mComplexBean.content);
		}
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// A null result leaves the views as they are.
		if (params == null) {
			Log.v("how", "Lukuang params is null");
			return;
		}
		if (id == RSDetailTask.GET_RECOMMENDED_LIST) {
			mRecommendedRoadJson = (LKBaseRecommendedRoadJson) params;
			fillMainRoadView(mRecommendedRoadJson);
		}
	}

	@Override
	public String getIdentification() {
		return getClass().getName();
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
	}

	class RSDetailTask extends ITask {

		public static final int GET_RECOMMENDED_LIST = 301;
		public static final int GET_MAIN_ROAD = 301;

		public RSDetailTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object returnObject = null;
			showProgressDialog();
			if (mId == GET_RECOMMENDED_LIST) {
				// Province and city come from the current located position.
				LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
				returnObject = mRoadStateAdo.getRecommendedRoadList(
						locate.province, locate.city);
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
	 * Clicking sets the title to the road name, records it as curSearchKey, and opens the list for
	 * that road with the tagged bean.
	 */
	private class RoadTextView extends TextView {

		public RoadTextView(Context context) {
			super(context);

			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initActivity(getText().toString());
					curSearchKey = getText().toString();
					searchListByName(curSearchKey,(LKRecommendedRoadBean)getTag());

				}
			});
		}

		/**
		 * The bean is also set as the tag, which the other constructor's click handler reads
		 * instead.
		 */
		public RoadTextView(Context context,final LKRecommendedRoadBean bean) {
			super(context);
			setTag(bean);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initActivity(getText().toString());
					curSearchKey = getText().toString();
					searchListByName(curSearchKey,bean);

				}
			});
		}
	}
}
