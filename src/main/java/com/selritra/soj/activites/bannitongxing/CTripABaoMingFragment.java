/*
 * A BaseCTripFragment with type 2, its own identification string and the shared no-data text.
 */
package com.selritra.soj.activites.bannitongxing;

import com.selritra.soj.R;

public class CTripABaoMingFragment extends BaseCTripFragment {

	@Override
	public String getIdentification() {
		return "CTripABaoMingFragment";
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ctrip_nodata);
	}
}
