/*
 * Drives a road-condition report screen where the user picks a travel direction and one of four
 * road states, may record a voice clip and may attach pictures. The report is submitted either
 * through callCommitTask or by an automatic countdown that starts after a valid recording. Work
 * runs as LKReportTask jobs on the shared task manager, and refreshUI branches on the same
 * COUNTDOWN and COMMIT ids. Subclasses supply commit, validate, getMaxPicCount and the layout in
 * mMainView, and read the user's choices through the getSelected and getVoice accessors.
 * setupViews must run before setupListener, because the listeners use the views and helpers it
 * creates.
 */
package com.selritra.soj.activites.lukuang;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.ado.RoadStateAdo;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.lukuang.LuKuangReportJson;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.asyn.ITask;
import com.selritra.soj.asyn.IUIController;
import com.selritra.soj.handler.BitmapHandler;
import com.selritra.soj.handler.ZBitmapBean;
import com.selritra.soj.picgallery.PictureModal;
import com.selritra.soj.picgallery.PictureViewActivity;
import com.selritra.soj.utils.BDLocationUtil;
import com.selritra.soj.utils.ZXHLog;
import com.selritra.soj.view.AutoLayout;
import com.selritra.soj.view.ChatTextLayout;
import com.selritra.soj.view.VoiceHelper;
import com.selritra.soj.view.ZXHButton;
import com.selritra.soj.view.imageview.RectangleImageView;
import com.selritra.soj.voice.RecordUtil;
import com.selritra.soj.voice.VoicePlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseLuKuangSubmitFragment extends MainFragment implements IUIController{
	String imgPath = "";

	/**
	 * Background job whose id selects the work: COUNTDOWN waits one second and yields 1 as a tick,
	 * and COMMIT returns whatever the subclass's commit produces; refreshUI handles both ids.
	 */
	class LKReportTask extends ITask {
		private static final int COUNTDOWN = 1;
		private static final int COMMIT = 12;

		public LKReportTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if (mId == COUNTDOWN) {
				try {
					Thread.sleep(1000);// 休眠1秒钟
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The value must be non-null, because refreshUI ignores null results and the
				// countdown chain would stop.
				obj = 1;
			} else if (mId == COMMIT) {
				obj = commit();
			}
			return obj;
		}

	}

	/**
	 * Seconds left in the auto-commit countdown; refreshUI shows it and decrements it once per
	 * tick, and it is reset to 5 whenever a countdown starts, ends or is cancelled.
	 */
	private int mCountDown = 5;
	protected Button mBtnUp, mBtnDown, mBtnLeft, mBtnRight;
	private View mDirection;
	private View[] mDirectionViews;
	protected Button mState1, mState2, mState3, mState4;
	private View[] mStateViews;
	protected TextView mLocInfo;
	/**
	 * Current and previous rotation of the direction arrow in degrees; mLastDegrees is where the
	 * next animation starts, so each turn continues from the last one.
	 */
	private float mNowDegrees;
	private float mLastDegrees;
	protected RoadStateAdo mRoadStateAdo;
	protected TextView mCountdownText;
	protected ImageView vioce_img;
	protected ImageView add_img_img;
	protected ImageView bf_img;
	private LinearLayout voice_layout;
	private LinearLayout content_lenght_layout;
	protected RelativeLayout recordLayouts;
	private TextView time_text;
	/**
	 * Path of the kept recording; it stays empty until onRecordComplete sets it.
	 */
	private String mVoicePath = "";
	private int timeCount = 0;
	private VoicePlayUtil mVoicePlayUtil;
	/**
	 * Set once a recording completes and never cleared here, so later cancelled recordings leave
	 * the earlier clip in place.
	 */
	private boolean isHasVoice = false;
	private AutoLayout add_img_layout;
	private ZXHButton mReLoc;
	protected View mMainView;

	private BDLocationUtil mBDLocationUtil;

	private VoiceHelper mVoiceHelper;

	private RecordUtil mRecordUtil;

	/**
	 * 是否 自动提交，录音过程中，为了取消自动提交的过程
	 */
	private boolean isAutoCommit = false;

	/**
	 * Callbacks from VoiceHelper for the record control; only the recording callbacks do any work
	 * here.
	 */
	ChatTextLayout.OnChatLayoutClick onChatLayoutClick = new ChatTextLayout.OnChatLayoutClick() {

		@Override
		public void onSendText(String content) {

		}

		@Override
		public void onSayToText() {

		}

		@Override
		public void onRecordStart(String mRecordPath) {

			// Stops any clip that is playing so that playback and recording do not overlap.
			mVoicePlayUtil.stop();
		}

		@Override
		public void onRecordComplete(String fileUrl, int recordLength) {
			// 录音完成 设置播放的地址 并显示播放的条
			isHasVoice = true;
			mVoicePath = fileUrl;
			timeCount = recordLength;
			voice_layout.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					content_lenght_layout.getWidth(),
					content_lenght_layout.getHeight());
			// The bar grows by 12 pixels per second of recording, capped at 150: 8 s gives 96, and
			// 13 s gives 156, which is cut to 150.
			int width = recordLength * 12;
			if (width > 150) {
				width = 150;
			}
			lp.width = width;
			lp.height = content_lenght_layout.getHeight();
			content_lenght_layout.setLayoutParams(lp);
			time_text.setText(recordLength + "''");

			// 如果数据都验证 好了，就提交数据
			boolean validate = validate();
			if (validate) {
				// A countdown chain is queued only when none is running; a recording finished
				// during a countdown just resets mCountDown to 5, so the running chain starts
				// again from 5.
				if (!isAutoCommit)
					AsynApplication.TaskManager.getInstance().addTask(
							new LKReportTask(
									LKReportTask.COUNTDOWN,getIdentification()));
				mCountDown = 5;
				isAutoCommit = true;
			}
		}

		@Override
		public void onRecordCancel(String fileUrl, int length) {

			// The file is discarded and the player hidden only when no earlier recording exists;
			// otherwise the previous clip stays usable.
			if (!isHasVoice) {
				mVoicePath = "";
				timeCount = 0;
				voice_layout.setVisibility(View.GONE);
				// 录音取消，删除本地文件
				UFile.deleteFile(new File(fileUrl));
			}
		}

		@Override
		public void onChoosePicComplete(String _imgPath) {
		}
	};

	@Override
	public void setupViews(View view, Bundle savedInstanceState) {

		// Every view is looked up in mMainView rather than the view argument, so mMainView must be
		// assigned before this method runs.
		recordLayouts = (RelativeLayout) find(R.id.layout_record,mMainView);

		mRecordUtil = new RecordUtil();

		// 5个圆点
		mBtnUp = (Button) find(R.id.rs_btn_up,mMainView);
		mBtnDown = (Button) find(R.id.rs_btn_down,mMainView);
		mBtnLeft = (Button) find(R.id.rs_btn_left,mMainView);
		mBtnRight = (Button) find(R.id.rs_btn_right,mMainView);
		mDirection = (View) find(R.id.rs_direction,mMainView);

		mDirectionViews = new View[] { mBtnUp, mBtnDown, mBtnLeft,
				mBtnRight };
		// 路况状态
		mState1 = (Button) find(R.id.road_state1,mMainView);
		mState2 = (Button) find(R.id.road_state2,mMainView);
		mState3 = (Button) find(R.id.road_state3,mMainView);
		mState4 = (Button) find(R.id.road_state4,mMainView);
		mStateViews = new View[] { mState1, mState2, mState3,
				mState4 };
		// 当前位置
		mLocInfo = (TextView) find(R.id.location_text,mMainView);
		// 重新定位
		mReLoc = (ZXHButton) find(R.id.rs_reloc,mMainView);

		vioce_img = (ImageView) find(R.id.vioce_img,mMainView);

		content_lenght_layout = (LinearLayout) find(
				R.id.content_lenght_layout,mMainView);
		voice_layout = (LinearLayout) find(R.id.voice_layout,mMainView);

		time_text = (TextView) find(R.id.time_text,mMainView);

		bf_img = (ImageView) find(R.id.bf_img,mMainView);
		add_img_img = (ImageView) find(R.id.add_img_img,mMainView);
		add_img_layout = (AutoLayout) find(R.id.add_img_layout,mMainView);

		mCountdownText = (TextView) find(R.id.rs_countdown,mMainView);

		// Created here because onActivityResult, getSelectedImage and the picture listeners all
		// read and write it.
		imgPathMap = new HashMap<Integer, String>();

		mVoicePlayUtil = new VoicePlayUtil(null);

		mRoadStateAdo = new RoadStateAdo(getActivity());
		mBDLocationUtil = BDLocationUtil.newInstance(getActivity(), null);
		mVoiceHelper = new VoiceHelper(mMainView.findViewById(R.id.layout_record),
				vioce_img, onChatLayoutClick);

		
	}

	@Override
	public void onPause() {
		
		super.onPause();
		try {
			// Hides the recording panel and stops the recorder when the fragment leaves the
			// foreground; an exception from either call is logged and swallowed.
			recordLayouts.setVisibility(View.GONE);
			mRecordUtil.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setupListener() {
		// Registers this fragment as the controller whose refreshUI receives LKReportTask results,
		// until onDestroy removes it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing any direction enables the state buttons, which start out disabled
				// below.
				changeSomeViewEnabled(true, mState1, mState2, mState3, mState4);

				// Clicking the direction that is already selected does nothing more; otherwise the
				// buttons act as a single-choice group and the arrow turns to the chosen bearing.
				if (!v.isSelected()) {
					clearState(mDirectionViews);
					v.setSelected(true);
					rockItRoll(calcDegrees(v.getId()));
				}
			}
			
		};

		mBtnUp.setOnClickListener(listener);
		mBtnDown.setOnClickListener(listener);
		mBtnLeft.setOnClickListener(listener);
		mBtnRight.setOnClickListener(listener);

        // After one second the up button is clicked, so north becomes the selected direction at
        // that moment whatever was chosen before.
        mBtnUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBtnUp.performClick();
            }
        }, 1000);
		View.OnClickListener listener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-choice selection of the road state; any state click enables the voice
				// button, and onDirectionSelected is passed the state button's id.
				vioce_img.setEnabled(true);
				if (!v.isSelected()) {
					clearState(mStateViews);
					v.setSelected(true);
				}
				onDirectionSelected(v.getId());
			}
		};

		// The road states and the voice button stay disabled until a direction is chosen.
		changeSomeViewEnabled(false, mState1, mState2, mState3, mState4 ,vioce_img);

		mState1.setOnClickListener(listener2);
		mState2.setOnClickListener(listener2);
		mState3.setOnClickListener(listener2);
		mState4.setOnClickListener(listener2);
		// Preselects the second road state.
		mState2.performClick();
		
		bf_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Each tap rebinds the player to the current mVoicePath, and every playback
				// callback switches chageVoicePlayStatu to either the playing look or the stopped
				// look.
				mVoicePlayUtil
						.setmVoicePlayListener(
								mVoicePath,
								new VoicePlayUtil.VoicePlayListener() {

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
		mReLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The button is disabled for three seconds so that taps in that window are
				// ignored; the host activity must be a LuKuangReport or the cast below throws.
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 3000);
				
				mLocInfo.setText(R.string.locing_tip);
				LuKuangReport activity = (LuKuangReport) getActivity();
				activity.locMe();
			}
		});
		add_img_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showItemPopupWindow();
			}
		});

		// Compass readings click the matching direction button, so they change the arrow and the
		// selection exactly as a tap would.
		mBDLocationUtil.setOnDirectionListener(new BDLocationUtil.OnDirectionListener() {

			@Override
			public void onDirectionSuccess(BDLocationUtil.Direction direction) {
				ZXHLog.d(getIdentification()+"  : "+direction.toString());
				if(direction.compareTo(BDLocationUtil.Direction.EAST) == 0){
					mBtnRight.performClick();
				}
				if(direction.compareTo(BDLocationUtil.Direction.WEST) == 0){
					mBtnLeft.performClick();
				}
				if(direction.compareTo(BDLocationUtil.Direction.SOUTH) == 0){
					mBtnDown.performClick();
				}
				if(direction.compareTo(BDLocationUtil.Direction.NORTH) == 0){
					mBtnUp.performClick();
				}
			}

			@Override
			public void onDirectionFaild() {
				
			}});
		
	}
	
	protected void onDirectionSelected(int id){}
	protected int getVoiceLength(){return timeCount;}
	protected String getVoicePath(){return mVoicePath;}
	/**
	 * Manual submit path: it shows the progress dialog, stops any running countdown by clearing
	 * isAutoCommit, and queues COMMIT directly.
	 */
	protected void callCommitTask(){
		showProgressDialog();
		isAutoCommit = false;
		  AsynApplication.TaskManager.getInstance().addTask(
		  new LKReportTask(LKReportTask.COMMIT,getIdentification()));
	}
	
	/**
	 * Maps the selected state button to the report's type code: state1 gives 1, state2 gives 2,
	 * state3 gives 4 and state4 gives 3; the result is 0 when none is selected.
	 */
	protected int getSelectedType(){
		int type = 0;
		
		int id = getSelectedViewsId(mStateViews);
		if (id == R.id.road_state1) {
			type = 1;
		} else if (id == R.id.road_state2) {
			type = 2;
		} else if (id == R.id.road_state3) {
			type = 4;
		} else if (id == R.id.road_state4) {
			type = 3;
		}
		
		return type;
	}

	/**
	 * Maps the arrow choice to a code: right gives 1, down 2, left 3 and up 4, and the result is 0
	 * when nothing is selected.
	 */
	protected int getSelectedDirection() {
		int direction = 0;
		int id = getSelectedViewsId(mDirectionViews);
			if (id == R.id.rs_btn_up) {
				direction = 4;
			} else if (id == R.id.rs_btn_down) {
				direction = 2;
			} else if (id == R.id.rs_btn_left) {
				direction = 3;
			} else if (id == R.id.rs_btn_right) {
				direction = 1;
			}

		return direction;
	}
	
	/**
	 * Returns the compressed picture paths still in imgPathMap, in map iteration order; deleted
	 * pictures are absent, and the array is empty when none were added.
	 */
	protected String[] getSelectedImage(){
		Object[] objs = imgPathMap.values().toArray();
		String[] pics = new String[objs.length];
		for(int i = 0;i<objs.length;i++){
			pics[i] = objs[i].toString();
		}
		return pics;
	}
	
	private LocateBaseInfo mLocateBaseInfo;
	public LocateBaseInfo getLocateInfo() {
		return mLocateBaseInfo;
	}

	public abstract Object commit();
	public abstract void outsideCommit();
	public abstract boolean validate();
	public abstract int getMaxPicCount();

	public void clearState(View[] views) {
		int count = views.length;
		for (int i = 0; i < count; i++) {
			views[i].setSelected(false);
		}
	}

	/**
	 * Bearing for each direction button, measured clockwise from up: up is 0, right 90, down 180
	 * and left 270; any other id gives 0.
	 */
	public float calcDegrees(int id) {
		float degrees = 0;
		switch (id) {
		case R.id.rs_btn_up:
			degrees = 0f;
			break;
		case R.id.rs_btn_down:
			degrees = 180f;

			break;
		case R.id.rs_btn_right:
			degrees = 90f;

			break;
		case R.id.rs_btn_left:
			degrees = 270f;
			break;

		default:
			break;
		}

		return degrees;
	}

	public void rockItRoll(float degrees) {
		// The animation interpolates numerically from the last angle to the new one, so going from
		// left (270) to up (0) sweeps back through 180 and 90 within 200 ms.
		mNowDegrees = degrees % 360;

		ZXHLog.d("System.out", "degrees : " + degrees + "    mNowDegrees : "
				+ mNowDegrees);

		RotateAnimation anim = new RotateAnimation(mLastDegrees, mNowDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(200);
		anim.setFillEnabled(true);// 设置为true,才能实现view动画的停留效果
		anim.setFillAfter(true);// 同上
		mDirection.startAnimation(anim);

		mLastDegrees = mNowDegrees;
	}

	/**
	 * Returns the text of the last selected view in the array, or an empty string when none is
	 * selected; every selected view must be a Button or the cast throws.
	 */
	public String getSelectedViewsValue(View[] views) {
		String v = "";
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				Button btn = (Button) views[i];
				v = btn.getText().toString();
			}
		}

		return v;
	}

	/**
	 * Returns the id of the last selected view, or 0 when none is; the selection listeners keep at
	 * most one view selected per group.
	 */
	public int getSelectedViewsId(View[] views) {
		int id = 0;
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				id = views[i].getId();
			}
		}

		return id;
	}

	public boolean isViewsSelected(View[] views) {
		for (int i = 0; i < views.length; i++) {
			if (views[i].isSelected()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stores the location for getLocateInfo and shows its address; a null location is stored as
	 * well and shows the retry hint instead.
	 */
	public void locSuccess(LocateBaseInfo locate) {
		mLocateBaseInfo = locate;
		if (mLocateBaseInfo != null)
			mLocInfo.setText(BDLocationUtil.generateAddress(locate));
		else
			mLocInfo.setText(R.string.locfaild_retry);
	}

	public void locFaild() {
		mLocInfo.setText(R.string.locfaild_retry);
	}

	/**
	 * Handles each finished LKReportTask; the countdown branch re-queues a COUNTDOWN task on every
	 * tick until the commit starts or the countdown is cancelled.
	 */
	@Override
	public void refreshUI(int id, Object params) {
		if (id == LKReportTask.COMMIT)
			hideProgressDialog();

		// A null result (for example from commit()) skips all handling, but a commit's progress
		// dialog is still hidden above.
		if (params == null)
			return;

		if (id == LKReportTask.COUNTDOWN) {

			// Once the counter has reached zero the commit is queued on that callback, but only
			// while isAutoCommit still holds.
			if (mCountDown == 0 && isAutoCommit) {
				// The flag is cleared before COMMIT is queued, so a recording that finishes while
				// this commit runs starts a fresh countdown.
				isAutoCommit = false;
				mCountDown = 5;
				mCountdownText.setVisibility(View.INVISIBLE);
				mCountdownText.setText(getString(R.string.rs_afterautocommit,
						mCountDown));
				AsynApplication.TaskManager.getInstance().addTask(
						new LKReportTask(LKReportTask.COMMIT, 
								getIdentification()));

			} else if (isAutoCommit) {
				// Example: starting at 5, the ticks show 5, 4, 3, 2 and 1, and the sixth tick,
				// with mCountDown at 0, queues COMMIT about six seconds after the recording ended.
				AsynApplication.TaskManager.getInstance().addTask(
						new LKReportTask(LKReportTask.COUNTDOWN,
								getIdentification()));
				mCountdownText.setText(getString(R.string.rs_afterautocommit,
						mCountDown));
				mCountdownText.setVisibility(View.VISIBLE);
				mCountDown--;
			} else {
				// isAutoCommit was cleared by a touch or by callCommitTask, so the chain stops
				// here and the counter is reset and hidden.
				mCountDown = 5;
				mCountdownText.setVisibility(View.INVISIBLE);
				mCountdownText.setText(getString(R.string.rs_afterautocommit,
						mCountDown));
			}
		} else if (id == LKReportTask.COMMIT) {
			LuKuangReportJson json = (LuKuangReportJson) params;
			// A code of 0 means success; more than two reports selects the second success message,
			// and both dialogs set RESULT_OK and close the activity when their button is pressed.
			if (json.code == 0) {
				if (json.data.report_num > 2) {
					showRemindDialog(R.string.lk_reportsuccess_title, R.string.lk_reportsuccess_state2, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					});
				}else{
					showRemindDialog(R.string.lk_reportsuccess_title, R.string.lk_reportsuccess_state1, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					});
				}
			}else if(json.code == 401){
				AsynApplication.getInstance().showBadTokenDialog(getActivity().getApplicationContext(), getActivity());
			}else{
				showErrorPrompt(json.msg);
			}

		}
	}

	/**
	 * Any touch passed in cancels a running auto-commit countdown, and the next tick resets and
	 * hides the counter.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isAutoCommit)
			isAutoCommit = false;
	}

	/**
	 * true shows the stop icon and runs the frame animation on the bar; false restores the play
	 * icon and a still background.
	 */
	private void chageVoicePlayStatu(boolean tf) {
		if (tf) {// start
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
	
	
	/**
	 * Shows a menu sized to the whole window for choosing the camera or the gallery; each choice
	 * dismisses the menu after launching the picker.
	 */
	private void showItemPopupWindow() {

		LinearLayout layout = null;
		LayoutInflater lf = LayoutInflater.from(getActivity());
		layout = (LinearLayout) lf.inflate(R.layout.pic_bottom_menu_dialog,
				null);

		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);

		final PopupWindow mPopWin = new PopupWindow(layout, getActivity().getWindow().getDecorView().getWidth(),
				getActivity().getWindow().getDecorView().getHeight(), true);

		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				useCameraTakePic();
				mPopWin.dismiss();
			}
		});

		btnPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickPicture();
				mPopWin.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopWin.dismiss();
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Request codes that onActivityResult checks so that it accepts only picture results.
	 */
	private static int REQUEST_LOCAL_IMAGE = 1;
	private static final int USE_CAMERA = 101;

	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(getActivity(),REQUEST_LOCAL_IMAGE);
	}

	/**
	 * 调用相机拍照
	 */
	private void useCameraTakePic() {
		// Without external storage no capture starts, and a prompt is shown instead.
		if (UFile.isExCardExist()) {
			createImageUri();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Started through the activity, so the result reaches this fragment's onActivityResult
			// only if the host activity passes it on.
			getActivity().startActivityForResult(intent, USE_CAMERA);

		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}

	}

	private Uri uri;

	/**
	 * Makes sure the road-state cache folder exists and inserts a new MediaStore image entry with
	 * a generated name; the camera writes to that entry's uri, which is kept in the field and read
	 * back in onActivityResult.
	 */
	private void createImageUri() {
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_ROADSTATE, "/" + picName);
		cameraFile.getParentFile().mkdirs();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, picName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		uri = getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Picture paths keyed by a running number that is never reused, so deleting one picture leaves
	 * the other pictures' keys, and their listeners, valid.
	 */
	private Map<Integer, String> imgPathMap;
	private int mImgKey = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == USE_CAMERA || requestCode == REQUEST_LOCAL_IMAGE) {
				// A gallery result always replaces uri, even with null; a camera result replaces
				// it only when the intent carries a uri, and otherwise the MediaStore uri from
				// createImageUri is used.
				if (data != null && (requestCode == REQUEST_LOCAL_IMAGE || data.getData() != null))
					uri = data.getData();
				if (uri != null) {
					LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity())
							.inflate(R.layout.rs_img, null);
					view.setGravity(Gravity.RIGHT);

					final RectangleImageView imageView = (RectangleImageView) view
							.findViewById(R.id.img);

					imageView.setmRectangleRaduis(10);
					// The child count before adding is the insert index; the imgPathMap key for
					// this picture is a separate running number.
					final int position = add_img_layout.getChildCount();
					final int key = mImgKey++;
					add_img_layout.addView(view, position);
					
					// Once the layout holds getMaxPicCount children, the add button is hidden;
					// deleting a picture shows it again.
					if (add_img_layout.getChildCount() >= getMaxPicCount()) {
						add_img_img.setVisibility(View.GONE);
					}
				view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
				// Opens the viewer on all current pictures, starting at this picture's position
				// among the map's keys.
				List<String> list = new ArrayList<String>(imgPathMap.values());
				PictureModal modal = new PictureModal(
						getString(R.string.ctrip_text_reportroadstate),
										list, new ArrayList<Integer>(imgPathMap.keySet()).indexOf(key));
				Bundle data = getExtrasNewData(R.string.ctrip_text_reportroadstate);
				data.putSerializable("galleryList", modal);
				redirectActivity(PictureViewActivity.class, data);
						}
					});
					
					ImageView delete = (ImageView) view.findViewById(R.id.img_delete);
					
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// The delete icon's grandparent is removed as this thumbnail, and
								// its map entry goes too, so getSelectedImage no longer returns
								// it.
								add_img_layout.removeView((View) v.getParent()
										.getParent());
								imgPathMap.remove(key);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							add_img_img.setVisibility(View.VISIBLE);
						}
					});

					// The entry is stored only after getImgPath has resolved the source and
					// produced the compressed path.
					imgPathMap.put(key,
							getImgPath(imageView, uri));
				}

			}

		}

	}

	/**
	 * 获取图片路径，压缩图片，保存图片。
	 */
	private String getImgPath(ImageView mImage, Uri uri2) {
		// The copy's name comes from a hash of the source path, so picking the same picture twice
		// gives the same file name and two map entries with that path.
		String realPath = GetPathFromUri4kitkat.getPath(getActivity(), uri2);

		String newImaPath = UFile.CACHE_ROADSTATE +
				"/" + BitmapUtils.toRegularHashCode(realPath)
						+ ".jpg";

		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(realPath,
				newImaPath);

		// Only the small bitmap goes into the thumbnail; the returned value is the newImaPath
		// given to BitmapHandler, which getSelectedImage later reports.
		mImage.setImageBitmap(bean.bmSmall);
		return newImaPath;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZXHLog.d(this.getClass().getSimpleName() + " : onDestroy");
		// Undoes the registration from setupListener, so refreshUI stops receiving task results.
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
}
