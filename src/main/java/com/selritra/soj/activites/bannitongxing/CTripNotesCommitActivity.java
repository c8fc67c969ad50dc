/*
 * Lets the user write a travel note from text, the current location and attached pictures, then
 * send it. Location is requested at setup and by the relocate button, and the location callbacks
 * update mLocateBaseInfo and the place text. Pictures come from the camera or the gallery through
 * a popup menu; onActivityResult adds a thumbnail to mNoteAutoLayout and the path of a processed
 * copy to imgPathArrayList. Publishing checks location and content, then queues an InitTask whose
 * doTask uploads through CTripAdo; the task manager hands the result to refreshUI under the REPORT
 * id.
 */
package com.selritra.soj.activites.bannitongxing;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.common.ado.CTripAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.json.BaseJson;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.ActivityManager;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.ZXHButton;
import com.selritra.soj.view.imageview.RectangleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: CTripNotesCommitActivity
 * @Description: 写游记
 * 
 */
public class CTripNotesCommitActivity extends BaseActivity implements BDLocationUtil.OnLoactionListener, BaseHead.More,
		IUIController, CustomerScrollView.OnReleaseScroll, OnClickListener {

	/**
	 * Task id for the upload; refreshUI matches on it.
	 */
	private final static int REPORT = 0x2;
	/**
	 * USE_CAMERA and REQUEST_LOCAL_IMAGE are activity request codes that tell camera results from
	 * gallery results in onActivityResult.
	 */
	private final static int USE_CAMERA = 0x4;
	private static int REQUEST_LOCAL_IMAGE = 0x3;
	private CTripAdo mCTripAdo;

	private EditText mNoteContentEdit;// 游记内容
	private TextView mNotePlaceTxt;// 显示当前地址
	private AutoLayout mNoteAutoLayout;
	private TextView mNoteAutoLayoutTxt;
	private ImageView mNoteAutoLayoutImg;
	private PopupWindow mPopWin;
	private Context mContext;
	// 获取定位地址dbLocationUtil
	private BDLocationUtil dbLocationUtil;
	private LocateBaseInfo mLocateBaseInfo;
	/**
	 * Paths of the processed picture copies, which are the files actually uploaded; the delete
	 * handler removes entries by the thumbnail's child index.
	 */
	private ArrayList<String> imgPathArrayList;

	private String imgPath = "";
	private String saveDir = "";// 当前图片文件夹路径

	private int mGroupId = 0;
	private String mContent = "";
	private ZXHButton mReLoc;
	/**
	 * Camera output Uri set by createImageUri, kept as a field so onActivityResult can still use
	 * it when the camera returns no data.
	 */
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager().addActivity(this);
		setContentView(R.layout.notes_commit_pro);
		initActivityExtend("写游记", this);
		mContext = this;
		initViews();
		setupViews();

		// Bundle.getInt yields 0 when the extra is absent; the group id is sent with the note.
		mGroupId = getExtrasData().getInt("groupId");
		mCTripAdo = new CTripAdo(this);
	}

	@Override
	public void initViews() {
		// Lets the task manager deliver results to refreshUI; onDestroy unregisters it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		mNotePlaceTxt = (TextView) find(R.id.note_place_text);
		mNoteContentEdit = (EditText) find(R.id.note_body_content_edit);
		mNoteAutoLayout = (AutoLayout) find(R.id.note_autolayout_container);
		mNoteAutoLayoutImg = (ImageView) find(R.id.note_autolayout_img);
		mNoteAutoLayoutTxt = (TextView) find(R.id.note_autolayout_txt);
		mReLoc = (ZXHButton) find(R.id.rs_reloc);

		imgPathArrayList = new ArrayList<String>();
		// Camera images and processed copies go into this cache directory, created here if
		// missing.
		saveDir = UFile.CACHE_NOTE;// 当前图片文件夹路径
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}

		dbLocationUtil = BDLocationUtil.newInstance(context.getApplicationContext(), this);
	}

	@Override
	public void setupViews() {
		// Takes the last known location first, so publishing can pass before the new request
		// answers.
		mLocateBaseInfo = dbLocationUtil.getLocateBaseInfo();
		dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");

		OnClickListener relocListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNotePlaceTxt.setText("车有道正在很努力的定位中...");
				dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");
			}
		};

		mNoteAutoLayoutImg.setOnClickListener(this);
		mReLoc.setOnClickListener(relocListener);
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {

		more.setVisibility(View.VISIBLE);
		extend.setText("发表");

		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Content is captured here because InitTask reads mContent later, when the task
				// runs.
				mContent = mNoteContentEdit.getText() != null ? mNoteContentEdit.getText().toString() : "";

				boolean isPass = valideParams();
				if (isPass) {
					// The progress dialog stays up until refreshUI hides it, whatever the outcome.
					showProgressDialog();
					AsynApplication.TaskManager.getInstance().addTask(new InitTask(REPORT, getIdentification()));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rs_reloc:
			mNotePlaceTxt.setText("车有道正在很努力的定位中...");
			dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");
			break;
		case R.id.note_autolayout_img:
			showItemPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbLocationUtil.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is set again on each resume.
		dbLocationUtil.setOnLoactionListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		dbLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		dbLocationUtil.onStop();
	}

	@Override
	public void onReleaseScroll() {

	}

	@Override
	public void refreshUI(int id, Object params) {
		// A null result means the task returned nothing, and shows the no-data prompt.
		hideProgressDialog();
		if (params == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			switch (id) {
			case REPORT:
				BaseJson json = (BaseJson) params;
				// Code 0 finishes with RESULT_OK, 401 opens the bad-token dialog, and any other
				// code shows the server's msg_err.
				if (json.code == 0) {
					setResult(RESULT_OK);
					finish();
				} else if (json.code == 401) {
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				} else {
					showInfoPrompt(json.msg_err);
				}
				break;
			}
		}
	}

	@Override
	public String getIdentification() {
		// This identification is given to InitTask along with the task id.
		return this.getLocalClassName();
	}

	/**
	 * 图片来源菜单（拍照/相册）
	 */
	private void showItemPopupWindow() {
		// The keyboard is hidden first so it does not cover the menu.
		hideKeybroad();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		btnPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});
		// The popup fills the decor view and is focusable; the background drawable is what lets
		// outside touches dismiss it on older Android versions.
		mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(),
				true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	// 相册
	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(this, REQUEST_LOCAL_IMAGE);
	}

	// 相机
	private void useCameraTakePic() {

		// The camera is not started when external storage is missing.
		if (!UFile.isExCardExist()) {
			showInfoPrompt("sdcard无效或没有插入");
			return;
		}
		createImageUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, USE_CAMERA);
	}

	// 拍照输出路径
	private void createImageUri() {
		// cameraFile is only used to create the parent directory; the photo itself goes to a new
		// MediaStore entry under external images, whose Uri is stored in the uri field.
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_NOTE, "/" + picName);
		cameraFile.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, picName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

		// Cancelled results and other request codes go straight to super.
		if (resultCode == RESULT_OK && (requestCode == USE_CAMERA || requestCode == REQUEST_LOCAL_IMAGE)) {

			// For gallery results the returned Uri always replaces the field, even when null; for
			// camera results it does so only when the camera returned one, otherwise the Uri from
			// createImageUri stays.
			if (data != null && (data.getData() != null || requestCode == REQUEST_LOCAL_IMAGE))
				uri = data.getData();

			if (uri == null)
				return;

			final View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
			final RectangleImageView imageView = (RectangleImageView) view.findViewById(R.id.img);

			imageView.setmRectangleRaduis(10);

			// Inserts before the last two children. For example, with 2 children the thumbnail
			// goes to index 0; with 5 it goes to index 3.
			final int position = mNoteAutoLayout.getChildCount() - 2;

			mNoteAutoLayout.addView(view, position);

			// Once the layout holds 8 or more children, the add-picture image and text are hidden;
			// the delete handler shows them again below 8.
			if (mNoteAutoLayout.getChildCount() >= 8) {
				mNoteAutoLayoutImg.setVisibility(View.GONE);
				mNoteAutoLayoutTxt.setVisibility(View.GONE);
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The current child index of this thumbnail is the index of this picture's
					// path in imgPathArrayList.
					PictureModal modal = new PictureModal(getInitTitle(), imgPathArrayList, mNoteAutoLayout.indexOfChild(v));
					// Opens the gallery viewer with all processed paths.
					Bundle data = getExtrasNewData();
					data.putSerializable("galleryList", modal);
					redirectActivity(PictureViewActivity.class, data);

				}
			});

			ImageView delete = (ImageView) view.findViewById(R.id.img_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						// The same child index is used to drop both the path and the view. Any
						// exception is printed and the visibility check still runs.
						int index = mNoteAutoLayout.indexOfChild(view);
						imgPathArrayList.remove(index);
						mNoteAutoLayout.removeViewAt(index);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mNoteAutoLayout.getChildCount() < 8) {
						mNoteAutoLayoutImg.setVisibility(View.VISIBLE);
						mNoteAutoLayoutTxt.setVisibility(View.VISIBLE);
					}
				}
			});

			// getImgPath also sets the thumbnail bitmap; the returned path is the processed copy,
			// not the source file.
			imgPathArrayList.add(getImgPath(imageView, uri));

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getImgPath(ImageView mImage, Uri uri) {

		// Turns the Uri into a file path. The target name comes from BitmapUtils.toRegularHashCode
		// of that path, inside the note cache directory.
		String sourcePath = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
		String targetPath = UFile.CACHE_NOTE + "/" + BitmapUtils.toRegularHashCode(sourcePath) + ".jpg";

		// BitmapHandler receives both paths; only bmSmall from its result is used here, as the
		// thumbnail.
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(sourcePath, targetPath);

		mImage.setImageBitmap(bean.bmSmall);

		return targetPath;
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		mLocateBaseInfo = locate;
		if (mLocateBaseInfo != null) {
			// The tag records the outcome: 0 after a usable location, 1 after a failure.
			mNotePlaceTxt.setTag(0);
			mNotePlaceTxt.setText(locate.province + locate.city + locate.district + locate.street
					+ locate.street_number);
		} else {
			mNotePlaceTxt.setTag(1);
			mNotePlaceTxt.setText("获取位置信息失败，请点击重试");
		}

	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		mNotePlaceTxt.setTag(1);
		mNotePlaceTxt.setText("获取位置信息失败，请点击重试");

	}

	private boolean valideParams() {
		boolean isValid = false;
		// A latitude or longitude of exactly 0 counts as no fix, so a zeroed LocateBaseInfo blocks
		// publishing just as null does.
		if (mLocateBaseInfo == null || mLocateBaseInfo.lat == 0 || mLocateBaseInfo.lng == 0) {
			showInfoPrompt("定位成功再尝试");
		} else {
			int picSize = imgPathArrayList.size();
			// At least one of text or picture is needed. For example, empty text with one picture
			// passes, while empty text with no pictures shows the prompt.
			if (TextUtils.isEmpty(mContent) && picSize == 0) {
				showInfoPrompt("至少要告诉别人你发表什么哦，亲！");
			} else {
				isValid = true;
			}
		}

		return isValid;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a view has focus, a touch only hides the keyboard and returns that call's result
		// instead of passing the event to super.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return (getCurrentFocus() != null) ? imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0) : super
				.onTouchEvent(event);
	}

	/**
	 * The task manager runs doTask and passes its return value to refreshUI.
	 */
	class InitTask extends ITask {

		public InitTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			// Only REPORT produces a result; any other id returns null, which refreshUI shows as
			// no data.
			if (mId == REPORT) {
				// The path list is copied to an array when the task runs, so it holds the pictures
				// present at that moment.
				String[] filepaths = imgPathArrayList.toArray(new String[imgPathArrayList.size()]);
				obj = mCTripAdo.commitNoteMessages(mLocateBaseInfo, mGroupId, mContent, filepaths);
			}
			return obj;
		}
	}

}
