package com.selritra.soj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selritra.common.bean.usercneter.PointInfo;

/**
 * 鲜花记录
 */
public class JiFenFlowersFragment extends BaseJiFenFragment {

	public static Fragment newInstance(PointInfo p) {
		JiFenFlowersFragment mm = new JiFenFlowersFragment();
		// The count source is set directly on the instance. fType 2 selects the flower count,
		// labels and record list.
		mm.mPoint = p;
		Bundle myData = new Bundle();
		myData.putInt("fType", 2);
		// Kept in the arguments too, so a fragment the system recreates gets it back.
		myData.putSerializable("point", p);
		mm.setArguments(myData);
		return mm;
	}

	public String getIdentification() {
		return "JiFenFlowersFragment";
	}

}
