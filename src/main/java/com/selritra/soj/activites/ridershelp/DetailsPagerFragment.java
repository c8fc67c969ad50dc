/*
 * Shows one question's details and discussion on a shared pager base: newInstance stores the
 * question id as an argument, onCreate reads it back, and both query beans are built from it once
 * and then reused. Favorite-view updates and user-page jumps go to the host activity, which must
 * be a DetailsPagerActivity for the casts to succeed.
 */
package com.selritra.soj.activites.ridershelp;

import android.os.Bundle;

import com.selritra.soj.bean.DetailsQueryBean;

/**
 * @description 车况贴详情分页展示类
 *
 */
public class DetailsPagerFragment extends DetailsPagerBaseFragment {
	
	private int curQuestionId = 1;
	private int curPage = 1;
	private int pageSize = 10;
	private DetailsQueryBean mDetailsBean;
	private DetailsQueryBean mDiscussBean;

	@Override
	public void doFavorite() {
		super.doFavorite();
	}

	/**
	 * Create the fragment through this method so that onCreate finds the "questionid" argument; a
	 * fragment built another way would have no arguments to read.
	 */
	public static DetailsPagerFragment newInstance(final int questionid) {
		DetailsPagerFragment frag = new DetailsPagerFragment();
		Bundle data = new Bundle();
		data.putInt("questionid", questionid);
		frag.setArguments(data);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curQuestionId = this.getArguments().getInt("questionid");
	}
	
	@Override
  	public void onDestroy() {
		super.onDestroy();
  	}

	@Override
	public DetailsQueryBean getDetailsQueryBean() {
		// The bean is built on the first call and kept. It reads curQuestionId, which is set from
		// the arguments only in onCreate.
		if (mDetailsBean == null) {
			mDetailsBean = DetailsQueryBean.getDetails(curQuestionId);
		}
		return mDetailsBean;
	}

	@Override
	public DetailsQueryBean getDiscussQueryBean() {
		if (mDiscussBean == null) {
			mDiscussBean = DetailsQueryBean.getDiscuss(curQuestionId);
		}
		return mDiscussBean;
	}

	@Override
	public void updateFavoriteView(boolean wish) {
		((DetailsPagerActivity)getActivity()).updateFavoriteView(wish);
	}

	@Override
	public void gotoUserDetailsPage(String name, int id) {
		((DetailsPagerActivity)getActivity()).gotoUserDetailsPage(name, id);
	}

	@Override
	public String getIdentification() {
		return "DetailsPagerFragment";
	}
}
