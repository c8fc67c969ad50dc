/*
 * A riders-help list tab that also shows the user's saved tags and lets the user edit them. The
 * tag text is kept both in mTagsBase and in the "ridershelp_local_tags" preference. On success,
 * the result of task 15 writes both, while the edit click and successful 11 and 13 results read
 * the preference back. The tag views are looked up in initViews, so that method must run before
 * setupViews, refreshUI or setTagsView touch them.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritra.common.bean.json.BaseJsonData;
import com.selritra.common.bean.ridershelp.RidersHelpDetailsJson;
import com.selritra.common.util.UPreference;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;

/**
 * 我的一键提醒 tab2(编辑标签)
 * 
 */
public class GuessFavFragment extends BaseRidersHelpFragment {

	private View mTagsLayout;
	private TextView mShowTags;
	private TextView mTagsText;

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ridershelp_guessfavnodata);
	}

	@Override
	public String getIdentification() {
		return this.getClass().getName();
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initViews(inflater, container, savedInstanceState);

		// mMainView is filled by the base initViews called just above, so these lookups depend on
		// that call coming first.
		mTagsLayout = mMainView.findViewById(R.id.tagslayout);
		mShowTags = (TextView) mMainView.findViewById(R.id.showtags);
		mTagsText = (TextView) mMainView.findViewById(R.id.edittags);
		return mMainView;
	}

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		// With no tags held, the whole tags row stays hidden until a result shows it again.
		if (!TextUtils.isEmpty(mTagsBase)) {
			mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
			mTagsLayout.setVisibility(View.VISIBLE);
			mTagsText.setVisibility(View.VISIBLE);
		} else {
			mTagsLayout.setVisibility(View.GONE);
		}
		mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));

		mTagsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tags are re-read from the preference so the picker opens with the latest
				// saved value, including one stored by a task 15 result.
				Bundle data = getExtrasData();
				data.putString("title", getString(R.string.riders_help_biao_setting));
				mTagsBase = UPreference.getString(getActivity(), "ridershelp_local_tags", "");
				data.putString("label", mTagsBase);
				data.putString("fromWhere", "GuessFavFragment");
				redirectActivityForResult(RidersHelpSelectTagsActivity.class, data, GET_TAGS_OPERATION);
			}
		});
				// 请求已保存的标签
				AsynApplication.TaskManager.getInstance().addTask(
						new RidersHelpListTask(15, getIdentification()));
				super.setupViews(view, savedInstanceState);
	}

	@Override
	public void refreshUI(int id, Object params) {
		super.refreshUI(id, params);

		switch (id) {
		case 13:
		case 11:
			// Results 11 and 13 share one path: on success the shown tags are refreshed from the
			// preference rather than from the response.
			RidersHelpDetailsJson json = (RidersHelpDetailsJson) params;
			if (json.code == 0) {// 请求数据成功

				mTagsLayout.setVisibility(View.VISIBLE);
				mTagsText.setVisibility(View.VISIBLE);
				mTagsBase=UPreference.getString(getActivity(), "ridershelp_local_tags", "");
				mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
			} else if (json.code == 401) {// 验证失败 Token
												// 错误 非法请求
				AsynApplication.getInstance().showBadTokenDialog(
						getActivity().getApplicationContext(), getActivity());
			}
			mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
			break;
		case 15:
			BaseJsonData data = (BaseJsonData) params;
			// A null result leaves the views unchanged.
			if (data != null) {
				if (data.code == 0) {// 请求数据成功
					mTagsLayout.setVisibility(View.VISIBLE);
					mTagsText.setVisibility(View.VISIBLE);
					// The returned tags replace the in-memory copy and are saved to the
					// preference, so the edit click and later 11 or 13 results see the same value.
					mTagsBase=data.data;
					UPreference.putString(getActivity(), "ridershelp_local_tags",mTagsBase);
					mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
				} else if (data.code == 401) {// 验证失败 Token
												// 错误 非法请求
					AsynApplication.getInstance().showBadTokenDialog(
							getActivity().getApplicationContext(), getActivity());
				} else {
					// Any other code still shows the row, with the tags already held.
					mTagsLayout.setVisibility(View.VISIBLE);
					mTagsText.setVisibility(View.VISIBLE);
					mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
				}
			}
			break;
		}
	}

	@Override
	public void setTagsView() {
		mTagsLayout.setVisibility(View.VISIBLE);
		mTagsText.setVisibility(View.VISIBLE);
		mShowTags.setText(getString(R.string.ridershelp_favtags, mTagsBase));
	}
}
