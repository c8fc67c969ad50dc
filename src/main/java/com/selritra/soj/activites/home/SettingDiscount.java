/*
 * Shows discount titles in a paged list with pull-to-refresh, and opens a tapped item's web page.
 * The Discount objects sit in mDiscounts in the same order as the adapter's title strings, so a
 * row position maps back to its Discount. Each load is a DiscountTask whose doTask raises page_cur
 * before fetching. refreshUI lowers page_cur again on failure, clears both lists when page 1
 * arrives, appends the new items, and enables load-more while page_count is greater than the
 * current page. A refresh sets page_cur back to 0, so the next fetch asks for page 1.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.c.Discount;
import com.selritra.common.bean.c.DiscountJson;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动列表（分页），点击打开活动网页。
 */
public class SettingDiscount extends BaseActivity implements IUIController, XListView.IXListViewListener {
	private static final int GET_DISCOUNT = 1;
	/**
	 * Number of items requested for each page.
	 */
	private static final int page_size = 20;
	/**
	 * Last page requested, where 0 means none yet; because doTask increments it before fetching,
	 * the first request asks for page 1.
	 */
	private int page_cur = 0;

	private XListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Must stay index-aligned with the adapter's titles, because the click handler looks up the
	 * Discount by row index.
	 */
	private List<Discount> mDiscounts = new ArrayList<Discount>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_discount);
		initActivity("优惠活动");
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mListView = (XListView) find(R.id.list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.listview_item, R.id.list_item, new ArrayList<String>());
	}

	@Override
	public void setupViews() {
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more pages exist.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header views shift positions, so they are subtracted to get the data
				// index; header and footer rows fall outside the range and are ignored.
				int index = position - mListView.getHeaderViewsCount();
				if (index < 0 || index >= mDiscounts.size())
					return;
				Discount discount = mDiscounts.get(index);
				Bundle data = getExtrasNewData();
				data.putString("url", discount.url);
				data.putString("title", discount.title);
				redirectActivity(SettingDiscountPage.class, data);
			}
		});
		showProgressDialog();
		AsynApplication.TaskManager.getInstance().addTask(new DiscountTask(GET_DISCOUNT, getIdentification()));
	}

	@Override
	public void refreshUI(int id, Object params) {
		hideProgressDialog();
		// Ends the refresh or load-more indicator whatever the outcome.
		mListView.stopOperation();
		if (params == null) {
			// Undoes the increment from doTask, so the next load-more asks for the same page
			// again.
			page_cur--;
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		DiscountJson json = (DiscountJson) params;
		if (json.code != 0)
			page_cur--;
		if (json.code == 0) {
			// Only page 1 replaces the existing items; every later page appends to them.
			if (page_cur == 1) {
				mDiscounts.clear();
				mAdapter.clear();
			}
			if (json.msg_ld != null) {
				for (Discount d : json.msg_ld) {
					mDiscounts.add(d);
					mAdapter.add(d.title);
				}
			}
			if (mDiscounts.isEmpty())
				showInfoPrompt(getResourceString(R.string.nodata));
			// For example, page_count 3 keeps load-more on after page 2 and turns it off after
			// page 3.
			mListView.setPullLoadEnable(json.page_count > page_cur);
		} else if (json.code == 401) {
			AsynApplication.getInstance().showBadTokenDialog(mContext, this);
		} else {
			showMsgErr(json);
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	@Override
	public void onRefresh() {
		// After this reset, the next task asks for page 1 and refreshUI clears the old items.
		page_cur = 0;
		AsynApplication.TaskManager.getInstance().addTask(new DiscountTask(GET_DISCOUNT, getIdentification()));
	}

	@Override
	public void onLoadMore() {
		AsynApplication.TaskManager.getInstance().addTask(new DiscountTask(GET_DISCOUNT, getIdentification()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	class DiscountTask extends ITask {
		public DiscountTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			page_cur++;
			return new CommonAdo(SettingDiscount.this.context).getDiscount(0, page_size, page_cur);
		}
	}
}
