/*
 * Reports every resume and pause of the activity to Umeng's MobclickAgent after the framework
 * callbacks, so page stay time is counted; subclasses supply hideProgressDialog and the CIM
 * message handling.
 */
package com.selritra.soj;

import android.support.v4.app.FragmentActivity;

import com.galvanix.cim.client.android.OnCIMMessageListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面停留（友盟）。
 */
public abstract class BaseUmengActivity extends FragmentActivity implements OnCIMMessageListener {

	public abstract void hideProgressDialog();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
