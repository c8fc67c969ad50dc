/*
 * Screen for composing and publishing a road-condition report: the user picks one of four category
 * buttons, a travel direction, optional text, up to six photos from camera or gallery, and an
 * optional voice clip, while the current address comes from the location helper. Photos come back
 * through onActivityResult, are compressed into the road-state cache directory and shown as
 * thumbnails inserted before the layout's last two children, with imgPathArrayList kept in the
 * same order as those thumbnails. The publish button checks the inputs, then queues an InitTask
 * whose doTask reads the activity's fields and calls RoadStateAdo.reportRoadState. The result
 * comes back through refreshUI. Registering as a UI controller in initViews pairs with
 * unregistering in onDestroy.
 */
package com.selritra.soj.activites.roadstate;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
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
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.ChatTextLayout;
import com.selritra.soj.view.CheckBtn;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.VoiceHelper;
import com.selritra.soj.view.ZXHButton;
import com.selritra.soj.view.imageview.RectangleImageView;
import com.selritra.soj.voice.VoicePlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 路况陆路发送
 *
 */
public class LandSend extends BaseActivity implements BDLocationUtil.OnLoactionListener, BaseHead.More, IUIController, CustomerScrollView.OnReleaseScroll {

	private static final int FAILD = -1;
	/**
	 * Task id for publishing; refreshUI switches on it to handle the report result.
	 */
	private static final int REPORT = 1;
	/**
	 * Request code for the camera intent; onActivityResult accepts it alongside
	 * REQUEST_LOCAL_IMAGE.
	 */
	private static final int USE_CAMERA = 0;
	private static int REQUEST_LOCAL_IMAGE = 1;
	private EditText content_edit;
	// 定位
	private BDLocationUtil dbLocationUtil;
	private CheckBtn first_check, second_check, three_check, four_check;
	private RadioGroup rg_traffic;
	private AutoLayout add_img_layout;
	private ImageView add_img_img, vioce_img;
	private LinearLayout voice_layout;
	private LinearLayout content_lenght_layout;
	/**
	 * Target of the camera capture, set by createImageUri; in onActivityResult it is replaced by
	 * the returned data URI when one is present.
	 */
	private Uri uri;
	/**
	 * Cached large-image paths, one per thumbnail and in the same order as the thumbnails in
	 * add_img_layout, so a layout index also indexes this list.
	 */
	private ArrayList<String> imgPathArrayList;
	private TextView add_img_text,warm_text;
	private ImageView bf_img;// 播放
	private TextView time_text;
	private TextView location_text;
	// 逻辑处理
	private RoadStateAdo roadStateAdo;
	private VoicePlayUtil mVoicePlayUtil;
	/**
	 * Length of the recorded clip, sent with the report; reset to 0 when a first recording is
	 * cancelled.
	 */
	private int timeCount = 0;
	// 录音
	private String mVoicePath = "";
	private LinearLayout check_layout;// 选择线条
	private VoiceHelper mVoiceHelper;
	private ZXHButton mReLoc;
	// popwindows
	private PopupWindow mPopWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class receives a new bundle holding only isNotSwipeBack=false instead of
		// savedInstanceState.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotSwipeBack", false);
		super.onCreate(bundle);
		setContentView(R.layout.land_send);
		// Sets the header title and passes this activity as the BaseHead.More whose initExtend
		// sets up the publish button.
		initActivityExtend("报路况", this);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registers for refreshUI callbacks from the task manager; onDestroy unregisters.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		imgPathArrayList = new ArrayList<String>();
		roadStateAdo = new RoadStateAdo(context);
		// Makes sure the road-state cache directory exists before photos are compressed into it.
		saveDir = UFile.CACHE_ROADSTATE;
		File savePath = new File(saveDir);
		if ((false == savePath.exists())) {
			savePath.mkdirs();
		}

		mReLoc = (ZXHButton) find(R.id.rs_reloc);
		add_img_img = (ImageView) find(R.id.add_img_img);
		add_img_layout = (AutoLayout) find(R.id.add_img_layout);
		add_img_text = (TextView) find(R.id.add_img_text);
		location_text = (TextView) find(R.id.location_text);

		vioce_img = (ImageView) find(R.id.vioce_img);
		content_lenght_layout = (LinearLayout) find(R.id.content_lenght_layout);
		voice_layout = (LinearLayout) find(R.id.voice_layout);
		warm_text = (TextView) find(R.id.warm_text);
		time_text = (TextView) find(R.id.time_text);
		bf_img = (ImageView) find(R.id.bf_img);

		check_layout = (LinearLayout) find(R.id.check_layout);
		content_edit = (EditText) find(R.id.content_edit);

		first_check = (CheckBtn) find(R.id.first_check);
		second_check = (CheckBtn) find(R.id.second_check);
		three_check = (CheckBtn) find(R.id.three_check);
		four_check = (CheckBtn) find(R.id.four_check);
		rg_traffic = (RadioGroup) find(R.id.rg_traffic);
		// The fourth category starts selected, which also clears content_edit through setCheck.
		setCheck(four_check.getId());
		// VoiceHelper drives recording and reports back through onChatLayoutClick.
		mVoiceHelper = new VoiceHelper(findViewById(R.id.layout_record), vioce_img, onChatLayoutClick);
		mVoicePlayUtil = new VoicePlayUtil(null);
		dbLocationUtil = BDLocationUtil.newInstance(context.getApplicationContext(), this);
	}

	@Override
	public void setupViews() {
		mVoiceHelper.setMaxTime(60);
		first_check.SetClick(checkOnClickListener);
		second_check.SetClick(checkOnClickListener);
		three_check.SetClick(checkOnClickListener);
		four_check.SetClick(checkOnClickListener);

		rg_traffic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});
		// 播放
		bf_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap re-attaches the listener for the current mVoicePath before handing it
				// to addRecord; every callback only switches the play icon and animation on or
				// off.
				mVoicePlayUtil.setmVoicePlayListener(mVoicePath, new VoicePlayUtil.VoicePlayListener() {

					@Override
					public void onStop() {
						// 播放结束
						chageVoicePlayStatu(false);
					}

					@Override
					public void onStartPlay() {
						// 开始播放
						chageVoicePlayStatu(true);
					}

					@Override
					public void onPlayComplete() {
						// 播放完成
						chageVoicePlayStatu(false);
					}

					@Override
					public void onPlay() {
						// 播放中
						chageVoicePlayStatu(true);
					}

					@Override
					public void onPausePlay() {
						// 暂停播放
						chageVoicePlayStatu(false);
					}

					@Override
					public void onNothingPlay() {
						// 空闲
						chageVoicePlayStatu(false);
					}
				});
				mVoicePlayUtil.addRecord(mVoicePath);
			}
		});

		// 添加图片
		add_img_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showItemPopupWindow();
			}
		});
		// Shared retry handler for both the address text and the relocate button: shows the
		// locating tip and asks for a fresh fix.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				location_text.setText(R.string.locing_tip);
				dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");
			}
		};
		location_text.setOnClickListener(l);
		mReLoc.setOnClickListener(l);
		// First location request, answered through onBDLocationSuccess or onBDLocationFaild.
		dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");

	}

	// 方向：东1 南2 西3 北4
	public int parseDirection(int id) {
		// Any id not matched below, such as -1 when no radio button is checked, falls back to 1
		// (east).
		int direction = 1;
		switch (id) {
		case R.id.toeast:
			direction = 1;
			break;

		case R.id.towest:
			direction = 3;
			break;
		case R.id.tosouth:
			direction = 2;
			break;
		case R.id.tonorth:
			direction = 4;
			break;

		}
		return direction;
	}

	/**
	 * 弹出 菜单选择
	 */
	private void showItemPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) view.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) view.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) view.findViewById(R.id.cancel_btn);

		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		btnPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPicture();
				mPopWin.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});

		// 创建一个PopuWidow对象
		mPopWin = new PopupWindow(view, this.getWindow().getDecorView().getWidth(), this.getWindow().getDecorView().getHeight(), true);
		// 需要设置一下此参数，点击外边可消失
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		// 点击外部可取消
		mPopWin.setOutsideTouchable(true);

		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	// 从相册选择图片
	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(this, REQUEST_LOCAL_IMAGE);
	}

	// 拍照添加图片
	private void useCameraTakePic() {
		// Camera capture needs external storage; otherwise only a prompt is shown.
		if (UFile.isExCardExist()) {
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to uri, so the result intent may carry no data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	/**
	 * 
	 * @描述：创建图片
	 *
	 */
	private void createImageUri() {
		// File name is Util.GetGUID(8) plus .jpg; cameraFile is only used to create the cache
		// directory, while the image itself goes to the MediaStore row inserted below.
		String name = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_ROADSTATE, "/" + name);
		cameraFile.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, name);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		// uri points at a new external image row with this title, name and JPEG type; it stays in
		// the field until onActivityResult reads it.
		uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two picture request codes are handled here; everything
		// else goes straight to super.
		if ((resultCode == RESULT_OK) && ((requestCode == USE_CAMERA) || (requestCode == REQUEST_LOCAL_IMAGE))) {
			// From the gallery, uri takes the returned data even if null; from the camera it is
			// replaced only when the intent carries a data URI, otherwise the MediaStore uri from
			// createImageUri stays.
			if (data != null && (requestCode == REQUEST_LOCAL_IMAGE || data.getData() != null)) {
				uri = data.getData();// 取出相册的图片
			}
			if (uri == null) {
				return;
			}

			final View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
			RectangleImageView mImage = (RectangleImageView) view.findViewById(R.id.img);
			mImage.setmRectangleRaduis(10);

			// The new thumbnail goes in ahead of the last two children, so those two always stay
			// at the end. For example, with 2 children the first picture lands at index 0. The
			// delete button looks up the current index when tapped.
			final int position = add_img_layout.getChildCount() - 2;
			add_img_layout.addView(view, position);

			// With the two fixed trailing children, 8 children means 6 pictures, so a seventh
			// cannot be added until one is deleted.
			if (add_img_layout.getChildCount() >= 8) {
				// 子视图达到8个时隐藏添加按钮
				add_img_img.setVisibility(View.GONE);
				add_img_text.setVisibility(View.GONE);
			}

			// The gallery index is this picture's current index in the layout, looked up on tap.
			// For example, the first picture gives 0.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PictureModal modal = new PictureModal(getInitTitle(), imgPathArrayList, add_img_layout.indexOfChild(v));
					Bundle localBundle = getExtrasNewData();
					localBundle.putSerializable("galleryList", modal);
					redirectActivity(PictureViewActivity.class, localBundle);
				}
			});

			ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
			img_delete.setVisibility(View.VISIBLE);
			img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int index = add_img_layout.indexOfChild(view);
						add_img_layout.removeViewAt(index);
						// The same index works for the path list because thumbnails occupy indices
						// 0 to n-1 in insertion order; any failure is printed, and the add
						// controls are shown again either way.
						imgPathArrayList.remove(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					add_img_img.setVisibility(View.VISIBLE);
					add_img_text.setVisibility(View.VISIBLE);
				}
			});
			// The compressed cache path is appended last, matching the thumbnail just inserted
			// before the trailing children.
			imgPathArrayList.add(getImgPath(mImage, uri));
			// Re-clicks the currently selected category button.
			getCheckedBtn().performClick();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 找出被选中的按扭
	private CheckBtn getCheckedBtn() {
		// The first checked button in fixed order wins; with none checked the fourth is returned.
		if (first_check.isCheck()) {
			return first_check;
		} else if (second_check.isCheck()) {
			return second_check;
		} else if (three_check.isCheck()) {
			return three_check;
		} else if (four_check.isCheck()) {
			return four_check;
		}

		return four_check;
	}

	private void setImgLayoutParams(ImageView mImg) {
		// Square params sized to the add button's current width.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(add_img_img.getWidth(), add_img_img.getWidth());
		mLayoutParams.width = add_img_img.getWidth();
		mLayoutParams.height = mLayoutParams.width;
		mImg.setLayoutParams(mLayoutParams);
	}

	@Override
	public void onReleaseScroll() {
		// Releasing the scroll view finishes the recording through the helper.
		mVoiceHelper.recordSuccess();
	}

	/** 一个聊天界面按钮监听 */
	ChatTextLayout.OnChatLayoutClick onChatLayoutClick = new ChatTextLayout.OnChatLayoutClick() {

		@Override
		public void onSendText(String textContent) {

		}

		@Override
		public void onSayToText() {

		}

		@Override
		public void onRecordStart(String recordPath) {
			// 播放停止
			mVoicePlayUtil.stop();
		}

		/** 录音成功回调 */
		@Override
		public void onRecordComplete(String recordPath, int length) {
			// Marks that a recording exists, so later cancels keep it.
			isHasVoice = true;
			mVoicePath = recordPath;
			timeCount = length;
			voice_layout.setVisibility(View.VISIBLE);
			warm_text.setVisibility(View.GONE);

			// Bubble width grows 12 per second of clip up to 150: a 10-second clip gives 120, a
			// 13-second clip gives 156, capped to 150; the height keeps the layout's current
			// height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_lenght_layout.getWidth(), content_lenght_layout.getHeight());
			int width = length * 12; // 根据秒数调整长度
			if (width > 150) { // 如果数值大于限制大小，强制设置为最大值
				width = 150;
			}
			lp.width = width;
			lp.height = content_lenght_layout.getHeight();
			content_lenght_layout.setLayoutParams(lp);
			// Shows the length followed by two apostrophes, for example 10''.
			time_text.setText(length+"''");

		}

		@Override
		public void onRecordCancel(String recordPath, int recordState) {
			// A cancel only clears the state and deletes the file when no earlier recording was
			// completed; once isHasVoice is true the existing clip and its bubble stay.
			if (!isHasVoice) {
				mVoicePath = "";
				timeCount = 0;
				voice_layout.setVisibility(View.GONE);
				warm_text.setVisibility(View.VISIBLE);
				UFile.deleteFile(new File(recordPath));
			}

		}

		@Override
		public void onChoosePicComplete(String string) {

		}
	};
	private boolean isHasVoice = false;
	/** 声音播放动画 */
	private void chageVoicePlayStatu(boolean tf) {
		// true shows the stop icon and starts the frame animation on the bubble background; false
		// restores the static icon and background.
		if (tf) {
			bf_img.setImageResource(R.drawable.tz_b);
			content_lenght_layout.setBackgroundResource(R.anim.voice_to_icon);
			AnimationDrawable voiceAnimation = (AnimationDrawable) content_lenght_layout.getBackground();
			voiceAnimation.start();
		} else {
			bf_img.setImageResource(R.drawable.jw);
			content_lenght_layout.setBackgroundResource(R.drawable.chat_voice_playing3);
		}

	}

	private LocateBaseInfo mLocateBaseInfo;

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locateBaseInfo, List<Object> params) {
		mLocateBaseInfo = locateBaseInfo;
		if (mLocateBaseInfo != null) {
			// Tag 0 marks a usable address, 1 a failure.
			location_text.setTag(0);
			// The address shown is province, city, district, street and street number joined
			// without separators.
			location_text.setText(locateBaseInfo.province + locateBaseInfo.city + locateBaseInfo.district + locateBaseInfo.street + locateBaseInfo.street_number);
		} else {
			location_text.setTag(1);
			location_text.setText(R.string.locfaild_retry);
		}

	}

	@Override
	public void onBDLocationFaild(List<Object> params) {
		location_text.setTag(1);
		location_text.setText("获取位置信息失败，请点击重试");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location helper is released after the activity's own teardown, then the UI
		// controller is unregistered.
		dbLocationUtil.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The location listener is re-attached on each resume.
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
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		more.setVisibility(View.VISIBLE);
		extend.setText("发表");
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: a category must be selected, the location must have
				// non-zero latitude and longitude, and at least one of text, picture or voice must
				// be present before the report task is queued.
				if (getSelectType() == -1) {
					showInfoPrompt("四个圈圈选一个呗！");
				} else if (mLocateBaseInfo == null || mLocateBaseInfo.lat == 0 || mLocateBaseInfo.lng == 0) {
					showInfoPrompt("定位成功再尝试");
					return;
				} else {
					String name = content_edit.getText().toString();
					int picSize = imgPathArrayList.size();
					if (TextUtils.isEmpty(name) && picSize == 0 && TextUtils.isEmpty(mVoicePath)) {
						showInfoPrompt("至少要告诉别人你发表什么哦，亲！");
					} else {
						showProgressDialog();
						// The progress dialog stays until refreshUI hides it.
						AsynApplication.TaskManager.getInstance().addTask(new InitTask(REPORT, getIdentification()));
					}
				}

			}
		});
	}

	public void Onclick(View view) {
	}

	private String saveDir = "";
	String imgPath = "";

	CheckBtn.onCheckListner checkOnClickListener = new CheckBtn.onCheckListner() {

		@Override
		public void check(CheckBtn checkBtn) {
			setCheck(checkBtn.getId());
		}
	};

	/**
	 * Checks the button whose id matches and unchecks every other child; the checked position also
	 * prefills content_edit, with positions 1 and 2 using string resources and the rest clearing
	 * it, so changing category replaces any typed text.
	 */
	private void setCheck(int id) {
		for (int i = 0; i < check_layout.getChildCount(); i++) {
			CheckBtn btn = (CheckBtn) check_layout.getChildAt(i);
			if (btn.getId() == id) {
				btn.SetCheck(true);

				switch (i) {
				case 0:
					content_edit.setText("");
					break;
				case 1:
					content_edit.setText(R.string.rs_multi_vehicle);
					break;
				case 2:
					content_edit.setText(R.string.rs_traffic_police_on_duty);
					break;
				case 3:
					content_edit.setText("");
					break;

				default:
					content_edit.setText("");
					break;

				}

			} else {
				btn.SetCheck(false);
			}
		}
	}

	/**
	 * Category is the 1-based position of the first checked child, for example the third button
	 * gives 3; -1 when none is checked.
	 */
	private int getSelectType() {
		for (int i = 0; i < check_layout.getChildCount(); i++) {
			CheckBtn checkBtn = (CheckBtn) check_layout.getChildAt(i);
			if (checkBtn.isCheck()) {
				return i + 1;
			}
		}

		return -1;
	}

	/**
	 * 压缩图片到缓存目录，显示缩略图并返回缓存路径
	 */
	private String getImgPath(ImageView mImage, Uri src) {
		String url = "";
		String largePath = "";
		// The URI is resolved to a file path, and the cache name comes from
		// BitmapUtils.toRegularHashCode of that path, so the same source picture maps to the same
		// cache file.
		url = GetPathFromUri4kitkat.getPath(getApplicationContext(), src);
		largePath = UFile.CACHE_ROADSTATE + "/" + BitmapUtils.toRegularHashCode(url) + ".jpg";
		// The handler gets both source and target paths; only its small bitmap is displayed, and
		// the returned path is the large cache file.
		ZBitmapBean bitmaps = BitmapHandler.giveMe2PathIDoEverything(url, largePath);
		mImage.setImageBitmap(bitmaps.bmSmall);
		return largePath;
	}

	@Override
	public void refreshUI(int id, Object params) {
		// The dialog is hidden first, on every result.
		hideProgressDialog();
		// A null result is reported as no data without checking the id.
		if (params == null) {
			showInfoPrompt(getResourceString(R.string.nodata));
			return;
		}
		switch (id) {
		case REPORT:
			BaseJson json = (BaseJson) params;
			// Code 0 closes the screen with RESULT_OK, 401 opens the bad-token dialog, and any
			// other code shows the server's error message.
			if (json.code == 0) {
				setResult(RESULT_OK);
				finish();
			} else if (json.code == 401) {
				AsynApplication.getInstance().showBadTokenDialog(mContext, this);
			} else {
				showInfoPrompt(json.msg_err);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getIdentification() {
		// The task identification is the activity's local class name.
		return this.getLocalClassName();
	}

	class InitTask extends ITask {

		public InitTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object json = null;
			if (mId == REPORT) {
				json = roadStateAdo.reportRoadState(getSelectType(), mLocateBaseInfo, content_edit.getText().toString(), mVoicePath, timeCount, parseDirection(rg_traffic.getCheckedRadioButtonId()), imgPathArrayList.toArray(new String[imgPathArrayList.size()]));
			}
			return json;
		}

	}

}
