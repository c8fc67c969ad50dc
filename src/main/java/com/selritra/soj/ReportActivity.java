/*
 * Lets a user file a report against a vehicle: the reporter's phone and the plate come from the
 * extras bundle, up to two photos are taken from the gallery or the camera, and the report button
 * queues a ReportTask. Each photo is downscaled, turned upright and saved under saveDir, with its
 * path kept in imgPath or imgPath2. When the task's result reaches refreshUI with a zero code, the
 * extras bundle is extended with the case number, the report text and the photo paths, and
 * ReportSuccessActivity is opened with it.
 */
package com.selritra.soj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.json.PeachJson;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.HImageUtil;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.SettingUserItem;

import java.io.File;

public class ReportActivity extends BaseActivity implements
		IUIController, View.OnClickListener {
	/**
	 * Lets refreshUI recognise this task's result; the two request codes below go to
	 * startActivityForResult, but onActivityResult never examines them.
	 */
	private static final int REPORTTASKID = 0xD4;// 任务id
	private static final int CHOOSE_PIC = 0x113C;// 选择图片码
	private static final int USE_CAMERA = 0x8A6;// 相机的请求码
	private Button btnReport;// 上报按钮
	private LinearLayout btnUploadDrivers;// 上传行驶证
	private LinearLayout btnUploadDrivering;// 上传驾驶证
	private SettingUserItem report_phoner;// 举报人手机号码
	private SettingUserItem report_carNum;// 被报车牌号码
	private EditText et_report_content;// 举报内容
	private ImageView iv_drivers_id;// 行驶证图片
	private ImageView iv_drivering_id;// 驾驶证图片
	private File file;
	private Bitmap photo;
	private String imgPath = "";
	private String imgPath2 = "";// 图片保存路径
	private String saveDir = "";// 存储文件夹
	/**
	 * Picks the slot the next picture result fills: 0 for btnUploadDrivers (imgPath,
	 * iv_drivers_id), 1 for btnUploadDrivering (imgPath2, iv_drivering_id); set before the chooser
	 * dialog opens and read when the result returns.
	 */
	private int typeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initActivity(R.string.report_title, true);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		btnReport = (Button) find(R.id.btnReport);
		btnUploadDrivers = (LinearLayout) find(R.id.btnUploadDrivers);
		btnUploadDrivering = (LinearLayout) find(R.id.btnUploadDrivering);
		report_phoner = (SettingUserItem) find(R.id.report_phoner);
		report_carNum = (SettingUserItem) find(R.id.report_carNum);
		et_report_content = (EditText) find(R.id.et_report_content);
		iv_drivers_id = (ImageView) find(R.id.iv_drivers_id);
		iv_drivering_id = (ImageView) find(R.id.iv_drivering_id);
		// Paired with unRegisterUIController in onDestroy; the report result comes back through
		// refreshUI.
		AsynApplication.TaskManager.getInstance()
				.registerUIController(this);
	}

	@Override
	public void setupViews() {
		Bundle data = getExtrasData();
		report_phoner.setContentText(data.getString("mn"));
		report_carNum.setContentText(data.getString("pn"));
		btnReport.setOnClickListener(this);
		btnUploadDrivers.setOnClickListener(this);
		btnUploadDrivering.setOnClickListener(this);
		// Resized upload copies are written here, so the folder is created before any saveBitmap
		// call uses it.
		saveDir = UFile.getExCardPath() + "/sog/report";
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		// The phone and plate are read again from the extras, not from the two SettingUserItem
		// fields.
		if (v == btnReport) {
			// 上报按钮
			AsynApplication.TaskManager.getInstance().addTask(
					new ReportTask(REPORTTASKID, getIdentification(),
							getExtrasData().getString("mn"), getExtrasData()
									.getString("pn"), et_report_content.getText()
									.toString(), imgPath, imgPath2));

		} else if (v == btnUploadDrivers) {
			// 上传行驶证
			typeIndex = 0;
			String[] strs = getResources().getStringArray(R.array.choose_pic);
			showAddDialog(strs);
		} else if (v == btnUploadDrivering) {
			// 上传驾驶证
			typeIndex = 1;
			String[] strs = getResources().getStringArray(R.array.choose_pic);
			showAddDialog(strs);
		}
	}

	/**
	 * Carries the report fields to the task manager, with filereg taking imgPath and filedriver
	 * taking imgPath2; doTask sends them through UserAdo.Peach, and refreshUI casts that result to
	 * PeachJson.
	 */
	class ReportTask extends ITask {
		String mn;
		String pn;
		String reason;
		String filereg;
		String filedriver;

		public ReportTask(int id, String identification, String mn, String pn,
				String reason, String filereg, String filedriver) {
			super(id, identification);
			this.mn = mn;
			this.pn = pn;
			this.reason = reason;
			this.filereg = filereg;
			this.filedriver = filedriver;

		}

		@Override
		public Object doTask() {
			UserAdo ado = new UserAdo(context);
			return ado.Peach(mn, pn, reason, filereg, filedriver);
		}

	}

	@Override
	public String getIdentification() {
		// Given to ReportTask as its identification, so the task names this activity by class
		// name.
		return this.getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryImage();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(
				this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When no Intent comes back, nothing runs here, not even the superclass call.
		if (data != null) {
			if (resultCode == Activity.RESULT_OK) {
				// 选择显示图片的控件
				ImageView imgBills = iv_drivers_id;
				// The request code is ignored and typeIndex decides the target, so after pressing
				// btnUploadDrivering (typeIndex 1) the picture goes to iv_drivering_id and
				// imgPath2.
				if (typeIndex != 0)
					imgBills = iv_drivering_id;

				String sourcePicPath = null;
				// 选择图片返回
				Uri uri = data.getData();
				// A gallery pick returns a content Uri, which is resolved to a file path; this
				// camera intent sets no output location, so it returns only a small bitmap in the
				// data extra, written to UFile.CACHE_CHAT first so both paths continue from a
				// file.
				if (uri != null) {
					sourcePicPath = GetPathFromUri4kitkat.getPath(context, uri);
				} else {
					// 拍照
					if (data.hasExtra("data")) {
						Bitmap thumbnail = (Bitmap) data
								.getParcelableExtra("data");
						String picName = Util.GetGUID(8) + ".jpg";
						sourcePicPath = HImageUtil.saveBitmap(thumbnail,
								UFile.CACHE_CHAT, "/" + picName);
					}
				}
				if (sourcePicPath == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// The stored rotation lets adjustPhotoRotation turn the downscaled bitmap upright;
				// if either step fails, show stays null and the result is dropped.
				int degree = HImageUtil.readPictureDegree(sourcePicPath);
				Bitmap show = null; 
				try {
					show = HImageUtil.adjustPhotoRotation(
							HImageUtil.getSmallBitmap(sourcePicPath), degree);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (show == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// 设置文件保存路径
				String picName = Util.GetGUID(8) + ".jpg";
				String upLoadPicPath = HImageUtil.saveBitmap(show, saveDir, "/"
						+ picName);
				if (typeIndex != 0) {
					imgPath2 = upLoadPicPath;
				} else {
					imgPath = upLoadPicPath;
				}

				imgBills.setImageBitmap(show);
				// The cached camera thumbnail is removed once its copy has been written.
				if (uri == null)
					UFile.deleteFile(new File(sourcePicPath));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	/** 添加照片窗口 */
	protected void showAddDialog(String[] itemArray) {
		final AlertDialog ad1 = new AlertDialog.Builder(ReportActivity.this)
				.create();
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.dialog_listview, null);
		ad1.setView(textEntryView, 0, 0, 0, 0);
		ad1.setCancelable(true);

		ad1.show();
		// Because the content view is replaced after show(), the list is looked up in the dialog
		// window, not in textEntryView.
		ad1.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad1.getWindow().findViewById(R.id.list);
		DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(
				itemArray, getApplicationContext());
		list.setAdapter(dialogListViewAdapter);
		// Row 0 starts the camera and row 1 the gallery; any other row only closes the dialog.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				if (position == 0) {
					// 拍照
					useCameraTakePic();
				} else if (position == 1) {
					// 相册
					pickPicture();
				}
				ad1.dismiss();
			}
		});
	}

	/** 使用相册选择图片 */
	private void pickPicture() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(Intent.createChooser(intent, "Complete action using"), CHOOSE_PIC);
	}

	/** 调用相机拍照 */
	private void useCameraTakePic() {
		// 释放旧图片
		destoryImage();

		if (UFile.isExCardExist()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	/**
	 * Recycles photo if one is held; runs before each camera launch and in onDestroy.
	 */
	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	@Override
	public void refreshUI(int id, Object params) {

		// A null result is reported as a failure, while a PeachJson with a nonzero code leaves the
		// screen unchanged.
		if (params == null)
			showInfoPrompt("抱歉,举报信息失败");
		else if (id == REPORTTASKID) {
			PeachJson json = (PeachJson) params;

			if (json.code == 0 && id == REPORTTASKID) {
				// The incoming extras still hold mn and pn, so ReportSuccessActivity gets them
				// along with the keys added here.
				Bundle data = getExtrasData();
				data.putString("case_no",json.case_no);
				data.putString("content",et_report_content.getText().toString());
				data.putString("filereg",imgPath);
				data.putString("filedriver",imgPath2);
				redirectActivity(ReportSuccessActivity.class, data);
			}
		}

	}

}
