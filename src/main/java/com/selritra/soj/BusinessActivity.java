/*
 * Shows the business layout under a header titled from the business_title string; initViews and
 * setupViews do nothing.
 */
package com.selritra.soj;

import android.os.Bundle;

public class BusinessActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		initActivity(R.string.business_title);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void setupViews() {
		
	}

}
