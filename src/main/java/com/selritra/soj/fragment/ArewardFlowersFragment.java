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
		// fType 2 makes BaseArewardFragment show and send flowers. mPoint is set directly, not
		// through the arguments.
		data.putInt("fType", 2);
		frag.setArguments(data);
		return frag;
	}

	@Override
	public String getIdentification() {
		return "ArewardFlowersFragment";
	}

}
