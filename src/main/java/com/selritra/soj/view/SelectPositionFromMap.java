/*
 * Wraps an address field with autocomplete, a search button, an icon and a map-select entry that
 * all sit inside a given layout view. Typing two or more characters asks Baidu for place
 * suggestions, which refill the dropdown adapter. Picking a suggestion geocodes its address, then
 * reverse-geocodes the coordinates into a LocateBaseInfo, which enables the search button and goes
 * to the OnGetLocateBaseInfo callback along with the request code. A location can also arrive
 * through onActivityResult, which fills the field without starting a new suggestion request. Call
 * destory when the host is done, because it releases both search objects.
 */
package com.selritra.soj.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.SelectPositionAdapter;
import com.selritra.soj.bean.PositionBean;
import com.selritra.soj.utils.ZXHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 从地图选定范围的组件，使用方式：进行在合适的地方实化该类，然后先执行 setHint 再在 OnActivityResult 处调用
 * 
 * @onActivityResult
 * @method setHint
 */
public class SelectPositionFromMap implements SelectPositionAdapter.ItemClickListener {
	private BaseActivity mActivity;
	private View mMain;
	private GeoCoder mGeoCoder;
	/**
	 * Every callback receives this value, and onActivityResult ignores results with any other
	 * code, so several instances in one activity can be told apart.
	 */
	private int mRequestCode;

	private View mGotoMapSelectPoint;
	private TextView mIcon;
	private AutoCompleteTextView mContent;
	private Button mSearchBtn;

	/**
	 * Set just before the field is filled from an activity result, so the text watcher skips that
	 * one change; the watcher clears it again after every change.
	 */
	private boolean isOnActicityResult;

	/**
	 * Turned off briefly in itemClickListener so that writing the chosen suggestion into the field
	 * does not start another suggestion request.
	 */
	private boolean isUseSuggestionSearch = true;
	/**
	 * Only recorded by setShowSelectPoint, which also switches the map entry's visibility and the
	 * field's padding.
	 */
	private boolean isShowSelectPoint;

	private OnGetLocateBaseInfo mOnGetLocateBaseInfo;

	/**
	 * mainView must contain the views with the ids gotomap, icon, ac_textview and search; a null
	 * view throws IllegalArgumentException before any lookup is tried.
	 */
	public SelectPositionFromMap(BaseActivity activity, View mainView, int requestCode,
			OnGetLocateBaseInfo onGetLocateBaseInfo) {
		mActivity = activity;
		mMain = mainView;
		mRequestCode = requestCode;
		mOnGetLocateBaseInfo = onGetLocateBaseInfo;
		if (mMain == null)
			throw new IllegalArgumentException("SelectPositionFromMap main view can not be null");
		initViews();
	}

	private void initViews() {
		mGotoMapSelectPoint = mMain.findViewById(R.id.gotomap);
		mIcon = (TextView) mMain.findViewById(R.id.icon);
		mContent = (AutoCompleteTextView) mMain.findViewById(R.id.ac_textview);
		mSearchBtn = (Button) mMain.findViewById(R.id.search);

		// The search objects and the adapter are created here, before setupViews, because
		// setupViews registers listeners on them and attaches the adapter.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mAutoCompleteAdapter = new SelectPositionAdapter(mActivity, this);
		mGeoCoder = GeoCoder.newInstance();

		setupViews();
	}

	private void setupViews() {
		// The search button starts hidden, and below it is also disabled; it is enabled only once
		// a location has been obtained.
		setSearchGone();
		mSuggestionSearch.setOnGetSuggestionResultListener(new MyGetSuggestionListener());

		mGotoMapSelectPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Example: typing one character sends nothing, and the second character sends a
				// suggestion request with the whole text as keyword; a change just after an
				// activity result, or one made while suggestion search is turned off, sends
				// nothing.
				if (content.length() >= 2 && !isOnActicityResult && isUseSuggestionSearch) {
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city("").keyword(
							content));
				}
				// Resetting after every change means the activity-result flag suppresses only the
				// first text change that follows it.
				isOnActicityResult = false;
			}
		});

		mContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Forward delete falls through to the delete case, so both keys notify
				// onContentTextDelete. Returning false passes every key on to the view.
				switch (keyCode) {
				case KeyEvent.KEYCODE_FORWARD_DEL:
					flag = false;
				case KeyEvent.KEYCODE_DEL:
					flag = false;
					// Only ACTION_DOWN is checked, so one key press notifies once and does not
					// notify again on key release.
					if (mOnGetLocateBaseInfo != null && event.getAction() == KeyEvent.ACTION_DOWN)
						mOnGetLocateBaseInfo.onContentTextDelete(mRequestCode);
					break;
				case KeyEvent.KEYCODE_ENTER:
					flag = false;
					break;
				default:
					break;
				}
				return flag;
			}
		});

		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnGetLocateBaseInfo != null)
					mOnGetLocateBaseInfo.onSearchClick(mLocateBaseInfo, mRequestCode);
			}
		});

		mContent.setAdapter(mAutoCompleteAdapter);

		mGeoCoder.setOnGetGeoCodeResultListener(new MyGeoListener());
		mSearchBtn.setEnabled(false);
	}

	/**
	 * Acts only on RESULT_OK with non-null data and a matching request code; a cancel or any other
	 * result leaves the field and the stored location unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || mRequestCode != requestCode)
			return;
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Must be set before setText below, because setText runs the text watcher, which would
			// otherwise request suggestions for the filled-in address.
			isOnActicityResult = true;
			Bundle bundle = data.getExtras();
			mLocateBaseInfo = (LocateBaseInfo) bundle.getSerializable("LocateBaseInfo");

			// Field text is the plain joined string, e.g. city "A", district "B" and street "C"
			// give "ABC".
			String hint = mLocateBaseInfo.city + mLocateBaseInfo.district + mLocateBaseInfo.street;
			mContent.setText(hint);
			// Puts the cursor after the inserted text so the user can keep typing at the end.
			mContent.setSelection(mContent.getText().length());

			mSearchBtn.setEnabled(true);
			if (mOnGetLocateBaseInfo != null)
				mOnGetLocateBaseInfo.onGetLocateSuccess(mLocateBaseInfo, mRequestCode);

			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step lookup: a successful forward geocode feeds its coordinates into a reverse geocode,
	 * and the reverse result's address parts fill the LocateBaseInfo.
	 */
	class MyGeoListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(new LatLng(result.getLocation().latitude,
						result.getLocation().longitude)));
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();

				// A fresh object replaces the previous one each time, so getLocateBaseInfo returns
				// the latest successful lookup.
				mLocateBaseInfo = new LocateBaseInfo();

				mLocateBaseInfo.lng = result.getLocation().longitude;
				mLocateBaseInfo.lat = result.getLocation().latitude;

				mLocateBaseInfo.province = ac.province;
				mLocateBaseInfo.city = ac.city;
				mLocateBaseInfo.district = ac.district;
				mLocateBaseInfo.street = ac.street;
				mLocateBaseInfo.street_number = ac.streetNumber;

				ZXHLog.d("888",
						"already get requestCode : " + mRequestCode + "\nposition info : " + mLocateBaseInfo);

				mSearchBtn.setEnabled(true);
				if (mOnGetLocateBaseInfo != null)
					mOnGetLocateBaseInfo.onGetLocateSuccess(mLocateBaseInfo, mRequestCode);
			} else {
				// A null or failed reverse result is reported as a failure with the request code.
				if (mOnGetLocateBaseInfo != null)
					mOnGetLocateBaseInfo.onGetLocateFaild(mRequestCode);
			}
		}
	}

	class MyGetSuggestionListener implements OnGetSuggestionResultListener {

		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null)
				return;

			// The old suggestions are cleared before each result so the dropdown shows only the
			// latest query.
			mAutoCompleteAdapter.recyle();
			List<PositionBean> list = new ArrayList<PositionBean>();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				String content = String.format("city : %s ; district : %s ; key : %s", info.city, info.district,
						info.key);
				ZXHLog.d("System.out", content);

				boolean flag1 = !equalsNull(info.city);
				boolean flag2 = !equalsNull(info.district);
				boolean flag3 = !equalsNull(info.key);

				// Keeps only suggestions whose city, district and key are all non-empty; e.g. an
				// entry with an empty district is dropped.
				if (flag1 && flag2 && flag3) {
					PositionBean bean = new PositionBean(info.city, info.district, info.key);
					list.add(bean);
				}
			}

			mAutoCompleteAdapter.addList(list, true);
		}
	}

	/**
	 * Stays null until the first successful reverse geocode or RESULT_OK activity result.
	 */
	private LocateBaseInfo mLocateBaseInfo;

	public LocateBaseInfo getLocateBaseInfo() {
		return mLocateBaseInfo;
	}

	/**
	 * Returns the field so the caller can configure it further in the same expression.
	 */
	public EditText setHint(CharSequence hint) {
		mContent.setHint(hint);
		return mContent;
	}

	public EditText setHint(int resId) {
		mContent.setHint(resId);
		return mContent;
	}
	
	public EditText getEditText() {
		return mContent;
	}

	public void setIcon(int resId) {
		mIcon.setBackgroundResource(resId);
	}

	public void setIcon(Drawable d) {
		mIcon.setBackgroundDrawable(d);
	}

	private boolean equalsNull(String content) {
		if (content == null || "".equals(content))
			return true;
		return false;
	}

	/**
	 * Every method receives the request code given to the constructor.
	 */
	public interface OnGetLocateBaseInfo {
		public void onContentTextDelete(int requestCode);

		public void onGetLocateFaild(int requestCode);

		public void onGetLocateSuccess(LocateBaseInfo locateBaseInfo, int requestCode);

		public void onSearchClick(LocateBaseInfo locateBaseInfo, int requestCode);
	}

	public void setUseSuggestionSearch(boolean isUseSuggestionSearch) {
		this.isUseSuggestionSearch = isUseSuggestionSearch;
	}

	public boolean isUseSuggestionSearch() {
		return isUseSuggestionSearch;
	}

	public boolean isShowSelectPoint() {
		return isShowSelectPoint;
	}

	/**
	 * With the map entry shown, the left padding comes from the c51px dimension so the text clears
	 * the entry; with it hidden, all four sides use input_padding.
	 */
	public void setShowSelectPoint(boolean isShowSelectPoint) {
		this.isShowSelectPoint = isShowSelectPoint;
		if (!isShowSelectPoint) {
			mGotoMapSelectPoint.setVisibility(View.GONE);
			int inputSpacing = (int) mActivity.getResources().getDimension(R.dimen.input_padding);
			mContent.setPadding(inputSpacing, inputSpacing, inputSpacing, inputSpacing);
		} else {
			mGotoMapSelectPoint.setVisibility(View.VISIBLE);
			int inputSpacing = (int) mActivity.getResources().getDimension(R.dimen.input_padding);
			int leftSpacing = (int) mActivity.getResources().getDimension(R.dimen.c51px);
			mContent.setPadding(leftSpacing, inputSpacing, inputSpacing, inputSpacing);
		}
	}

	public Button getSearchBtn() {
		return mSearchBtn;

	}

	public void setSearchGone() {
		mSearchBtn.setVisibility(View.GONE);
	}

	public void setSearchVisible() {
		mSearchBtn.setVisibility(View.VISIBLE);

	}

	/**
	 * The geocode finishes asynchronously in MyGeoListener, while the text is set at once.
	 * Suggestion search is off around setText because setText runs the text watcher synchronously,
	 * so the chosen key does not trigger a fresh suggestion request.
	 */
	@Override
	public void itemClickListener(String addressInfo, String key) {
		mGeoCoder.geocode((new GeoCodeOption().city("").address(addressInfo)));

		setUseSuggestionSearch(false);
		mContent.setText(key);
		mContent.setSelection(mContent.getText().length());

		mContent.dismissDropDown();
		setUseSuggestionSearch(true);
	}

	private SelectPositionAdapter mAutoCompleteAdapter;

	private SuggestionSearch mSuggestionSearch;

	public View getMainView() {
		return mMain;
	}

	/**
	 * Releases the GeoCoder and SuggestionSearch created in initViews.
	 */
	public void destory() {
		mGeoCoder.destroy();
		mSuggestionSearch.destroy();
	}
}
