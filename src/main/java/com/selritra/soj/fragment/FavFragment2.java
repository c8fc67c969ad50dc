/*
 * Subclass of BaseFavFragment fixed to category 2: newInstance stores favid and cate 2 as
 * arguments, both bar-update hooks do nothing, and getType returns 5.
 */
package com.selritra.soj.fragment;

import android.os.Bundle;

import com.selritra.common.bean.lukuang.LKBaseRecommendedRoadJson;
import com.selritra.common.bean.lukuang.LuKuangListDetailsJson;

public class FavFragment2 extends BaseFavFragment {

	public static BaseFavFragment newInstance(int favid) {
		final int cate = 2;

		FavFragment2 frag = new FavFragment2();

		Bundle data = new Bundle();
		data.putInt("favid", favid);
		data.putInt("cate", cate);
		// Set before returning, so the framework keeps these values when it recreates the
		// fragment.
		frag.setArguments(data);

		return frag;
	}

	@Override
	public String getIdentification() {
		return "FavFragment2";
	}

	@Override
	public void updateTopBarView(LKBaseRecommendedRoadJson lk) {

	}

	@Override
	public void updateBottomBarView(LuKuangListDetailsJson obj, String roadname) {

	}

	@Override
	public int getType() {
		return 5;
	}
}
