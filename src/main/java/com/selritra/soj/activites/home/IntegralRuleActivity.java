/*
 * Displays a static screen titled with the integral_rule string, with one text view.
 */
package com.selritra.soj.activites.home;

import android.os.Bundle;
import android.widget.TextView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

public class IntegralRuleActivity extends BaseActivity {

	private TextView tv_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_rule);
		initActivity(getResourceString(R.string.integral_rule));
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		tv_context = (TextView) find(R.id.tv_context);

	}

	@Override
	public void setupViews() {
		// The text view is filled from the integral_rule_info string resource, not from any data.
		tv_context.setText(R.string.integral_rule_info);

	}

}
