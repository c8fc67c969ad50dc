/*
 * Collects a report against a phone number and plate number passed in through the extras ("mn",
 * "pn"), lets the user attach up to two photos, and submits everything as a background task. Each
 * upload button records which image slot it fills in typeIndex, then opens a popup that starts
 * either the camera or the gallery. onActivityResult turns either result into a file, fixes its
 * rotation, downsizes it, saves a copy into saveDir and stores that path for the slot. The report
 * button queues ReportTask through TaskManager. refreshUI receives the result and, on success,
 * forwards everything to ReportSuccessActivity.
 */
package com.selritra.soj.activites.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selritra.common.ado.UserAdo;
import com.selritra.common.bean.json.PeachJson;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.HImageUtil;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.view.SettingUserItem;

import java.io.File;

/**
 * @Description 举报
 */
public class ReportActivity extends BaseActivity implements IUIController,
		View.OnClickListener {
	/**
	 * Task id shared by the submitted ReportTask and the branch of refreshUI that handles its
	 * result; refreshUI acts on results only when they carry this id.
	 */
	private static final int REPORTTASKID = 212;
	private SettingUserItem report_phoner;
	private SettingUserItem report_carNum;
	private EditText et_report_content;
	private LinearLayout btnUploadDrivers;
	private LinearLayout btnUploadDrivering;
	private ImageView iv_drivers_id;
	private ImageView iv_drivering_id;
	private Button btnReport;
	private String imgPath = "";//驾驶证
	private String imgPath2 = "";//行驶证
	private String saveDir = "";// 图片保存的文件夹路径
	/**
	 * 0 sends the next picked image to imgPath and iv_drivers_id, and any other value sends it to
	 * imgPath2 and iv_drivering_id; it is set before the popup opens and read back in
	 * onActivityResult.
	 */
	private int typeIndex = 0;// 点击图片事件记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
		initActivity(R.string.report_title, true);
		initViews();
		setupViews();
	}

	public void initViews() {
		btnReport = (Button) find(R.id.btnReport);
		btnUploadDrivers = (LinearLayout) find(R.id.btnUploadDrivers);
		btnUploadDrivering = (LinearLayout) find(R.id.btnUploadDrivering);
		report_phoner = (SettingUserItem) find(R.id.report_phoner);
		report_carNum = (SettingUserItem) find(R.id.report_carNum);
		et_report_content = (EditText) find(R.id.et_report_content);
		iv_drivers_id = (ImageView) find(R.id.iv_drivers_id);
		iv_drivering_id = (ImageView) find(R.id.iv_drivering_id);
		// Registration lets TaskManager deliver ReportTask results to refreshUI; onDestroy
		// unregisters it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
	}

	public void setupViews() {
		Bundle data = getExtrasData();
		report_phoner.setContentText(data.getString("mn"));
		report_carNum.setContentText(data.getString("pn"));
		btnReport.setOnClickListener(this);
		btnUploadDrivers.setOnClickListener(this);
		btnUploadDrivering.setOnClickListener(this);
		
		
		// Picked photos are re-saved into this folder on external storage, which is created here
		// if absent, so the paths sent with the report point at rotated, downsized copies.
		this.saveDir = UFile.getExCardPath() + "/" + "sog/report";
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnReport) {
			showProgressDialog();
			// An image slot that was never filled is sent as the empty string its field starts
			// with.
			AsynApplication.TaskManager.getInstance()
					.addTask(
							new ReportTask(REPORTTASKID, getIdentification(),
									getExtrasData().getString("mn"), 
									getExtrasData().getString("pn"),
									et_report_content.getText().toString(),imgPath,imgPath2));
		} else if(v == btnUploadDrivers){
			typeIndex = 0;
			getResources().getStringArray(
					R.array.choose_pic);
			showItemPopupWindow();
		} else if(v == btnUploadDrivering){
			typeIndex = 1;
			getResources().getStringArray(
					R.array.choose_pic);
			showItemPopupWindow();
		}
	}

	/**
	 * Runs off the UI thread and sends the phone number, plate, typed reason and the two image
	 * paths through UserAdo.Peach; whatever Peach returns is the result that reaches refreshUI.
	 */
	class ReportTask extends ITask {
		String mn;
		String pn;
		String reason;
		String filereg;
		String filedriver;

		public ReportTask(int id, String identification, String mn,String pn,String reason,String filereg,String filedriver) {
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
		// The same class name is handed to ReportTask as its identification.
		return getLocalClassName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryImage();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: camera and gallery results are told apart by whether the
		// intent carries a Uri or a "data" bitmap extra.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				Bitmap photo = null;
				ImageView imgBills = iv_drivers_id;
				if(typeIndex != 0){
					// 第二张图行驶证
					imgBills = iv_drivering_id;
				}
				Uri originalUri = null;
				String tempPath = null;
				originalUri = data.getData();
				if (originalUri != null) { // 图像选择器
					// The gallery returns a content Uri, which is converted to a file path here.
					tempPath = GetPathFromUri4kitkat.getPath(context, originalUri);
				} else if (data.hasExtra("data")) { // 普通照相机
					// A capture intent without an output location returns only a thumbnail bitmap
					// in the "data" extra; it is written to the chat cache under a random
					// 8-character name so both sources continue as a file path.
					Bitmap bitphoto = data.getParcelableExtra("data");
					String picName = Util.GetGUID(8) + ".jpg";
					tempPath = HImageUtil.saveBitmap(bitphoto,UFile.CACHE_CHAT, "/" + picName);
				}
				// Neither source produced a file, so no image is shown or stored.
				if (tempPath == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				// The EXIF rotation read from the file is applied to the downsampled bitmap so
				// that a sideways photo shows upright; if decoding or rotating throws, the trace
				// is printed and photo stays null.
				int readPictureDegree = HImageUtil.readPictureDegree(tempPath);// 旋转旋转角度
				photo = null;
				try {
					photo = HImageUtil.adjustPhotoRotation(HImageUtil.getSmallBitmap(tempPath),
							readPictureDegree);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String picName = Util.GetGUID(8) + ".jpg";
				// This copy in saveDir, not tempPath, becomes the path sent with the report.
				String tempPath2 = HImageUtil.saveBitmap(photo, saveDir, "/" + picName);
				if(typeIndex != 0){
					this.imgPath2 = tempPath2;
				} else {
					this.imgPath = tempPath2;
				}
				
				imgBills.setImageBitmap(photo);
				// A camera cache tempPath is deleted only after the copy above has been saved from it.
				if (originalUri == null) {
					UFile.deleteFile(new File(tempPath));
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	private View mMainView;
	private PopupWindow mPopWin;
	/** 显示选择框 */
	private void showItemPopupWindow() {
		// The root view is looked up once and reused as the anchor for every popup.
		if (mMainView == null) {
			mMainView = (View) find(R.id.main);
		}
		// 初始化Button
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.pic_bottom_menu_dialog, null);
		Button camera = (Button) mLayout.findViewById(R.id.camera_btn);
		Button picture = (Button) mLayout.findViewById(R.id.picture_btn);
		Button cancelBtn = (Button) mLayout.findViewById(R.id.cancel_btn);
		// 监听Button点击事件
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});
		// 初始化popupwindow
		mPopWin = new PopupWindow(mLayout, getWindow().getDecorView()
				.getWidth(), getWindow().getDecorView().getHeight(), true);

		// 设置允许在外点击消失
		mPopWin.setOutsideTouchable(true);

		// 设置背景
		mPopWin.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);

		mPopWin.update();

		// popupwindow显示的位置
		mPopWin.showAtLocation(mMainView, Gravity.CENTER, 0, 0);
	}

	/** 从相册选择照片 */
	private void pickPicture() {
		// The chosen picture comes back to onActivityResult under CHOOSE_PIC.
		AsynApplication.getInstance().pickPicture(this, CHOOSE_PIC);
	}

	private static final int USE_CAMERA = 2214;
	private static final int CHOOSE_PIC = 4412;

	/** 调用系统相机拍照 */
	private void useCameraTakePic() {
		destoryImage();
		// The camera starts only when external storage is present, where saveDir lives; otherwise
		// a prompt is shown and nothing starts.
		if (UFile.isExCardExist()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	private Bitmap photo;

	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}
	
	private File file;

	@Override
	public void refreshUI(int id, Object params) {
		// The progress dialog shown on submit is hidden for every result. A null result shows a
		// failure prompt. Code 0 adds case_no, the typed content and both image paths to the
		// extras bundle, which still holds "mn" and "pn", opens ReportSuccessActivity with it and
		// closes this screen. Code 401 opens the bad-token dialog, and other codes show nothing
		// further.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt("抱歉,举报信息失败");
		} else if (id == REPORTTASKID) {
			PeachJson json = (PeachJson) params;
			if (json.code == 0) {
				if (id == REPORTTASKID) {
					Bundle data = getExtrasData();
					data.putString("case_no", json.case_no);
					data.putString("content", et_report_content.getText().toString());
					data.putString("filereg", imgPath);
					data.putString("filedriver", imgPath2);
					redirectActivity(ReportSuccessActivity.class,data);
					finish();
				}
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			}
		}

	}
}
