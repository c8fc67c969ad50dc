/*
 * Shows the name and description of a CTripGroupBean passed in the "groupInfoBean" extra; without
 * that extra both text views keep their layout defaults.
 */
package com.selritra.soj.activites.bannitongxing;

import android.os.Bundle;
import android.widget.TextView;

import com.selritra.common.bean.ctrip.CTripGroupBean;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

public class GroupDescActivity extends BaseActivity {

	private TextView group_name_info;
	private TextView group_desc_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_desc_layout);
		initActivity(R.string.ctrip_tripdesc);
		initViews();
		setupViews();
		if(getExtrasData() != null && 
				getExtrasData().getSerializable("groupInfoBean") != null){
			initData((CTripGroupBean)getExtrasData().getSerializable("groupInfoBean"));
		}
	}

	@Override
	public void initViews() {
		group_name_info = (TextView)find(R.id.group_name_info);
		group_desc_info = (TextView)find(R.id.group_desc_info);
	}

	@Override
	public void setupViews() {
		
	}
	
	/**
	 * A non-empty description is indented by four spaces, and an empty one shows the kongge string
	 * resource instead; b.group_desc must not be null here.
	 */
	private void initData(CTripGroupBean b){
		group_name_info.setText(b.group_name);
		if (!b.group_desc.equalsIgnoreCase("")) {
			group_desc_info.setText("    " + b.group_desc);
		} else {
			group_desc_info.setText(R.string.kongge);
		}
	}

}
