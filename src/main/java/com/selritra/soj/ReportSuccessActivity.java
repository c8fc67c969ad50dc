/*
 * Shows an accepted report: the case number, reporter's phone, plate and text come from the extras
 * bundle that ReportActivity passes on, each prefixed with its label string, and the two saved
 * photo paths are loaded into the image views as file Uris.
 */
package com.selritra.soj;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ReportSuccessActivity extends BaseActivity {
	private TextView tv_acceptance_number;//受理号码
	private TextView tv_report_people_phone;//举报人手机号码
	private TextView tv_report_content;//举报内容
	private TextView tv_report_car_num;//被举报车牌号
	private ImageView iv_drivering;//行驶证
	private ImageView iv_drivers;//驾驶证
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
		tv_acceptance_number=(TextView) find(R.id.tv_acceptance_number);
		tv_report_people_phone=(TextView) find(R.id.tv_report_people_phone);
		tv_report_content=(TextView) find(R.id.tv_report_content);
		tv_report_car_num=(TextView) find(R.id.tv_report_car_num);
		iv_drivering=(ImageView) find(R.id.iv_drivering);
		iv_drivers=(ImageView) find(R.id.iv_drivers);
	}

	@Override
	public void setupViews() {
		tv_acceptance_number.setText(getResourceString(R.string.acceptance_number_)+getExtrasData().getString("case_no"));
		tv_report_people_phone.setText(getResourceString(R.string.report_people_phone_)+getExtrasData().getString("mn"));
		tv_report_car_num.setText(getResourceString(R.string.report_car_num_)+getExtrasData().getString("pn"));
		tv_report_content.setText(getResourceString(R.string.content_)+getExtrasData().getString("content"));
		// filereg holds the photo picked through btnUploadDrivers in ReportActivity and filedriver
		// the one from btnUploadDrivering; both are local files written under that activity's
		// saveDir.
		iv_drivering.setImageURI(Uri.fromFile(new File(getExtrasData().getString("filereg"))));
		iv_drivers.setImageURI(Uri.fromFile(new File(getExtrasData().getString("filedriver"))));
	}

}
