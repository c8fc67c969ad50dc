/*
 * Builds a post from text, picked or captured images, one voice recording and the current
 * location, then uploads it. Location comes from BDLocationUtil callbacks, and images come back
 * through onActivityResult as thumbnails in add_img_layout, with their compressed paths kept in
 * imgPathArrayList. Voice state is set by the VoiceHelper callbacks in onChatLayoutClick. The
 * header publish button validates the fields and queues IShowCommitTask. Its doTask uploads the
 * shared fields, and the result returns through refreshUI under the REPORT id. The activity
 * registers as a UI controller in initViews and unregisters in onDestroy.
 */
package com.selritra.soj.activites.ishow;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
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
import android.widget.TextView;

import com.selritra.common.ado.IShowAdo;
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
import com.selritra.soj.view.CustomerScrollView;
import com.selritra.soj.view.VoiceHelper;
import com.selritra.soj.view.ZXHButton;
import com.selritra.soj.view.imageview.RectangleImageView;
import com.selritra.soj.voice.VoicePlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 车友秀发表界面
 * 
 */
public class IShowCommitActivity extends BaseActivity
        implements BDLocationUtil.OnLoactionListener, BaseHead.More, IUIController, CustomerScrollView.OnReleaseScroll, View.OnClickListener {
	/**
	 * The two request codes tell camera results from gallery results in onActivityResult.
	 */
	private static final int USE_CAMERA = 4;
	private static int REQUEST_LOCAL_IMAGE = 3;
    // 用户提交内容
    private TextView ishow_place_text;
    private EditText pro_body_edit_data;
    private ZXHButton ishow_reloc;
    /**
     * Paths of the compressed image copies, in the order they were added. This list is uploaded
     * and also passed to the picture gallery.
     */
    private ArrayList<String> imgPathArrayList;
    private AutoLayout add_img_layout;
    // 需要提交的内容
    private String mVoicePath = "";
    private String imgPath = "";
    /**
     * Length reported by onRecordComplete, sent with the post as the voice length.
     */
    private int timeCount = 0;
    private ImageView add_img_img;
    private TextView add_img_text;
    /**
     * Set true only when a recording completes. While it is false, onPause and a cancel clear the
     * voice state.
     */
    private boolean isHasVoice = false;
    private VoiceHelper mVoiceHelper;
    private ImageView vioce_img;
    private LinearLayout content_lenght_layout;
    private LinearLayout voice_layout;
    private TextView warm_text;
    private TextView time_text;
    private PopupWindow mPopWin;
    /**
     * For the camera, this holds the MediaStore entry created before launch. A picked image
     * replaces it with the returned data URI.
     */
    private Uri uri;
    private BDLocationUtil mBDLocationUtil;
    private LocateBaseInfo mLocateBaseInfo;
    private String saveDir = "";
    private ImageView bf_img;
    private VoicePlayUtil mVoicePlayUtil;
    private LinearLayout pro_body_content;
    private IShowAdo mShowAdo;
    /**
     * Set when a recording is cancelled. onPause deletes this file if no recording was kept.
     */
    private String curRecordPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ishow_commit);
        initActivityExtend(R.string.ishow_write, this);
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
    	// Registration lets refreshUI receive the results of tasks carrying this activity's
    	// identification.
    	AsynApplication.TaskManager.getInstance().registerUIController(this);
    	mShowAdo = new IShowAdo(this);
        pro_body_edit_data = (EditText) find(R.id.ishow_body_edit_data);
        ishow_reloc = (ZXHButton) find(R.id.ishow_reloc);
        ishow_place_text = (TextView) find(R.id.ishow_place_text);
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
        // The cache directory is created up front if it is missing.
        saveDir = UFile.CACHE_ROADSTATE;
        File savePath = new File(saveDir);
        if(!savePath.exists()){
        	savePath.mkdirs();
        }
        // VoiceHelper reports recording start, completion and cancel through onChatLayoutClick.
        mVoiceHelper = new VoiceHelper(findViewById(R.id.layout_record), vioce_img, onChatLayoutClick);
        mVoicePlayUtil = new VoicePlayUtil(null);
        mBDLocationUtil = BDLocationUtil.newInstance(context.getApplicationContext(), this);
    }

    @Override
    public void setupViews() {
    	// Recordings are limited to 60, in VoiceHelper's own unit.
    	mVoiceHelper.setMaxTime(60);
    	bf_img.setOnClickListener(this);
    	add_img_img.setOnClickListener(this);
    	ishow_reloc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	ishow_place_text.setText("车有道正在很努力的定位中...");
            	// Tapping relocate shows a waiting message and asks for a fresh location.
            	mBDLocationUtil.reqeusetLocation(0, "loc_nodefaut");
            }
        });
    	
    	// A cached location is shown at once. A request is made only when none exists.
    	mLocateBaseInfo = mBDLocationUtil.getLocateBaseInfo();
    	if(mLocateBaseInfo == null){
    		mBDLocationUtil.reqeusetLocation(0, "loc_nodefaut");
    	}else{
    		updateLocateView(mLocateBaseInfo);
    	}
    }

    @Override
    public void refreshUI(int id, Object params) {
        // The dialog is hidden before the null check, so a null result does not leave it showing.
        hideProgressDialog();
        if (params == null) {
            return;
        }
        switch (id) {
            case IShowCommitTask.REPORT:
                BaseJson json = (BaseJson) params;
                // Code 0 returns RESULT_OK and closes the screen, 401 shows the bad-token dialog,
                // and any other code shows msg_err.
                if (json.code == 0) {// 正常
                	setResult(RESULT_OK);
                    finishActivtyAnim();
                } else if (json.code == 401) {
                	AsynApplication.getInstance().showBadTokenDialog(mContext, this);
                } else {
                    showInfoPrompt(json.msg_err);
                }
                break;
        }
    }

    @Override
    public void onReleaseScroll() {
        // Releasing the scroll ends the current recording as a success.
        mVoiceHelper.recordSuccess();
    }

    @Override
    public String getIdentification() {
        // The class name serves as the key that ties queued tasks to this controller.
        return this.getClass().getName();
    }

    @Override
    public void initExtend(View moreVisiblity, TextView tv, ImageView iv) {
    	moreVisiblity.setVisibility(View.VISIBLE);
    	tv.setText("发表");
    	moreVisiblity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task is queued only when at least one of text, image or voice is present.
                boolean isPass = valideParams();
                if (isPass) {
                    showProgressDialog();
                    AsynApplication.TaskManager.getInstance().addTask(new IShowCommitTask(IShowCommitTask.REPORT, getIdentification()));
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 播放声音 
		case R.id.bf_img:
			hideKeybroad();
			// The listener is set before each play. All six callbacks map to either the playing or
			// the idle look.
			mVoicePlayUtil.setmVoicePlayListener(mVoicePath, new VoicePlayUtil.VoicePlayListener() {
        				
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
			// Starts playback of the current recording.
			mVoicePlayUtil.addRecord(mVoicePath);
			break;
        case R.id.add_img_img:
			hideKeybroad();
			showItemPopupWindow();
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * True shows the stop icon and starts the animated background. False restores the play icon
	 * and a still background.
	 */
	private void chageVoicePlayStatu(boolean tf) {
		if (tf) {
			bf_img.setImageResource(R.drawable.tz_b);
			content_lenght_layout.setBackgroundResource(R.anim.voice_to_icon);
			AnimationDrawable voiceAnimation = (AnimationDrawable) content_lenght_layout.getBackground();
			voiceAnimation.start();
		}else {
			
			bf_img.setImageResource(R.drawable.jw);
			content_lenght_layout.setBackgroundResource(R.drawable.chat_voice_playing3);
		}
		
	}
	
	private void showItemPopupWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pic_bottom_menu_dialog, null);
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
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWin.dismiss();
			}
		});
		// The popup covers the whole decor view and takes focus. The background drawable, together
		// with outside-touchable, lets a touch outside dismiss it.
		mPopWin = new PopupWindow(layout, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight(),
		        true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void pickPicture() {
		AsynApplication.getInstance().pickPicture(this, REQUEST_LOCAL_IMAGE);
	}

	private void useCameraTakePic() {
		// The camera is used only when external storage is present. Otherwise a prompt is shown.
		if(UFile.isExCardExist()){
			createImageUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, USE_CAMERA);
		}else {
			showInfoPrompt("sdcard无效或没有插入");
		}
		
	}
	/**
	 * The name is 8 characters from Util.GetGUID plus ".jpg". The File is used only to create its
	 * parent directory, and the camera writes to the new MediaStore entry held in uri.
	 */
	private void createImageUri() {
		String picName = Util.GetGUID(8) + ".jpg";
		File cameraFile = new File(UFile.CACHE_ROADSTATE, "/" + picName);
		cameraFile.getParentFile().mkdirs();
		ContentValues values = new ContentValues();
		values.put(Media.TITLE, picName);
		values.put(Media.DISPLAY_NAME, picName);
		values.put(Media.MIME_TYPE, "image/jpeg");
		uri = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	}
	
	@Override
	public void onBDLocationSuccess(LocateBaseInfo locate, List<Object> objs) {
		mLocateBaseInfo = locate;
		updateLocateView(locate);
	}

	@Override
	public void onBDLocationFaild(List<Object> objs) {
		// Tag 1 marks a failed location, and updateLocateView sets tag 0 on success.
		ishow_place_text.setTag(1);
		ishow_place_text.setText("获取位置信息失败，请点击重试");
	}

	private void updateLocateView(LocateBaseInfo locate) {
		// This checks the field, not the parameter. onBDLocationSuccess assigns the field first,
		// so the two match there.
		if(mLocateBaseInfo != null){
			ishow_place_text.setTag(0);
			ishow_place_text.setText(locate.province + locate.city + locate.district + 
					locate.street + locate.street_number);
		}else{
			ishow_place_text.setTag(1);
			ishow_place_text.setText("获取位置信息失败，请点击重试");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The location listener is set again on each resume.
		mBDLocationUtil.setOnLoactionListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mBDLocationUtil.onPause();
		// With no kept recording, the voice UI is reset and the last cancelled recording file is
		// deleted.
		if (!isHasVoice) {
			mVoicePath = "";
			timeCount = 0;
			voice_layout.setVisibility(View.GONE);
			warm_text.setVisibility(View.VISIBLE);
			if(curRecordPath != null){
				UFile.deleteFile(new File(curRecordPath));
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		mBDLocationUtil.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBDLocationUtil.onDestroy();
		AsynApplication.TaskManager.getInstance().unRegisterUIController(this);
	}
	
	ChatTextLayout.OnChatLayoutClick onChatLayoutClick = new ChatTextLayout.OnChatLayoutClick() {

        @Override
        public void onRecordStart(String mRecordPath) {
        	// Any playback is stopped as soon as a new recording starts.
        	mVoicePlayUtil.stop();
        }

        @Override
        public void onChoosePicComplete(String imagePath) {

        }

        @Override
        public void onRecordComplete(String recordPath, int recordLength) {
        	isHasVoice = true;
        	mVoicePath = recordPath;
        	timeCount = recordLength;
        	voice_layout.setVisibility(View.VISIBLE);
        	warm_text.setVisibility(View.GONE);
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(content_lenght_layout.getWidth(),content_lenght_layout.getHeight());
    		// The bar grows 12 px per unit of length and is capped at 150. For example, a length
    		// of 10 gives 120, and 20 gives 240, which is capped to 150.
    		int width = recordLength*12 >150?150:recordLength*12;
    		lp.width = width;
    		lp.height = content_lenght_layout.getHeight();
    		content_lenght_layout.setLayoutParams(lp);
    		time_text.setText(recordLength + "''");
        }

        @Override
        public void onRecordCancel(String mRecordPath, int cancelWay) {
        	// A cancel resets the state only if no earlier recording was kept. The cancelled file
        	// is deleted and its path is remembered.
        	if (!isHasVoice) {
        		mVoicePath = "";
    			timeCount = 0;
    			voice_layout.setVisibility(View.GONE);
    			warm_text.setVisibility(View.VISIBLE);
    			UFile.deleteFile(new File(mRecordPath));
    			curRecordPath = mRecordPath;
    		}
        }

        @Override
        public void onSendText(String text) {

        }

        @Override
        public void onSayToText() {

        }
    };
    
    private boolean valideParams(){
    	boolean flag = true;
    	Editable contentEditable = pro_body_edit_data.getText();
    	String pro_body = ""; 
    	if(contentEditable != null){
    		pro_body = contentEditable.toString();
    	}
    	int picSize = imgPathArrayList.size();
    	// The post fails validation only when the text, the image list and the voice path are all
    	// empty.
    	if(TextUtils.isEmpty(pro_body) && picSize == 0 && TextUtils.isEmpty(mVoicePath)){
    		showInfoPrompt("至少要告诉别人你发表什么哦，亲！");
    		flag = false;
    	}
    	
        return flag;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // When a view has focus, a touch hides the soft keyboard and returns that call's result.
        // Otherwise the default handling runs.
        return getCurrentFocus() != null ? imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0) : super.onTouchEvent(event); // 点击空白处输入法隐藏
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful camera or gallery results are handled. Other results go straight to
		// super.
		if (resultCode == RESULT_OK && (requestCode == USE_CAMERA || requestCode == REQUEST_LOCAL_IMAGE)) {
			// A gallery result always takes the returned URI. A camera result does so only when
			// the intent carries data, and otherwise keeps the URI from createImageUri.
			if (data != null && (requestCode == REQUEST_LOCAL_IMAGE || data.getData() != null)) {
				uri = data.getData();
			}
			if (uri == null) {
	            return;
            }
			final View view = LayoutInflater.from(context).inflate(R.layout.rs_img, null);
			RectangleImageView imageView = (RectangleImageView) view.findViewById(R.id.img);
			imageView.setmRectangleRaduis(10);
			// The new thumbnail is inserted before the layout's last two children.
			final int position = add_img_layout.getChildCount() - 2;
            add_img_layout.addView(view, position);
            // Once the layout holds 11 or more children, the add controls are hidden. A delete
            // shows them again only when the count drops below 8.
            if(add_img_layout.getChildCount() >= 11){
            	add_img_img.setVisibility(View.GONE);
            	add_img_text.setVisibility(View.GONE);
            }
            // The thumbnail's current index in the layout is passed as the gallery's start index.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PictureModal modal = new PictureModal(getInitTitle(), imgPathArrayList, add_img_layout.indexOfChild(v));
					Bundle data = getExtrasNewData();
					data.putSerializable("galleryList", modal);
					redirectActivity(PictureViewActivity.class, data);
				}
			});
			ImageView delete = (ImageView) view.findViewById(R.id.img_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The delete removes the thumbnail's current position from both the list and
					// the layout. Any exception, such as an out-of-range index, is printed and
					// ignored.
					try {
						int index = add_img_layout.indexOfChild(view);
						imgPathArrayList.remove(index);
						add_img_layout.removeViewAt(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(add_img_layout.getChildCount() < 8){
		            	add_img_img.setVisibility(View.VISIBLE);
		            	add_img_text.setVisibility(View.VISIBLE);
		            }
				}
			});
			// The compressed path is appended after the view is inserted, and getImgPath also sets
			// the thumbnail bitmap.
			imgPathArrayList.add(getImgPath(imageView, uri));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Resolves the URI to a file path and names the copy in CACHE_NOTE after a hash of that path,
	 * so the same source always maps to the same target. BitmapHandler writes the copy and returns
	 * a small bitmap for the thumbnail.
	 */
	private String getImgPath(ImageView mImage, Uri uri) {
		String sourcePath = GetPathFromUri4kitkat.getPath(getApplicationContext(), uri);
		String targetPath = UFile.CACHE_NOTE + "/" + BitmapUtils.toRegularHashCode(sourcePath) + ".jpg";
		ZBitmapBean bean = BitmapHandler.giveMe2PathIDoEverything(sourcePath, targetPath);
		mImage.setImageBitmap(bean.bmSmall);
		return targetPath;
	}
    
	// --------------------------------------内部类任务-----------------------------------------------------
    private class IShowCommitTask extends ITask {
        /**
         * REPORT both selects the work in doTask and routes the result in refreshUI.
         */
        public static final int REPORT = 0x01E;
        public IShowCommitTask(int id, String identification) {
            super(id, identification);
        }

        @Override
        public Object doTask() {
            // An unknown id returns null, and refreshUI then returns early.
            Object obj = null;
            switch (mId) {
                case REPORT:
                	String content = pro_body_edit_data.getText().toString();
                	// The text, location, voice path, length and image list are read when doTask
                	// runs, not when the task is queued. The second argument is passed as null.
                	obj = mShowAdo.reportIShowTable(mLocateBaseInfo, null, content, mVoicePath, timeCount, imgPathArrayList.toArray(new String[imgPathArrayList.size()]));
                    break;
            }
            return obj;
        }

    }
}
