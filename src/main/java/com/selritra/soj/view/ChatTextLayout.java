/*
 * Drives a chat input bar that already exists in the layout: text entry with a send button, a
 * voice mode, a phrasebook dropdown and a picture picker using the camera or gallery. Each user
 * action ends in a call on the OnChatLayoutClick listener given at construction. The host activity
 * must forward onActivityResult here, because picture results arrive only there. The phrasebook's
 * open state is kept in the phrasebook view's tag and flipped by both the click handler and the
 * dropdown's dismiss listener.
 */
package com.selritra.soj.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.common.util.GetPathFromUri4kitkat;
import com.selritra.common.util.UFile;
import com.selritra.common.util.Util;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.adapter.DialogListViewAdapter;
import com.selritra.soj.adapter.TextSmallAdapter;
import com.selritra.soj.asyn.AsynApplication;
import com.selritra.soj.utils.DisplayUtil;
import com.selritra.soj.utils.ZXHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatTextLayout {
	/**
	 * Defaults to false, so typing '@' triggers nothing until setSayToEnable(true) is called.
	 */
	private boolean isSayToEnable;
	private BaseActivity activity;
	private View mMainView;
	private EditText mMsgText;
	private TextView mSend;
	private TextView mChoosePicT,mChoosePicV;
	private View mTextLayout,mVoiceLayout;
	private View mPhraseBookLayout,mPhraseBookIcon;
	private TextView mVoiceIcon,mKeyboradIcon;
	private Button mRecordBtn;
	private View mContentLayout;
	/**
	 * mPopWin holds the camera/gallery menu, which is rebuilt on each use. mPWindow holds the
	 * phrasebook dropdown, which is set to null on dismiss so the next opening builds a fresh one.
	 */
	private PopupWindow mPopWin;
	private PopupWindow mPWindow;
	private ListView mListView;
	private TextSmallAdapter mAdapter;
	/**
	 * Written by useCameraTakePic and read by onActivityResult; it holds the most recent capture
	 * target.
	 */
	private File cameraFile;//照相文件

	private OnChatLayoutClick onChatLayoutClick;
	
	private VoiceHelper mVoiceHelper;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final static int USE_CAMERA=123;
	public final static int SELECT_PICTURE = 1;

	public ChatTextLayout(BaseActivity activity,View mMainView,OnChatLayoutClick onChatLayoutClick) {
		this.activity = activity;
		this.mMainView = mMainView;
		this.onChatLayoutClick = onChatLayoutClick;
		
		initViews();
	}

	private void initViews() {
		mMsgText = (EditText) mMainView.findViewById(R.id.chat_textcontent);
		mSend = (TextView) mMainView.findViewById(R.id.chat_sendmessage);
		mChoosePicV = (TextView) mMainView.findViewById(R.id.chat_choosepicv);
		mChoosePicT =(TextView) mMainView.findViewById(R.id.chat_choosepict); 
		mTextLayout = mMainView.findViewById(R.id.chat_textlayout);
		mVoiceLayout= mMainView.findViewById(R.id.chat_voicelayout);

		mVoiceIcon = (TextView) mMainView.findViewById(R.id.chat_voice);
		mKeyboradIcon = (TextView) mMainView.findViewById(R.id.chat_keyborad);

		mPhraseBookLayout = mMainView.findViewById(R.id.phrasebook);
		mPhraseBookIcon = mMainView.findViewById(R.id.phrasebook_icon);
		mContentLayout = mMainView.findViewById(R.id.chat_textcontent_layout);

		mAdapter = new TextSmallAdapter(activity);
		
		mRecordBtn = (Button) mMainView.findViewById(R.id.chat_voicebtn);
		// VoiceHelper receives the same listener, so it handles the onRecord callbacks; this class
		// itself calls only onSayToText, onChoosePicComplete and onSendText.
		mVoiceHelper =new VoiceHelper(mMainView.findViewById(R.id.layout_record), mRecordBtn,onChatLayoutClick);
		
		setupViews();
	}

	private void setupViews() {
		mSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showChoosePicTBtn();
				// The text is read before clearing. Clearing always happens, even for
				// whitespace-only input such as "  ", which is dropped without being sent.
				String content = mMsgText.getText().toString();
				mMsgText.getText().clear();
				if (!content.trim().equals("")) {
					if (onChatLayoutClick != null) {
						onChatLayoutClick.onSendText(content);
					}
				}
			}
		});

		mVoiceIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoiceLayout.setVisibility(View.VISIBLE);
				mTextLayout.setVisibility(View.GONE);
			}
		});

		mKeyboradIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTextLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
			}
		});
		
		mMsgText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Swaps the send button and the picture button, so exactly one of them is visible,
				// based on whether the field is empty.
				if(s.toString().length() > 0){
					showSendBtn();
				}else{
					showChoosePicTBtn();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
					// Only the final character of the whole text is checked, not the inserted one.
					// With "hi@" in the field, typing "x" at the start gives "xhi@", which fires
					// onSayToText again.
					String lastValue = s.subSequence(s.length()-1, s.length())+"";
					if("@".equals(lastValue)){
						if(isSayToEnable()){
							if (onChatLayoutClick != null) {
								onChatLayoutClick.onSayToText();
							}
						}
					}
				}

			}
		});
		
		mVoiceIcon.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					// Hides the soft keyboard on press. Returning false lets the normal click
					// still run, and repeating the visibility switch has no extra effect.
					if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null){
				        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				        //收起键盘
						v.performClick();
					}
				}
				return false;
			}
		});

		mPhraseBookLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the phrasebook's open flag: false means closed. On the first click
				// the tag is null, so it starts as false.
				if (v.getTag() == null) {
					v.setTag(false);
				}
				boolean flag = (Boolean) v.getTag();
				Animation animation = null;
				if (!flag) {
					animation = AnimationUtils.loadAnimation(activity,
							R.anim.rotate_0_180);
					
					// The adapter is reset and refilled from resources on each opening, so the
					// list never accumulates duplicates.
					mAdapter.recyle();
					List<String> list = getPhrasebook();
					mAdapter.addList(list, false);
					createListView(mAdapter);
				}
				mPhraseBookIcon.startAnimation(animation);
				// Set to true here once opened. The dropdown's onDismiss sets it back to false,
				// for example after a tap outside the popup.
				v.setTag(!flag);
			}
		});

		OnClickListener picChooseListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.hideKeybroad();
				showItemPopupWindow();
			}
		};
		mChoosePicV.setOnClickListener(picChooseListener);
		mChoosePicT.setOnClickListener(picChooseListener);
		
	}

	/**
	 * Shows a list dialog where position 0 starts the camera and position 1 opens the gallery. Any
	 * other position only closes the dialog.
	 */
	public void showAddDialog(String[] itemArray) {
		AlertDialog ad1 = new AlertDialog.Builder(activity).create();
		final AlertDialog ad = ad1;
		View textEntryView = LayoutInflater.from(activity)
				.inflate(R.layout.dialog_listview, null);
		ad.setView(textEntryView, 0, 0, 0, 0);
		ad.setCancelable(true);
		ad.show();
		// Replaces the dialog's content after show(), so the ListView is looked up in the window
		// rather than in textEntryView.
		ad.getWindow().setContentView(R.layout.dialog_listview);
		ListView list = (ListView) ad.getWindow().findViewById(R.id.list);
		DialogListViewAdapter dialogListViewAdapter = new DialogListViewAdapter(
				itemArray, activity.getApplicationContext());
		list.setAdapter(dialogListViewAdapter);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				if (position == 0) {
					useCameraTakePic();
				} else if (position == 1) {
					pickPicture();
				}
				ad.dismiss();
			}

		});
	}
	
	private void showItemPopupWindow(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.pic_bottom_menu_dialog, null);
		Button btnCamera = (Button) layout.findViewById(R.id.camera_btn);
		Button btnPicture = (Button) layout.findViewById(R.id.picture_btn);
		Button btnCancel = (Button) layout.findViewById(R.id.cancel_btn);
		btnCamera.setOnClickListener(new OnClickListener() {
	         public void onClick(View arg0) {
           	     useCameraTakePic();
	        	 mPopWin.dismiss();
	         }
	     });
		btnPicture.setOnClickListener(new OnClickListener() {
	         public void onClick(View arg0) {
	        	 pickPicture();
	        	 mPopWin.dismiss();
	         }
	     });
		btnCancel.setOnClickListener(new OnClickListener() {
	         public void onClick(View arg0) {
	        	 mPopWin.dismiss();
	         }
	     });
		// Sized to the whole decor view and focusable, so the menu covers the screen until one of
		// its three buttons or an outside touch dismisses it.
		mPopWin =
	               new PopupWindow(layout, 
	            		   activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight(), true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.setAnimationStyle(R.style.popwidnow_anim_style);
		mPopWin.setOutsideTouchable(true);  
		mPopWin.update();
		mPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	public void pickPicture() {
		AsynApplication.getInstance().pickPicture(activity, SELECT_PICTURE);
	}

	/**
	 * 使用相机
	 */
	private void useCameraTakePic() {
		if (UFile.isExCardExist()) {
			// The file name is Util.GetGUID(8) plus ".jpg", placed under UFile.CACHE_CHAT. The
			// parent directories are created so the camera app can write there.
			String picName = Util.GetGUID(8) + ".jpg";
			cameraFile = new File(UFile.CACHE_CHAT, "/" + picName);
			cameraFile.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes to cameraFile and may return no data
			// intent, which is why onActivityResult reads the path from the field.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			activity.startActivityForResult(intent, USE_CAMERA);
		} else {
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, "sdcard无效或没有插入!", 0).show();
		}
	}

	/**
	 * Copies the phrasebook string array resource into a new list, logging each entry.
	 */
	private List<String> getPhrasebook() {
		String[] phrasebook = activity.getResources().getStringArray(
				R.array.phrasebookarr);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < phrasebook.length; i++) { 
			list.add(phrasebook[i]);
			ZXHLog.d("System.out", "arr : " + phrasebook[i]);
		}
		return list;
	}
	
	private void createListView(BaseAdapter adapter){
		// The width is read when the dropdown opens, so the input must already be laid out. A
		// width of 0 would give a zero-width list.
		int width = mMsgText.getWidth();
		ZXHLog.d("System.out", "msgTExt width : " + width);
		// The ListView and its click handler are built once. Later openings only swap in the
		// adapter, so the first width stays in its layout params.
		if(mListView == null){
			mListView = new ListView(activity);
			LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			mListView.setLayoutParams(params);
			mListView.setFocusable(true);
			mListView.setBackgroundColor(activity.getResources().getColor(R.color.white));
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a phrase dismisses the dropdown, which flips the open flag, and
					// then sends the phrase unchanged.
					mPWindow.dismiss();
					String content = (String) mAdapter.getItem(position);
					if (onChatLayoutClick != null) {
						onChatLayoutClick.onSendText(content);
					}
				}
			});
		}
		mListView.setAdapter(adapter);
		
		//在输入框下方弹出 PopView
		createPopView(mListView,width,LayoutParams.WRAP_CONTENT, 0);
		int y = mMsgText.getHeight();
		ZXHLog.d("System.out", "offset y : " + y);
		// Drops the list below mContentLayout by a quarter of the input's height; for example, a
		// 120 px field gives a 30 px offset.
		mPWindow.showAsDropDown(mContentLayout,0,y / 4);
	}
	
	  private void createPopView(View contentView,int pwWidth, int pwHeight,int bgDrawable) {
		// Creates a window only when none exists, so repeated calls while one is open reuse it and
		// ignore new sizes.
		if(mPWindow == null){
			mPWindow = new PopupWindow(contentView, pwWidth, pwHeight);
			mPWindow.setFocusable(true);  
			mPWindow.setOutsideTouchable(true);
			mPWindow.update();
			// Values of 0 or less, as passed by createListView, select an empty BitmapDrawable; a
			// positive value is read as a drawable resource id.
			if(bgDrawable <= 0){
				mPWindow.setBackgroundDrawable(new BitmapDrawable());
			}else{
				mPWindow.setBackgroundDrawable(activity.getResources().getDrawable(bgDrawable));
			}
			
			mPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the field lets the next createListView build a new window, and the
					// reverse rotation returns the icon to its closed pose.
					mPWindow = null;
					Animation animation = AnimationUtils.loadAnimation(activity,
							R.anim.rotate_180_360);
					mPhraseBookIcon.startAnimation(animation);
					boolean flag = (Boolean) mPhraseBookLayout.getTag();
					mPhraseBookLayout.setTag(!flag);
				}
			});
		}
	 }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or gallery, report nothing to
		// the listener.
		if (resultCode == Activity.RESULT_OK) {
			// A gallery result needs a data intent. A SELECT_PICTURE result with null data falls
			// to the else branch and reports nothing there.
			if (requestCode != USE_CAMERA && data != null) {
				if (requestCode == SELECT_PICTURE) {
					String pathStr = null;
					Uri uri = data.getData();
					if (uri != null) {
						// pathStr stays null when the result has no URI, and the listener then
						// receives null.
						pathStr = GetPathFromUri4kitkat.getPath(activity, uri);
					}
					if (onChatLayoutClick != null) {
						onChatLayoutClick.onChoosePicComplete(pathStr);
					}
				}
            } else {// 拍照返回或没有返回数据时,处理拍摄图片
                // The camera path is reported whether or not the result intent is null. It uses
                // cameraFile from the last useCameraTakePic call, or reports a null path if none is known.
                if (requestCode == USE_CAMERA){
            		if (onChatLayoutClick != null) {
						onChatLayoutClick.onChoosePicComplete(cameraFile != null ? cameraFile.getAbsolutePath() : null);
					}
                }
            }
		}
	}
	
	public void showPhraseBookBtn(){
		int otherPadding = (int) activity.getResources().getDimension(R.dimen.input_padding);
		// The right padding reserves room for the phrasebook button so text does not run under it.
		// For example, 8 px of padding plus a 40 px button gives 48 px.
		int rightPadding = otherPadding + DisplayUtil.getViewMeasureWidth(mPhraseBookLayout);
		mMsgText.setPadding(otherPadding, otherPadding, rightPadding, otherPadding);
		mPhraseBookLayout.setVisibility(View.VISIBLE);
	}
	
	private void showSendBtn(){
		mChoosePicT.setVisibility(View.GONE);
		mSend.setVisibility(View.VISIBLE);
	}
	
	private void showChoosePicTBtn(){
		mSend.setVisibility(View.GONE);
		mChoosePicT.setVisibility(View.VISIBLE);
	}
	
	public void appendText(String text){
		// Appending runs the text watcher, so appended text ending in '@' calls onSayToText when
		// that is enabled.
		mMsgText.append(text);
	}
	
	public EditText getEditText(){
		return mMsgText;
	}

	public boolean isSayToEnable() {
		return isSayToEnable;
	}

	public void setSayToEnable(boolean isSayToEnable) {
		this.isSayToEnable = isSayToEnable;
	}
	
	/**
	 * Callbacks to the host for chat input events. Any of them may be skipped when no listener was
	 * supplied.
	 */
	public interface OnChatLayoutClick {
		
		void onSayToText();

		void onChoosePicComplete(String filePath);

		// 录音接口
		void onRecordStart(String time);// 开始

		void onRecordComplete(String filePath, int secound);// 录制完毕

		void onRecordCancel(String filePath, int secound);// 取消录音

		void onSendText(String content);// 发送文本

	}
}
