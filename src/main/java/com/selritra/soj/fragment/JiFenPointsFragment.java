package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 积分记录
 */
public class JiFenPointsFragment extends BaseJiFenFragment {

	public static Fragment newInstance(PointInfo p) {
		JiFenPointsFragment mm = new JiFenPointsFragment();
		// The count source is set directly on the instance. fType 1 selects the points count,
		// labels and record list.
		mm.mPoint = p;
		Bundle myData = new Bundle();
		myData.putInt("fType", 1);
		// Kept in the arguments too, so a fragment the system recreates gets it back.
		myData.putSerializable("point", p);
		mm.setArguments(myData);
		return mm;
	}

	public String getIdentification() {
		return "JiFenPointsFragment";
	}

}
