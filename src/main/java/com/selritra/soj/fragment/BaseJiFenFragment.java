/*
 * Shows one running total (points for fType 1, flowers for 2, medals for 3) above a paged list of
 * change records for that kind. setupViews writes the total from mPoint and queues an initial
 * load, while pull-to-refresh, load-more and a finished exchange each queue another HttpTask on
 * the shared task manager. doTask advances page_cur before each fetch, and refreshUI later
 * receives the result under the same task id to fill the adapter or step page_cur back. Both
 * therefore share page_cur, which must only be reset to 0 before a task is queued.
 */
package com.selritra.soj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.common.ado.UserCenterAdo;
import com.selritra.common.bean.usercneter.PointChange;
import com.selritra.common.bean.usercneter.PointChangeJson;
import com.selritra.common.bean.usercneter.PointInfo;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.activites.home.ExchangeActivity;
import com.selritra.soj.activites.home.IntegralRuleActivity;
import com.selritra.soj.activites.home.JiFenPagerActivity;
import com.selritra.soj.adapter.SettingRecordAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录，鲜花记录，勋章记录 共用一个页面布局
 */
public class BaseJiFenFragment extends MainFragment implements JiFenPagerActivity.OnPointsChangeListener, XListView.IXListViewListener, IUIController {
	/**
	 * Set by the subclass newInstance, and from its arguments in onCreate. For fType 1 to 3, fillCount
	 * reads it in setupViews, so it must not be null by then.
	 */
	PointInfo mPoint;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers this fragment as a UI controller with the shared task manager; onDetach
		// removes it, so it is registered only while attached.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	public void onDetach() {
		super.onDetach();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	private XListView record_listview;
	private UserCenterAdo userCenterAdo;
	private SettingRecordAdapter adapter;
	private TextView tv_type, tv_integral, tv_understanding_integral, tv_integral_record, tv_exchange;
	private ImageView iv_integral;
	private View mMainView;

	/**
	 * Last page requested: each HttpTask adds one before fetching, so after a reset to 0 the next
	 * request asks for page 1.
	 */
	private int page_cur = 0;
	private int page_size = 15;
	/**
	 * Stays 0 in this class and is sent unchanged with every list request.
	 */
	private int rid = 0;
	private int fType = 1;
	/**
	 * Total currently shown, set by fillCount from the PointInfo field that matches fType and
	 * handed to ExchangeActivity.
	 */
	private int allscore;

	/**
	 * Request code for ExchangeActivity; the three constants after it are task ids that both
	 * doTask and refreshUI switch on.
	 */
	private static final int EXCHANGE_POINT = 1;
	private static final int ADD_POINT_LIST_INFO = 2;
	private static final int REFRESH_POINT_LIST_INTF = 3;
	private static final int CREAT_POINT_LIST_INFO = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page_cur = 0;
		// getArguments() is null unless arguments were set, as the subclass newInstance methods
		// do, so creating this fragment without them throws here.
		fType = getArguments().getInt("fType");
		mPoint = (PointInfo) getArguments().getSerializable("point");
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_jifen, null);
		tv_type = (TextView) find(R.id.tv_type, mMainView);
		tv_integral = (TextView) find(R.id.tv_integral, mMainView);
		iv_integral = (ImageView) find(R.id.iv_integral, mMainView);
		tv_understanding_integral = (TextView) find(R.id.tv_understanding_integral, mMainView);
		tv_integral_record = (TextView) find(R.id.tv_integral_record, mMainView);
		tv_exchange = (TextView) find(R.id.tv_exchange, mMainView);
		record_listview = (XListView) find(R.id.record_listview, mMainView);
		return mMainView;
	}

	@Override
	public String getIdentification() {
		return "BaseJiFenFragment";
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		this.userCenterAdo = new UserCenterAdo(getActivity());
		record_listview.setPullLoadEnable(true);
		record_listview.setXListViewListener(this);
		List<PointChange> type_temp = new ArrayList<PointChange>();
		adapter = new SettingRecordAdapter(getActivity(), type_temp);
		record_listview.setAdapter(adapter);
		fillCount(fType, mPoint);
		// Any fType other than 1 to 3 keeps the layout's default header texts and image.
		switch (fType) {
		case 1:
			tv_type.setText(R.string.my_integral);
			iv_integral.setImageResource(R.drawable.integral_round);
			tv_integral_record.setText(R.string.integral_record);
			break;
		case 2:
			tv_type.setText(R.string.my_flower);
			iv_integral.setImageResource(R.drawable.flower_round);
			tv_integral_record.setText(R.string.flower_record);
			break;
		case 3:
			tv_type.setText(R.string.my_medal);
			iv_integral.setImageResource(R.drawable.integral_round);
			tv_integral_record.setText(R.string.medal_record);
			break;
		}
		// OR-ing the flag adds the underline while keeping the paint flags already set.
		tv_understanding_integral.setPaintFlags(tv_understanding_integral.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tv_understanding_integral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = getExtrasNewData(R.string.my_growth);
				redirectActivity(IntegralRuleActivity.class, bundle);
			}
		});
		tv_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = getExtrasNewData(R.string.my_growth);
				bundle.putInt("fType", fType);
				bundle.putInt("allscore", allscore);
				// The result comes back to onActivityResult under EXCHANGE_POINT.
				redirectActivityForResult(ExchangeActivity.class, bundle, EXCHANGE_POINT);
			}
		});
		// For fType 1 to 3 this rewrites what fillCount just set; for other values allscore is
		// still 0, so "0" is shown.
		tv_integral.setText(allscore + "");

		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREAT_POINT_LIST_INFO, getIdentification()));
	}

	@Override
	public void setupListener() {

	}

	@Override
	public void onRefresh() {
		// Back to 0 so doTask requests page 1; refreshUI then replaces the list rather than
		// appending.
		page_cur = 0;
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(REFRESH_POINT_LIST_INTF, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		// page_cur is not reset, so after page 2 has loaded this request asks for page 3.
		AsynApplication.TaskManager.getInstance().addTask(new HttpTask(ADD_POINT_LIST_INFO, getIdentification()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case EXCHANGE_POINT:
				if (data != null) {
					// Expects the exchange screen to return the updated PointInfo under "info".
					mPoint = (PointInfo) data.getExtras().getSerializable("info");
					// Written back into the arguments so onCreate reads the new value if the
					// fragment is recreated.
					getArguments().putSerializable("point", mPoint);
					fillCount(fType, mPoint);
					// The list is cleared and paging restarted, so the following load fills it
					// from page 1.
					adapter.recyle();
					page_cur = 0;
					AsynApplication.TaskManager.getInstance().addTask(new HttpTask(CREAT_POINT_LIST_INFO, getIdentification()));
				}
				break;
			}
		}
	}

	/**
	 * Picks points, flower or medal by fType and updates both the text and allscore; other fType
	 * values change nothing, and a null mP throws for 1 to 3.
	 */
	private void fillCount(int fType, PointInfo mP) {
		switch (fType) {
		case 1:
			tv_integral.setText(mP.points + "");
			allscore = mP.points;
			break;
		case 2:
			tv_integral.setText(mP.flower + "");
			allscore = mP.flower;
			break;
		case 3:
			tv_integral.setText(mP.medal + "");
			allscore = mP.medal;
			break;
		default:
			break;
		}
	}

	/**
	 * All three task ids fetch the same way, always the page after page_cur; they differ only in
	 * how refreshUI applies the result. Any other id returns null, which refreshUI reports as no
	 * data.
	 */
	class HttpTask extends ITask {

		public HttpTask(int id, String ident) {
			super(id, ident);
		}

		@Override
		public Object doTask() {
			Object result = null;
			if (mId == ADD_POINT_LIST_INFO) {
				// Incremented before the request, so the number sent is the page being fetched.
				page_cur++;
				result = userCenterAdo.getUserPointChangeList(rid, page_cur, page_size, fType);
			} else if (mId == REFRESH_POINT_LIST_INTF) {
				page_cur++;
				result = userCenterAdo.getUserPointChangeList(rid, page_cur, page_size, fType);
			}

			else if (mId == CREAT_POINT_LIST_INFO) {
				page_cur++;
				result = userCenterAdo.getUserPointChangeList(rid, page_cur, page_size, fType);
			}
			return result;
		}

	}

	@Override
	public void refreshUI(int id, Object ret) {
		hideProgressDialog();
		// A null result undoes the page step for load-more and stops the list's pull indicator for
		// the two pull actions; the initial load only shows the prompt.
		if (null == ret) {
			if (id == ADD_POINT_LIST_INFO) {
				page_cur--;
			}
			if (id == ADD_POINT_LIST_INFO || id == REFRESH_POINT_LIST_INTF) {
				record_listview.stopOperation();
			}
			showInfoPrompt(getResourceString(R.string.nodata));
		} else
			switch (id) {
			case ADD_POINT_LIST_INFO:
				PointChangeJson pintChangeJson = (PointChangeJson) ret;
				if (pintChangeJson.code == 0) {
					adapter.addContent(pintChangeJson.msg_ld);
					// With page_count 3 and page_cur 3 loading more is turned off; with page_cur 2
					// it stays on. If page_cur exceeds page_count neither branch runs and the
					// setting is left as it was.
					if (pintChangeJson.page_count == pintChangeJson.page_cur) {
						record_listview.setPullLoadEnable(false);
					} else if (pintChangeJson.page_count > pintChangeJson.page_cur) {
						record_listview.setPullLoadEnable(true);
					}
				} else {
					// The failed page is stepped back so the next load-more asks for it again.
					page_cur--;
					showInfoPrompt(pintChangeJson.msg_err);
				}
				record_listview.stopOperation();
				break;
			case REFRESH_POINT_LIST_INTF:
				PointChangeJson pintChangeJson1 = (PointChangeJson) ret;
				if (pintChangeJson1.code == 0) {
					adapter.ResetContent(pintChangeJson1.msg_ld);
					if (pintChangeJson1.page_count == pintChangeJson1.page_cur) {
						record_listview.setPullLoadEnable(false);
					} else if (pintChangeJson1.page_count > pintChangeJson1.page_cur) {
						record_listview.setPullLoadEnable(true);
					}
				} else {
					showInfoPrompt(pintChangeJson1.msg_err);
				}
				record_listview.stopOperation();
				break;
			case CREAT_POINT_LIST_INFO:
				PointChangeJson pintChangeJson2 = (PointChangeJson) ret;
				if (pintChangeJson2.code == 0) {
					// An empty first page turns off both pull actions and leaves the adapter's
					// empty list in place.
					if (pintChangeJson2.msg_ld.size() > 0) {
						adapter.ResetContent(pintChangeJson2.msg_ld);
					} else {
						record_listview.setPullLoadEnable(false);
						record_listview.setPullRefreshEnable(false);
					}
					// A single-page result leaves nothing more to load.
					if (pintChangeJson2.page_count == pintChangeJson2.page_cur) {
						record_listview.setPullLoadEnable(false);
					}
				} else {
					showInfoPrompt(pintChangeJson2.msg_err);
				}
				break;
			}

	}

	@Override
	public void onPointsChange(PointInfo new_) {
		// Only the total and the stored arguments change here; the record list is not reloaded.
		getArguments().putSerializable("point", new_);
		fillCount(fType, new_);
	}

}
