/*
 * Base for favourite fragments that build one road-state query from the device location plus the
 * favid and cate arguments.
 */
package com.selritra.soj.fragment;

import android.os.Bundle;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.soj.bean.RSQueryBean;
import com.selritra.soj.utils.BDLocationUtil;

/**
 * @describe 本文件用于创建收藏基础
 */
public abstract class BaseFavFragment extends RoadStateStackFragment {
	private BDLocationUtil mBDLocationUtil;
	private RSQueryBean mRSQ24;
	private int mFavId;
	private int mCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBDLocationUtil = BDLocationUtil.newInstance(
				getActivity().getApplicationContext(), null);

		// Without arguments, favid and category both default to 0.
		Bundle data = getArguments();
		if (data == null) {
			mFavId = 0;
			mCategory = 0;
		} else {
			mFavId = data.getInt("favid");
			mCategory = data.getInt("cate");
		}
	}

	@Override
	public RSQueryBean getRSQueryBeanNew() {
		LocateBaseInfo locate = mBDLocationUtil.getLocateBaseInfo();
		// Built once and cached: location is read on every call but used only on the first, so
		// later calls keep the first position.
		if (mRSQ24 == null) {
			mRSQ24 = RSQueryBean.getRSQFav(locate.lat, locate.lng,
					locate.province, locate.city);
			mRSQ24.typeval = 4;
			mRSQ24.category = mCategory;
			mRSQ24.favid = mFavId;
		}
		return mRSQ24;
	}
}
