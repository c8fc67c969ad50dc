package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 赠送积分页面
 */
public class ArewardPointsFragment extends BaseArewardFragment {

	public static Fragment newInstance(PointInfo point) {
		ArewardPointsFragment frag = new ArewardPointsFragment();
		frag.mPoint = point;
		Bundle data = new Bundle();
		// fType 1 makes BaseArewardFragment show and send points. The point info is kept in the
		// arguments too, so a fragment the system recreates gets it back.
		data.putInt("fType", 1);
		data.putSerializable("point", point);
		frag.setArguments(data);
		return frag;
	}

	@Override
	public String getIdentification() {
		return "ArewardPointsFragment";
	}

}
