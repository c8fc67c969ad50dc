/*
 * Lets a rider compose and post a help question with tags, an end time, a reward, a title, a body,
 * up to six images and one voice clip, then submits it in the background. onCreate calls initViews
 * and then setupViews, child screens hand their choices back through onActivityResult, and the
 * header publish button runs valideParams before queuing an InitTask whose doTask reads the form
 * and calls AdoManager. The task manager then passes the result to refreshUI, because initViews
 * registers this activity as a UI controller. Shared state: imgPathArrayList stays index-aligned
 * with add_img_layout's children, the voice callbacks set mVoicePath, timeCount and isHasVoice,
 * and end_date_data's tag holds the chosen end time in Unix seconds.
 */
package com.selritra.soj.activites.ridershelp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.selritra.common.ado.AdoManager;
import com.selritra.common.bean.LocateBaseInfo;
import com.selritra.common.bean.ridershelp.RidersHelpReplyJson;
import com.selritra.common.util.BitmapUtils;
import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UDateTime;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseFragmentActivity;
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
import com.selritra.soj.view.ChatTextLayout;
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.VoiceHelper;
import com.selritra.soj.view.imageview.RectangleImageView;
import com.selritra.soj.voice.VoicePlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RidersHelpCommitProActivity extends BaseFragmentActivity implements
		BDLocationUtil.OnLoactionListener, BaseHead.More,IUIController, CustomerScrollView.OnReleaseScroll,
		View.OnClickListener {


	/**
	 * TAGS_OPERATION and TAGS_DASHANG are request codes for child screens; REPORT is a task id
	 * that doTask and refreshUI both match on.
	 */
	private static final int TAGS_OPERATION = 1;
	private static final int REPORT = 2;
	private static final int TAGS_DASHANG = 5;
	private Context mContext;
	private RelativeLayout biao_qian_content;
	private TextView biao_qiao_right_text;
	private RelativeLayout riders_help_pro_end_date;
	private TextView end_date_data;
	private RelativeLayout riders_help_da_shang;
	private TextView da_shang_right_text;
	private EditText biao_ti_data;
	private EditText pro_body_edit_data;

	private ImageView add_img_img;
	private AutoLayout add_img_layout;
	private TextView add_img_text;
	private ImageView vioce_img;

	/**
	 * Upload paths of the processed cache images, kept in the same order as the image views at the
	 * front of add_img_layout and sent as an array with the report.
	 */
	private ArrayList<String> imgPathArrayList;

	/**
	 * Length in seconds of the kept voice clip, sent with the report; reset to 0 whenever no clip
	 * is kept.
	 */
	private int timeCount = 0;
	String imgPath = "";

	private PopupWindow mPopWin;

	/**
	 * Set by createImageUri before the camera starts, and replaced by the result's data URI when
	 * one comes back.
	 */
	private Uri uri;

	/**
	 * Request codes 3 and 4 differ from 1, 2 and 5, so onActivityResult can tell image results
	 * apart from tag and reward results.
	 */
	private static int REQUEST_LOCAL_IMAGE = 3;
	private static final int USE_CAMERA = 4;

	private LinearLayout content_lenght_layout;
	private LinearLayout voice_layout;
	private TextView warm_text;
	private TextView time_text;
	private ImageView bf_img;
	/**
	 * An empty path means no clip; valideParams and the play button both read it.
	 */
	private String mVoicePath = "";
	private VoicePlayUtil mVoicePlayUtil;
	private BDLocationUtil dbLocationUtil;
	private VoiceHelper mVoiceHelper;
	private LinearLayout pro_body_content;
	private LocateBaseInfo mLocateBaseInfo;
	private LinearLayout biao_ti_content;
	/**
	 * Set only when a recording is cancelled before any clip is kept, so that onPause deletes that
	 * file again.
	 */
	private String curRecordPath;

	/**
	 * Treated as Unix seconds: it is multiplied by 1000 for a Date and compared with the end-time
	 * tag.
	 */
	private long mToday;
	/**
	 * One day in seconds: 60 * 60 * 24 = 86400.
	 */
	private long mOneDay = 60 * 60 * 24;
	
	
	/**
	 * Reward type from the reward screen: 1, 2 or 3 pick the label shown, and 0 means none has
	 * been chosen. The type and curDaShValue are both sent with the report.
	 */
	private int curDaShType = 0;
	private int curDaShValue = 0;
	
	/**
	 * Becomes true after the first completed recording, and nothing here sets it back to false;
	 * once true, cancel and onPause leave the current clip alone.
	 */
	private boolean isHasVoice = false;

	private String saveDir = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager().addActivity(this);
		setContentView(R.layout.riders_help_commit_pro);
		initActivityExtend("我有问题", this);
		mContext = this;
		// initViews must run first because setupViews uses mVoiceHelper, dbLocationUtil and the
		// views it finds.
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		// Registration lets the task manager deliver results to refreshUI; onDestroy undoes it.
		AsynApplication.TaskManager.getInstance().registerUIController(this);

		biao_qian_content = (RelativeLayout) find(R.id.biao_qian_content);
		biao_qiao_right_text = (TextView) find(R.id.biao_qiao_right_text);
		riders_help_pro_end_date = (RelativeLayout) find(R.id.riders_help_pro_end_date);
		end_date_data = (TextView) find(R.id.end_date_data);
		riders_help_da_shang = (RelativeLayout) find(R.id.riders_help_da_shang);
		da_shang_right_text = (TextView) find(R.id.da_shang_right_text);

		biao_ti_data = (EditText) find(R.id.biao_ti_data);
		pro_body_edit_data = (EditText) find(R.id.pro_body_edit_data);

		add_img_img = (ImageView) find(R.id.add_img_img);
		add_img_layout = (AutoLayout) find(R.id.add_img_layout);
		add_img_text = (TextView) find(R.id.add_img_text);
		vioce_img = (ImageView) find(R.id.vioce_img);
		content_lenght_layout = (LinearLayout) find(R.id.content_lenght_layout);
		voice_layout = (LinearLayout) find(R.id.voice_layout);
		warm_text = (TextView) find(R.id.warm_text);
		time_text = (TextView) find(R.id.time_text);
		bf_img = (ImageView) find(R.id.bf_img);

		imgPathArrayList = new ArrayList<String>();

		// The same cache directory also receives the processed images from getImgPath.
		saveDir = UFile.CACHE_ROADSTATE;
		File savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}

		// VoiceHelper drives the record button and reports through onChatLayoutClick.
		mVoiceHelper = new VoiceHelper(findViewById(R.id.layout_record),
				vioce_img, onChatLayoutClick);
		mVoicePlayUtil = new VoicePlayUtil(null);
		// This activity is the location listener, so results arrive in onBDLocationSuccess or
		// onBDLocationFaild.
		dbLocationUtil = BDLocationUtil.newInstance(context
				.getApplicationContext(), this);

	}

	@Override
	public void setupViews() {
		// Recordings are capped at 60 seconds.
		mVoiceHelper.setMaxTime(60);
		biao_qian_content.setOnClickListener(this);
		riders_help_pro_end_date.setOnClickListener(this);
		riders_help_da_shang.setOnClickListener(this);
		bf_img.setOnClickListener(this);
		add_img_img.setOnClickListener(this);
		
		mToday = AsynApplication.getInstance().getTime();
		
		// 默认结束时间为发布时间后7天
		int endDate = (int) (UDateTime.getNowUnixTime() + (7 * mOneDay));
		// The default end is now plus 7 * 86400 = 604800 seconds; with now = N the tag is N +
		// 604800, and valideParams parses that tag rather than the text.
		end_date_data.setText(UDateTime.getFormatDate(endDate, "yyyy-MM-dd HH:mm"));
		end_date_data.setTag(endDate);

        // Uses a cached location if there is one, and otherwise asks for a new one.
        // mLocateBaseInfo stays null until onBDLocationSuccess fills it, and it is passed to the
        // report as it stands.
        mLocateBaseInfo = dbLocationUtil.getLocateBaseInfo();
        if (mLocateBaseInfo == null) {
        	dbLocationUtil.reqeusetLocation(0, "loc_nodefaut");
        }
	
	}

	@Override
	public void initExtend(View more, TextView extend, ImageView extendImage) {
		// The header's extra button becomes the publish button.
		more.setVisibility(View.VISIBLE);
		extend.setText("发表");
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The progress dialog and the task start only after validation passes; refreshUI
				// hides the dialog again.
				boolean isPass  = valideParams();
				if(isPass){
					showProgressDialog();
					AsynApplication.TaskManager.getInstance().addTask(
							new InitTask(REPORT, getIdentification()));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Bundle of extras for the child screens; it stays null for the voice and image cases.
		Bundle data = null;
		switch (view.getId()) {
		case R.id.bf_img:
			hideKeybroad();
			// The listener is set before addRecord so that every change in play state swaps the
			// play icon and the animation through chageVoicePlayStatu.
			mVoicePlayUtil.setmVoicePlayListener(mVoicePath,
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
			break;
		case R.id.add_img_img:
			hideKeybroad();
			// 弹出选择封面图片dialog
			showItemPopupWindow();
			break;
		case R.id.biao_qian_content:
			// The current tags go to the selection screen; its reply comes back under
			// TAGS_OPERATION.
			String tags = biao_qiao_right_text.getText().toString();
			data = getExtrasNewData();
			data.putString("title", getString(R.string.riders_help_biao_setting));
			data.putString("label", tags);
			data.putString("fromWhere", "RidersHelpCommitProActivity");
			redirectActivityForResult(RidersHelpSelectTagsActivity.class, data,
					TAGS_OPERATION);
			break;
		case R.id.riders_help_pro_end_date:
			// The picker opens at mToday plus 7 days in milliseconds, with now as the earliest
			// choice; DateTimeListener writes the pick into end_date_data's text and tag.
			generateDateTimeListener(end_date_data, new Date(
					(mToday + (7 * mOneDay)) * 1000)).show();
			break;
		case R.id.riders_help_da_shang:
			// The reward screen returns curSupType and curSupValue under TAGS_DASHANG.
			data = getExtrasNewData();
			data.putString("title", getString(R.string.riders_help_pro_dashang));
			redirectActivityForResult(DaShangActivity.class, data,
					TAGS_DASHANG);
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
		// The location listener is set again on every resume.
		dbLocationUtil.setOnLoactionListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		dbLocationUtil.onPause();
		// While no clip is kept, leaving the screen clears the voice state and UI and deletes any
		// recording that was cancelled earlier.
		if(!isHasVoice){
			mVoicePath = "";
			timeCount = 0;
			voice_layout.setVisibility(View.GONE);
			warm_text.setVisibility(View.VISIBLE);
			if(curRecordPath != null){
				UFile.deleteFile(new File(curRecordPath));	//删除未发表完语音录制短片
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		dbLocationUtil.onStop();
	}

	@Override
	public void onReleaseScroll() {
		// Releasing the scroll view finishes the current recording.
		mVoiceHelper.recordSuccess();
	}

	/**
	 * Background task: for REPORT, doTask builds the post from the form's current values; for any
	 * other id it returns null, which refreshUI shows as no data.
	 */
	class InitTask extends ITask {

		public InitTask(int id, String identification) {
			super(id, identification);
		}

		@Override
		public Object doTask() {
			Object obj = null;
			if(mId == REPORT){
				String title = biao_ti_data.getText().toString();
				String body = pro_body_edit_data.getText().toString();
				String biao_qian = biao_qiao_right_text.getText().toString();
				String endDate = end_date_data.getText().toString();
				// The end date is sent as the formatted text, not the seconds tag. The voice path
				// and length and the image paths go with it, and the paths are copied into an
				// array.
				obj = AdoManager.getInstance(mContext).reportRidersHelpProState(mLocateBaseInfo, title, body, biao_qian, endDate, curDaShType, curDaShValue, mVoicePath, timeCount, imgPathArrayList.toArray(new String[imgPathArrayList.size()]));
			}
			return obj;
		}
		
	}
	
	@Override
	public void refreshUI(final int mId,final Object pObj) {
		// The dialog is hidden first for every outcome. Code 0 returns RESULT_OK to the caller
		// with data as the "friend_nums" string, code 401 shows the bad-token dialog, and any
		// other code shows the server's error message.
		hideProgressDialog();
		if (pObj == null) {
			showInfoPrompt(R.string.nodata);
		} else {
			switch (mId) {
			case REPORT:
				RidersHelpReplyJson replyJson = (RidersHelpReplyJson) pObj;
				if(replyJson.code == 0){
					Intent reIntent = new Intent();  
					reIntent.putExtra("friend_nums", replyJson.data+"");  
					setResult(RESULT_OK, reIntent); 
					finishActivtyAnim();
				}else if(replyJson.code == 401){
					AsynApplication.getInstance().showBadTokenDialog(mContext, this);
				}else{
					showInfoPrompt(replyJson.msg_err);
				}
				break;
			}
		}
	}

	@Override
	public String getIdentification() {
		return getLocalClassName();
	}

	private SlideDateTimePicker generateDateTimeListener(TextView item,
			Date initDate) {
		// Overload whose earliest selectable time is the current moment.
		Date minTime = new Date(System.currentTimeMillis());
		return generateDateTimeListener(item, initDate, minTime);
	}

	private SlideDateTimePicker generateDateTimeListener(TextView item,
			Date initDate, Date minTime) {
		// The listener is bound to the target TextView, and the picker uses 24-hour time.
		DateTimeListener as = new DateTimeListener(item);
		SlideDateTimePicker build = new SlideDateTimePicker.Builder(
				getSupportFragmentManager()).setListener(as)
				.setInitialDate(initDate).setIs24HourTime(true)
				.setMinDate(minTime).build();
		return build;
	}

	private void chageVoicePlayStatu(boolean tf) {
		// True shows the stop icon and starts the animated background; false shows the play icon
		// with a static frame.
		if (tf) {
			bf_img.setImageResource(R.drawable.tz_b);
			content_lenght_layout.setBackgroundResource(R.anim.voice_to_icon);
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
	 * Created as a field initializer, so it already exists when initViews hands it to VoiceHelper.
	 */
	ChatTextLayout.OnChatLayoutClick onChatLayoutClick = new ChatTextLayout.OnChatLayoutClick() {

		@Override
		public void onSendText(String txt) {
		}

		@Override
		public void onSayToText() {
		}

		@Override
		public void onRecordStart(String mRecordPath) {
			// Any playback stops when a new recording begins.
			mVoicePlayUtil.stop();
		}

		@Override
		public void onRecordComplete(String mRecordPath, int cuttSeconds) {
			// A completed recording replaces any earlier clip and shows the voice bar.
			isHasVoice = true;
			mVoicePath = mRecordPath;
			timeCount = cuttSeconds;
			voice_layout.setVisibility(View.VISIBLE);
			warm_text.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					content_lenght_layout.getWidth(), content_lenght_layout
							.getHeight());
			// The bar grows 12 pixels per second up to 150: 10 s gives 120, and 13 s gives 156,
			// which is capped to 150.
			int width = cuttSeconds * 12;
			if (width > 150) {
				width = 150;
			}
			lp.width = width;
			lp.height = content_lenght_layout.getHeight();
			content_lenght_layout.setLayoutParams(lp);
			time_text.setText(cuttSeconds + "''");
		}

		@Override
		public void onRecordCancel(String mRecordPath, int state) {
			// Only when no clip is kept: the voice state is reset, the file is deleted and its
			// path is remembered for onPause. If a clip is already kept, the cancelled file is
			// left as it is.
			if(!isHasVoice){
				mVoicePath = "";
				timeCount = 0;
				voice_layout.setVisibility(View.GONE);
				warm_text.setVisibility(View.VISIBLE);
				UFile.deleteFile(new File(mRecordPath));
				curRecordPath = mRecordPath;
			}
			
		}

		@Override
		public void onChoosePicComplete(String imagePath) {
		}
	};

	class DateTimeListener extends SlideDateTimeListener {

		private TextView textView;

		private DateTimeListener(TextView tv) {
			this.textView = tv;
		}

		@Override
		public void onDateTimeSet(Date date) {
			// Both the text and the tag come from the same seconds value; the tag is an int that
			// valideParams parses.
			textView.setText(UDateTime.getFormatDate((int) (date.getTime() / 1000), "yyyy-MM-dd HH:mm"));
			int t = (int) (date.getTime() / 1000);
			textView.setTag(t);
		}
	}

	/**
	 * Bottom menu offering camera, gallery and cancel, shown as a focusable popup the size of the
	 * whole window.
	 */
	private void showItemPopupWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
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
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});
		mPopWin = new PopupWindow(layout, getWindow().getDecorView()
				.getWidth(), getWindow().getDecorView().getHeight(), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void pickPicture() {
		// The gallery result comes back under REQUEST_LOCAL_IMAGE.
		AsynApplication.getInstance().pickPicture(this, REQUEST_LOCAL_IMAGE);
	}
	
	private void useCameraTakePic() {
		// The camera needs external storage. A MediaStore row is inserted first, and its uri is
		// passed as EXTRA_OUTPUT so the photo is written there.
		if (UFile.isExCardExist()) {
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		} else {
			showInfoPrompt("sdcard无效或没有插入");
		}
	}

	// 从SD卡中拍照后返回的URI
	private void createImageUri() {
		// Only cameraFile's parent directory is created; the capture target is the MediaStore
		// entry inserted below.
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_ROADSTATE, "/" + picName);
		cameraFile.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, picName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		uri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling, but super.onActivityResult still runs.
		if (resultCode == RESULT_OK) {
			if (requestCode == USE_CAMERA || requestCode == REQUEST_LOCAL_IMAGE) {
				// A gallery result always takes the URI from data; a camera result takes it only
				// when data carries one and otherwise keeps the uri from createImageUri. With no
				// URI at all, nothing is added.
				if (data != null && (requestCode == REQUEST_LOCAL_IMAGE || data.getData() != null)) {
					uri = data.getData();
				}
				if (uri == null) {
					return;
				}
				
				final View view = LayoutInflater.from(context).inflate(
						R.layout.rs_img, null);
				RectangleImageView imageView = (RectangleImageView) view
						.findViewById(R.id.img);
				imageView.setmRectangleRaduis(10);
				// The new image view goes in just before the last two children. The delete handler
				// looks up the view's current index to remove both the view and the matching entry
				// in imgPathArrayList, so the two stay aligned only while images are the leading
				// children, in the same order as the list.
				final int position = add_img_layout.getChildCount() - 2;
				add_img_layout.addView(view, position);
				// The count includes the two trailing children, so it reaches 8 on the sixth image
				// and the add controls are hidden.
				if (add_img_layout.getChildCount() >= 8) {                          //图片布局最多允许的图片数量
					add_img_img.setVisibility(View.GONE);
					add_img_text.setVisibility(View.GONE);
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//发布前的图片预览
						PictureModal modal = new PictureModal(getInitTitle(), imgPathArrayList, add_img_layout.indexOfChild(v));
						Bundle data = getExtrasNewData();
						data.putSerializable("galleryList", modal);
						redirectActivity(PictureViewActivity.class, data);
					}
				});
				
				ImageView delete = (ImageView) view
						.findViewById(R.id.img_delete);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The index is looked up at tap time because earlier deletions shift
							// positions. Any exception is printed, and the add controls are still
							// checked again afterward.
							int index = add_img_layout.indexOfChild(view);
							add_img_layout.removeViewAt(index);
							imgPathArrayList.remove(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Below 8 children there is room again, so the add button and its text
						// come back.
						if (add_img_layout.getChildCount() < 8) {
							add_img_img.setVisibility(View.VISIBLE);
							add_img_text.setVisibility(View.VISIBLE);
						}
					}
				});
				
				// getImgPath also sets the thumbnail; its path is appended last, matching the view
				// just inserted.
				imgPathArrayList.add(getImgPath(imageView, uri));
			} else if (requestCode == TAGS_OPERATION) {
				// The selected tags come back under "Content"; an empty value shows the hint
				// instead.
				String tags = data.getExtras().getString("Content");// 得到新Activity关闭后返回的数据
				if (tags.equalsIgnoreCase("") || tags==null) {
					biao_qiao_right_text.setHint("请选择标签");
				} else {
					biao_qiao_right_text.setText(tags);
				}
			}else if(requestCode == TAGS_DASHANG){
				// Reward types 1, 2 and 3 show points, flowers or medals; any other type leaves
				// the label unchanged.
				curDaShType = data.getExtras().getInt("curSupType");  
				curDaShValue = data.getExtras().getInt("curSupValue");
				if(curDaShType == 1){
					da_shang_right_text.setText(curDaShValue + " " + "积分");
				}else if(curDaShType == 2){
					da_shang_right_text.setText(curDaShValue + " " + "鲜花");
				}else if(curDaShType == 3){
					da_shang_right_text.setText(curDaShValue + " " + "勋章");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getImgPath(ImageView mImage, Uri uri) {
		// Resolves the file path behind the URI. The cache name comes from a hash of that path, so
		// the same source always maps to the same target file. BitmapHandler fills the target from
		// the source, its small bitmap becomes the thumbnail, and the target path is returned for
		// upload.
		String soursePath = GetPathFromUri4kitkat.getPath(
				getApplicationContext(), uri);
		String targatePath = UFile.CACHE_ROADSTATE
				+ "/"
				+ BitmapUtils.toRegularHashCode(soursePath)
				+ ".jpg";
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(soursePath,
				targatePath);
		mImage.setImageBitmap(bean.bmSmall);
		return targatePath;
	}

	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		// Whatever the callback delivers, including null, becomes the location sent with the
		// report.
		mLocateBaseInfo = locate;
		if (mLocateBaseInfo != null) {
		}
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		
	}
	
	private boolean valideParams(){
		// The checks run in order: tags, end time, title, then content. The first failure prompts
		// the user and returns false.
		boolean isPass = false;
		String tags = biao_qiao_right_text.getText().toString();
		String biao_ti_content = biao_ti_data.getText().toString();
		String pro_body = pro_body_edit_data.getText().toString();
		int picSize = imgPathArrayList.size();
		if(TextUtils.isEmpty(tags)){
			showToast("请选择标签!");
		}else{
			if(!TextUtils.isEmpty(end_date_data.getText())){
				// The tag holds Unix seconds set by setupViews or DateTimeListener; an end time
				// earlier than mToday is rejected.
				int startDate = Integer.parseInt(end_date_data.getTag().toString());  
				if(startDate < mToday){
					showInfoPrompt(getResourceString(R.string.end_time_err));
					return isPass;
				}
			}
			if(TextUtils.isEmpty(biao_ti_content)){
				showInfoPrompt("请填写标题!");
			}else if(TextUtils.isEmpty(pro_body) &&  picSize == 0 && TextUtils.isEmpty(mVoicePath)){
				showInfoPrompt("至少要告诉别人你发表什么哦，亲！");
			}else{
				isPass = true;
			}
		}
		return isPass;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the keyboard while something has focus;
		// otherwise the default handling applies.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(getCurrentFocus()!=null)
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void hideKeybroad() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing.
		if (imm != null && getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	protected void showKeybroad(EditText view) {
	    InputMethodManager imm = (InputMethodManager)   
	                     view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
	    // Asks the input method to show the keyboard for the given field.
	    imm.showSoftInput(view, 0);  
	}  

}
