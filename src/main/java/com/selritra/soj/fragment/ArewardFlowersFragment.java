package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 赠送花朵页面
 */
public class ArewardFlowersFragment extends BaseArewardFragment {

	public static Fragment newInstance(PointInfo point) {
		ArewardFlowersFragment frag = new ArewardFlowersFragment();
		frag.mPoint = point;
		Bundle data = new Bundle();
		// fType 2 makes BaseArewardFragment show and send flowers. The point info is kept in the
		// arguments too, so a fragment the system recreates gets it back.
		data.putInt("fType", 2);
		data.putSerializable("point", point);
		frag.setArguments(data);
		return frag;
	}

	@Override
	public String getIdentification() {
		return "ArewardFlowersFragment";
	}

}
