/*
 * A BaseCTripFragment with type 1, its own identification string and the shared no-data text, plus
 * a helper that removes duplicate items from a list.
 */
package com.selritra.soj.activites.bannitongxing;

import com.selritra.common.bean.ridershelp.RidersHelpDetailsBean;
import com.selritra.soj.R;

import java.util.ArrayList;
import java.util.List;

public class CTripAJinXingFragment extends BaseCTripFragment {

	@Override
	public String getIdentification() {
		return "CTripAJinXingFragment";
	}

	/**
	 * Returns a new list that keeps the first occurrence of each item in its original order,
	 * comparing with contains (equals). Runs in quadratic time; a null list throws
	 * NullPointerException.
	 */
	public List<RidersHelpDetailsBean> deleteRepeat(List<RidersHelpDetailsBean> list) {
		List<RidersHelpDetailsBean> temp=new ArrayList<RidersHelpDetailsBean>();
		for(RidersHelpDetailsBean item:list){
			if(!temp.contains(item)){
				temp.add(item);
			}
		}
		return temp;
	}
	
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ctrip_nodata);
	}
}
