package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 勋章记录
 */
public class JiFenMedalFragment extends BaseJiFenFragment {

	public static Fragment newInstance(PointInfo p) {
		JiFenMedalFragment mm = new JiFenMedalFragment();
		// The count source is set directly on the instance. fType 3 selects the medal count,
		// labels and record list.
		mm.mPoint = p;
		Bundle myData = new Bundle();
		myData.putInt("fType", 3);
		// Kept in the arguments too, so a fragment the system recreates gets it back.
		myData.putSerializable("point", p);
		mm.setArguments(myData);
		return mm;
	}

	@Override
	public String getIdentification() {
		return "JiFenMedalFragment";
	}

}
