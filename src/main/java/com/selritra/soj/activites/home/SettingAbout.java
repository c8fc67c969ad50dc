/*
 * Shows a static about screen: onCreate inflates the setting_about layout and sets the about
 * title, and both view hooks are left empty.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

public class SettingAbout extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		
		initActivity(R.string.about);
	}
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void setupViews() {
		
	}

	
}
