/*
 * Shows a confirmation of a submitted report, built entirely from the extras bundle that
 * ReportActivity passes on: case number, phone, plate, content and two image file paths. onCreate
 * sets the layout, binds the views and then fills them in that order. The complete button just
 * closes the screen.
 */
package com.selritra.soj.activites.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;

import java.io.File;

/**
 * 举报
 * 
 */
public class ReportSuccessActivity extends BaseActivity {
	private TextView tv_acceptance_number;
	private TextView tv_report_people_phone;
	private TextView tv_report_car_num;
	private TextView tv_report_content;
	private ImageView iv_drivers;
	private ImageView iv_drivering;
	private Button mComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_success);
		initActivity(R.string.report_success_title, true);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		tv_acceptance_number = (TextView) find(R.id.tv_acceptance_number);
		tv_report_people_phone = (TextView) find(R.id.tv_report_people_phone);
		tv_report_content = (TextView) find(R.id.tv_report_content);
		tv_report_car_num = (TextView) find(R.id.tv_report_car_num);
		iv_drivering = (ImageView) find(R.id.iv_drivering);
		iv_drivers = (ImageView) find(R.id.iv_drivers);
		mComplete = (Button) find(R.id.complete);
	}

	@Override
	public void setupViews() {
		// Each line is a localized label resource followed directly by the extras value, e.g. the
		// label for the acceptance number plus the "case_no" string returned by the server.
		tv_acceptance_number
				.setText(getResourceString(R.string.acceptance_number_)
						+ getExtrasData().getString("case_no"));
		tv_report_people_phone
				.setText(getResourceString(R.string.report_people_phone_)
						+ getExtrasData().getString("mn"));
		tv_report_car_num
				.setText(getResourceString(R.string.report_car_num_)
						+ getExtrasData().getString("pn"));
		tv_report_content
				.setText(getResourceString(R.string.content_)
						+ getExtrasData().getString("content"));
		// The images are loaded straight from the saved file paths by wrapping each in a file Uri.
		iv_drivering.setImageURI(Uri.fromFile(new File(getExtrasData().getString("filereg"))));
		iv_drivers.setImageURI(Uri.fromFile(new File(getExtrasData().getString("filedriver"))));
		mComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
