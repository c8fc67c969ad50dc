/*
 * A BaseCTripFragment with type 3, its own identification string and the shared no-data text.
 */
package com.selritra.soj.activites.bannitongxing;

import com.selritra.soj.R;

public class CTripAJingHuaFragment extends BaseCTripFragment {

	@Override
	public String getIdentification() {
		return "CTripAJingHuaFragment";
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ctrip_nodata);
	}
}
