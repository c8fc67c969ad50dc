package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 赠送勋章页面
 */
public class ArewardMedalFragment extends BaseArewardFragment {

	public static Fragment newInstance(PointInfo point) {
		ArewardMedalFragment frag = new ArewardMedalFragment();
		frag.mPoint = point;
		Bundle data = new Bundle();
		// fType 3 makes BaseArewardFragment show and send medals. mPoint is set directly, not
		// through the arguments.
		data.putInt("fType", 3);
		frag.setArguments(data);
		return frag;
	}

	@Override
	public String getIdentification() {
		return "ArewardMedalFragment";
	}

}
