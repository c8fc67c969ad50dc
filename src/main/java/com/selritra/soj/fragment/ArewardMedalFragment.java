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
		// fType 3 makes BaseArewardFragment show and send medals. The point info is kept in the
		// arguments too, so a fragment the system recreates gets it back.
		data.putInt("fType", 3);
		data.putSerializable("point", point);
		frag.setArguments(data);
		return frag;
	}

	@Override
	public String getIdentification() {
		return "ArewardMedalFragment";
	}

}
