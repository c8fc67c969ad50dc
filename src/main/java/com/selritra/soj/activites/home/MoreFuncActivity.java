/*
 * Activity that shows the more-functions screen: onCreate sets the layout and title, then
 * initViews finds the iv_kt image before setupViews makes it visible, an order setupViews needs
 * because it uses that field.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

/***
 * 更多功能类
 * */
public class MoreFuncActivity extends BaseActivity {
	
	private ImageView iv_kt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morefunc);
		
		initActivity(getResourceString(R.string.morefunc_title));
		
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		iv_kt = (ImageView)find(R.id.iv_kt);
	}

	@Override
	public void setupViews() {
		iv_kt.setVisibility(View.VISIBLE);
	}

}
