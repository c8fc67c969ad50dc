/*
 * Fills the shared riders-help list base as type 1, with its own empty-list message and class-name
 * identification; setTagsView does nothing here.
 */
package com.selritra.soj.activites.ridershelp;

import com.selritra.soj.R;

/**
 * 我的一键提醒 tab1
 * 
 */
public class PeopleAttentionFragment extends BaseRidersHelpFragment {
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public String getNoDataRemind() {
		return getResourceString(R.string.ridershelp_peopleattentionnodata);
	}
	
	@Override
	public String getIdentification() {
		return this.getClass().getName();
	}

	@Override
	public void setTagsView() {
		
	}
}
