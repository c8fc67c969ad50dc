/*
 * Runs the road-condition report screen, where the user first picks a direction, then a road
 * state, and can then record a voice note and attach pictures. The direction choice enables the
 * state buttons, and the state choice enables the voice button. A location lookup with request
 * code 16 fills the address text. A finished recording starts a five-step countdown. It is driven
 * by LKReportTask instances with id 1 and handled in refreshUI, and a touch that reaches the
 * activity cancels it. Picked or captured images are cached, previewed and tracked in imgPathMap
 * under a running key.
 */
package com.selritra.soj.activites.lukuang;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.BaseHead;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.AsynApplication.TaskManager;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.BDLocationUtil.OnLoactionListener;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.ChatTextLayout;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.VoiceHelper;
import com.selritra.soj.view.ZXHButton;
import com.selritra.soj.view.imageview.RectangleImageView;
import com.selritra.soj.voice.VoicePlayUtil;
import com.selritra.soj.voice.VoicePlayUtil.VoicePlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuKuangReportActivity extends BaseActivity implements
		OnLoactionListener, BaseHead.More, IUIController {
	private Button mBtnUp;
	private Button mBtnDown;
	private Button mBtnLeft;
	private Button mBtnRight;
	private Button mState1;
	private Button mState2;
	private Button mState3;
	private Button mState4;
	private View mDirection;
	/**
	 * Each array holds one single-choice group of Buttons, so clearState, getSelectedViewsValue
	 * and isViewsSelected can treat the group as one unit.
	 */
	private View[] mDirectionViews;
	private View[] mStateViews;
	/**
	 * The angle at which the arrow was left, used as the start of the next rotation. It starts at
	 * 0, which is the "up" direction.
	 */
	private float mLastDegrees;
	private float mNowDegrees;
	private ZXHButton mReLoc;
	private ImageView vioce_img;
	private TextView time_text;
	private ImageView bf_img;
	private ImageView add_img_img;
	private LinearLayout add_img_layout;
	private TextView mCountdownText;
	private CustomerScrollView mScrollView;

	private static int REQUEST_LOCAL_IMAGE = 1;
	String imgPath = "";
	private TextView mLocInfo;
	private BDLocationUtil mBDLocationUtil;
	/**
	 * Maps each attached image's running key to its cached file path. Keys come from mImgKey and
	 * are never reused, so a delete removes only its own entry.
	 */
	private Map<Integer, String> imgPathMap;
	private int mImgKey = 0;
	private final int MAXIMAGE_COUNT = 3;
	/** 使用相机拍照 */
	private static final int USE_CAMERA = 0;
	private Uri uri;
	private LinearLayout voice_layout;
	private LinearLayout content_lenght_layout;
	/**
	 * Remaining countdown steps. It is reset to 5 whenever a countdown starts, commits or is
	 * cancelled.
	 */
	private int mCountDown = 5;
	private VoiceHelper mVoiceHelper;
	private String mVoicePath = "";
	private int timeCount = 0;
	/**
	 * isHasVoice becomes true once any recording completes. isAutoCommit is true while a countdown
	 * should keep running and is cleared by a touch.
	 */
	private boolean isHasVoice = false;
	private boolean isAutoCommit = false;
	private VoicePlayUtil mVoicePlayUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadstate_report);
		initActivityExtend(R.string.ctrip_text_reportroadstate, this);
		initViews();
		setupViews();
		// 16 is the request code that onBDLocationSuccess checks before it writes the address.
		mBDLocationUtil.reqeusetLocation(16);
	}

	@Override
	public void initViews() {
		mBtnUp = find(R.id.rs_btn_up);
		mBtnDown = find(R.id.rs_btn_down);
		mBtnLeft = find(R.id.rs_btn_left);
		mBtnRight = find(R.id.rs_btn_right);
		mDirection = find(R.id.rs_direction);
		mDirectionViews = new View[] { mBtnUp, mBtnDown, mBtnLeft, mBtnRight };

		mState1 = find(R.id.road_state1);
		mState2 = find(R.id.road_state2);
		mState3 = find(R.id.road_state3);
		mState4 = find(R.id.road_state4);
		mStateViews = new View[] { mState1, mState2, mState3, mState4 };
		mLocInfo = find(R.id.location_text);
		mReLoc = find(R.id.rs_reloc);
		vioce_img = find(R.id.vioce_img);
		content_lenght_layout = find(R.id.content_lenght_layout);
		voice_layout = find(R.id.voice_layout);
		time_text = find(R.id.time_text);
		bf_img = find(R.id.bf_img);
		add_img_img = find(R.id.add_img_img);
		add_img_layout = find(R.id.add_img_layout);
		mCountdownText = find(R.id.rs_countdown);
		mScrollView = find(R.id.mScrollView);
		imgPathMap = new HashMap<Integer, String>();
		mVoicePlayUtil = new VoicePlayUtil(null);
		mBDLocationUtil = BDLocationUtil.newInstance(getApplicationContext(),
				this);
		// onChatLayoutClick is a field initializer, so it is already set when initViews runs.
		mVoiceHelper = new VoiceHelper(findViewById(R.id.layout_record),
				vioce_img, onChatLayoutClick);
	}

	@Override
	public void setupViews() {
		// Registration is undone in onDestroy.
		TaskManager.getInstance().registerUIController(this);
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing any direction unlocks the road-state buttons.
				changeSomeViewEnabled(true, mState1, mState2, mState3, mState4);
				if (!v.isSelected()) {
					clearState(mDirectionViews);
					v.setSelected(true);
					// Tapping the already selected direction does nothing, so the arrow does not
					// re-animate.
					rockItRoll(calcDegrees(v.getId()));
				}
			}
		};

		mBtnUp.setOnClickListener(listener);
		mBtnDown.setOnClickListener(listener);
		mBtnLeft.setOnClickListener(listener);
		mBtnRight.setOnClickListener(listener);

		OnClickListener listener2 = new OnClickListener() {
			public void onClick(View v) {
				// Choosing a road state unlocks the voice record button.
				vioce_img.setEnabled(true);

				if (!v.isSelected()) {
					clearState(mStateViews);
					v.setSelected(true);
				}

			}
		};

		// All states and the voice button start disabled, which forces direction, then state, then
		// voice.
		changeSomeViewEnabled(false, mState1, mState2, mState3, mState4,
				vioce_img);
		mState1.setOnClickListener(listener2);
		mState2.setOnClickListener(listener2);
		mState3.setOnClickListener(listener2);
		mState4.setOnClickListener(listener2);
		bf_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is attached for the current recording path before playback, so the
				// play icon and bubble animation follow that clip.
				mVoicePlayUtil.setmVoicePlayListener(mVoicePath,
						new VoicePlayListener() {
							@Override
							public void onStop() {
								chageVoicePlayStatu(false);
							}

							@Override
							public void onStartPlay() {
								chageVoicePlayStatu(true);
							}

							@Override
							public void onPlayComplete() {
								chageVoicePlayStatu(false);
							}

							@Override
							public void onPlay() {
								chageVoicePlayStatu(true);
							}

							@Override
							public void onPausePlay() {
								chageVoicePlayStatu(false);
							}

							@Override
							public void onNothingPlay() {
								chageVoicePlayStatu(false);
							}
						});
				mVoicePlayUtil.addRecord(mVoicePath);
			}
		});
		mReLoc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBDLocationUtil.reqeusetLocation(16);
			}
		});

		add_img_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showItemPopupWindow();
			}
		});
	}

	/***
	 * 让所有的view取消选中
	 * 
	 * @param views
	 */
	public void clearState(View[] views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setSelected(false);
		}
	}

	/**
	 * Maps a direction button id to a clockwise angle: up 0, right 90, down 180, left 270. Any
	 * other id yields 0.
	 */
	public float calcDegrees(int id) {
		float degrees = 0;
		switch (id) {
		case R.id.rs_btn_up:
			degrees = 0;
			break;
		case R.id.rs_btn_down:
			degrees = 180;
			break;
		case R.id.rs_btn_right:
			degrees = 90;
			break;
		case R.id.rs_btn_left:
			degrees = 270;
			break;
		}
		return degrees;
	}

	/***
	 * 是方向盘转一转
	 * 
	 * @param degrees
	 */
	public void rockItRoll(float degrees) {
		// 如果userdegrees<360,mNowDegrees=userdegrees
		// 如果userdegrees>=360,mNowDegrees=userdegrees%360
		mNowDegrees = degrees % 360;
		ZXHLog.d("System.out", "degrees : " + degrees + "    mNowDegrees : "
				+ mNowDegrees);
		// Rotates about the view's centre from the previous angle to the new one. For example,
		// going from up (0) to left (270) sweeps through 270 degrees, not -90.
		RotateAnimation anim = new RotateAnimation(mLastDegrees, mNowDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(200);
		anim.setFillEnabled(true);
		// fillAfter keeps the arrow at its final angle once the 200 ms animation ends.
		anim.setFillAfter(true);
		mDirection.startAnimation(anim);

		// Stored so the next rotation starts where this one left the arrow.
		mLastDegrees = mNowDegrees;
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		extend.setText(R.string.submit);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the selected direction text, then the selected state text. An empty string
				// is shown for a group with no selection.
				showToast(getSelectedViewsValue(mDirectionViews));
				showToast(getSelectedViewsValue(mStateViews));
			}
		});
	}

	/***
	 * 获取view数组中选定的
	 * 
	 * @param views
	 */
	public String getSelectedViewsValue(View[] views) {
		// Returns the text of the last selected Button in the array, or "" when none is selected.
		// The cast requires every element to be a Button.
		String v = "";
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				Button btn = (Button) views[i];
				v = btn.getText().toString();
			}
		}
		return v;
	}

	/***
	 * views数组中是否有一个被选中
	 * 
	 * @param views
	 */
	public boolean isViewsSelected(View[] views) {
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// The first element of objs carries the request code. Only 16, the code this screen uses,
		// updates the address, and other positive codes are ignored.
		int requestCode = (Integer) objs.get(0);
		if (requestCode <= 0) {
			ZXHLog.d("888", "no requestCode ");
		} else if (requestCode == 16) {
			mLocInfo.setText(BDLocationUtil.generateAddress(locate));
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is re-attached on each resume so location results keep reaching this
		// activity.
		mBDLocationUtil.setOnLoactionListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
		// Unregistering stops further refreshUI calls after the activity is gone.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}

	@Override
	public void refreshUI(int id, Object params) {
		// Only non-null results with id 1 are handled. Those come from countdown ticks, which
		// return 1.
		if (params != null)
			if (id == 1) {
				// Trace: onRecordComplete sets the count to 5. Ticks then show 5, 4, 3, 2 and 1,
				// decrementing after each, and the sixth tick finds 0 and commits.
				if (mCountDown == 0 && isAutoCommit) {
					isAutoCommit = false;
					mCountDown = 5;
					showInfoPrompt("commit roadstate");
					mCountdownText.setVisibility(View.INVISIBLE);
					mCountdownText.setText(getString(
							R.string.rs_afterautocommit, mCountDown));
				} else {
					// Each tick queues the next one-second task, so the chain continues only while
					// isAutoCommit stays true.
					if (isAutoCommit) {
						TaskManager.getInstance().addTask(
								new LKReportTask(1, getIdentification()));
						mCountdownText.setText(getString(
								R.string.rs_afterautocommit, mCountDown));
						mCountdownText.setVisibility(View.VISIBLE);
						mCountDown--;
					} else {
						// isAutoCommit was cleared by a touch, so no further task is queued and
						// the count is reset for the next recording.
						mCountDown = 5;
						showInfoPrompt("cancel commit roadstate");
						mCountdownText.setVisibility(View.INVISIBLE);
						mCountdownText.setText(getString(
								R.string.rs_afterautocommit, mCountDown));
					}
				}
			}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	class LKReportTask extends ITask {
		private static final int COUNTDOWN = 1;

		public LKReportTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			// Only COUNTDOWN sleeps one second and returns 1. Any other id returns null, which
			// refreshUI ignores.
			switch (mId) {
			case COUNTDOWN:
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 1;
			}
			return null;
		}
	}

	private void chageVoicePlayStatu(boolean tf) {
		if (tf) {
			// Playing: shows the stop icon and starts the frame animation. The cast requires
			// voice_to_icon to be an animation-list drawable.
			bf_img.setImageResource(R.drawable.tz_b);
			content_lenght_layout
					.setBackgroundResource(R.anim.voice_to_icon);
			AnimationDrawable voiceAnimation = (AnimationDrawable) content_lenght_layout
					.getBackground();
			voiceAnimation.start();
		} else {
			bf_img.setImageResource(R.drawable.jw);
			content_lenght_layout
					.setBackgroundResource(R.drawable.chat_voice_playing3);
		}
	}
	// 弹出对话框
	private void showItemPopupWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(
				LuKuangReportActivity.this).inflate(
				R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);

		// Sized to the whole decor view and focusable, so the menu covers the screen and takes
		// input.
		final PopupWindow mPopWin = new PopupWindow(layout,
				getWindow().getDecorView().getWidth(), getWindow()
						.getDecorView().getHeight(), true);
		
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});
		
		btnPicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pickPicture();
				mPopWin.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					mPopWin.dismiss();
			}
		});
		
		// A background drawable is set so that, with outside touch enabled, tapping outside
		// dismisses the popup.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true); // 设置点击其他位置时隐藏
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}	

	/** 选择图库图片 */
	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(this, REQUEST_LOCAL_IMAGE);
	}

	/** 使用系统摄像头拍照 */
	private void useCameraTakePic() {
		// Capture needs external storage. createImageUri runs first so the camera has an output
		// uri to write to.
		if (UFile.isExCardExist()) {
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	/** 创建图片要保存的路径，并初始化 */
	private void createImageUri() {
		String imgName = Util.GetGUID(8) + "." + "jpg";
		File file = new File(UFile.CACHE_ROADSTATE, "/" + imgName);
		// The File only serves to create the cache directory. The capture target itself is a new
		// MediaStore image entry whose title and display name are the generated jpg name.
		file.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, imgName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		uri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (USE_CAMERA == requestCode
					|| REQUEST_LOCAL_IMAGE == requestCode) {
				// Gallery results always replace uri. Camera results replace it only when data
				// carries a uri, and otherwise the one from createImageUri is kept.
				if (data != null && (REQUEST_LOCAL_IMAGE == requestCode || data.getData() != null)) {
					uri = data.getData();
				}
				// No uri from either source means nothing is added.
				if (uri == null) {
					return;
				}
				LinearLayout view = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.rs_img, null);
				view.setGravity(Gravity.RIGHT);
				final RectangleImageView mImage = (RectangleImageView) view
						.findViewById(R.id.img);
				mImage.setmRectangleRaduis(10);
				// The child count before insertion is the insert position. A separate running key
				// stores this image's path in imgPathMap.
				final int position = add_img_layout.getChildCount();
				final int key = mImgKey++;
				add_img_layout.addView(view, position);
				// The check counts every child of the layout, so the add button is hidden once the
				// layout holds MAXIMAGE_COUNT (3) children.
				if (add_img_layout.getChildCount() >= MAXIMAGE_COUNT) { // 添加到最大图片张数时，无法添加
					add_img_img.setVisibility(View.GONE);
				}

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { // View 查看图片
						// values() and keySet() of the same map iterate in the same order, so the
						// key's index in the key list is the image's index in the path list.
						ArrayList<String> list = new ArrayList<String>(
								imgPathMap.values());
						PictureModal modal = new PictureModal(
								getInitTitle(), list, new ArrayList<Integer>(imgPathMap.keySet()).indexOf(key));
						Bundle data = getExtrasNewData();
						data.putSerializable("galleryList", modal);
						redirectActivity(PictureViewActivity.class, data);
					}
				});

				ImageView delete = (ImageView) view
						.findViewById(R.id.img_delete);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try { // 删除当前图片
							// The delete icon's grandparent is the inflated item root, which is
							// what gets removed.
							add_img_layout.removeView((View) v.getParent()
									.getParent());
							// Removes the path stored under this item's key.
							imgPathMap.remove(key);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Removing an image frees a slot, so the add button returns.
						add_img_img.setVisibility(View.VISIBLE);
					}
				});
				// The path is stored only after the click handlers are set up. Both handlers read
				// the map later, by key.
				imgPathMap.put(key, getImgPath(mImage, uri));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 加载图片并缓存，得到图片路径 */
	private String getImgPath(ImageView mImage, Uri uri) {
		String trueFileName = GetPathFromUri4kitkat.getPath(
				getApplicationContext(), uri);
		// The cache name is derived from a hash of the resolved source path, so the same source
		// file maps to the same cache file.
		String name = UFile.CACHE_ROADSTATE + "/"
				+ BitmapUtils.toRegularHashCode(trueFileName) + ".jpg";
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(trueFileName,
				name);
		mImage.setImageBitmap(bean.bmSmall);
		return name;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed. Such a touch cancels a
		// running countdown on its next tick.
		if (isAutoCommit) {
			isAutoCommit = false;
		}
		return super.onTouchEvent(event);
	}

	ChatTextLayout.OnChatLayoutClick onChatLayoutClick = new ChatTextLayout.OnChatLayoutClick() {
		@Override
		public void onSendText(String content) {
		}

		@Override
		public void onSayToText() {
		}

		@Override
		public void onRecordStart(String mRecordPath) {
			// 停止播放声音
			mVoicePlayUtil.stop();
		}

		// Starts the countdown at 5, queueing its first one-second tick unless one is already running.
		// isAutoCommit must be true before that tick arrives, or refreshUI treats it as a cancel.
		@Override
		public void onRecordComplete(String recordPath, int recordLength) {
			if (!isAutoCommit) {
				TaskManager.getInstance().addTask(
						new LuKuangReportActivity.LKReportTask(1,
								getIdentification()));
			}
			mCountDown = 5;
			isHasVoice = true;
			isAutoCommit = true;
			mVoicePath = recordPath;
			timeCount = recordLength;
			voice_layout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					content_lenght_layout.getWidth(),
					content_lenght_layout.getHeight());
			// Bubble width grows 12 px per second and is capped at 150. For example, 8 s gives 96
			// px, and 13 s gives 156 px, which is cut to 150.
			int w = recordLength * 12;
			w = w > 150 ? 150 : w;
			lp.width = w;
			lp.height = content_lenght_layout.getHeight();
			content_lenght_layout.setLayoutParams(lp);
			// Shows the length with '' as the seconds mark, for example 8''.
			time_text.setText(recordLength + "''");
		}

		@Override
		public void onRecordCancel(String mRecordPath, int state) {
			// Only before any recording has completed is a cancelled recording discarded and its
			// file deleted. After that, a cancel leaves the kept voice note and its file alone.
			if (!isHasVoice) {
				mVoicePath = "";
				timeCount = 0;
				voice_layout.setVisibility(View.GONE);
				UFile.deleteFile(new File(mRecordPath));
			}
		}

		@Override
		public void onChoosePicComplete(String path) {
		}
	};

}
