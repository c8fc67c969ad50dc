/*
 * Records voice under control of calling code instead of touch. start() shows the overlay, starts
 * recording into a fresh path from VoiceUtil and starts a polling thread. Every 200 ms that thread
 * adds 0.2 s, samples the amplitude and posts a volume update to the Handler. It posts a stop
 * message once the maximum time is reached or noRecord has set its flag. stop() posts the same
 * message. The Handler then stops the recorder, hides the overlay and reports a complete or
 * cancelled take through the chat layout listener.
 */
package com.selritra.soj.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.util.VoiceUtil;
import com.selritra.soj.R;
import com.selritra.soj.voice.RecordUtil;

import java.io.IOException;

public class VoiceHelper2 {

	public static final int V_RECORD2SHORT = 1;
	private static final int MIN_TIME = 2;// 录音的最短时间
	private RelativeLayout layout_record;// 话筒动态显示界面
	private TextView tv_voice_tips;
	private TextView tv_voice_times;
	private ImageView iv_record;

	/**
	 * In seconds; the polling loop reads it on every pass.
	 */
	private int mMaxTime = 5;// 录音的最大时间(默认5秒)

	private int mRecord_State = 0;// 录音的状态
	private static final int RECORD_NO = 0; // 不在录音
	private static final int RECORD_ING = 1; // 正在录音
	private static final int RECORD_ED = 2; // 完成录音

	private float mRecord_Time = 0;// 录音的时间
	private double mRecord_Volume;// 麦克风获取的音量值

	private RecordUtil mRecordUtil;// 录音工具
	private ChatTextLayout.OnChatLayoutClick onChatLayoutClick;// 聊天界面点击事件监听器
	/**
	 * Set by noRecord and read by the polling loop on each pass; start clears it.
	 */
	private boolean isStopRecord;

	public VoiceHelper2(View mainView, ChatTextLayout.OnChatLayoutClick onChatLayoutClick) {
		this.layout_record = (RelativeLayout) mainView;
		this.onChatLayoutClick = onChatLayoutClick;
		initViews();
	}

	private void initViews() {
		tv_voice_tips = (TextView) layout_record.findViewById(R.id.tv_voice_tips);
		tv_voice_times = (TextView) layout_record.findViewById(R.id.tv_voice_times);
		iv_record = (ImageView) layout_record.findViewById(R.id.iv_record);
		mRecordUtil = new RecordUtil();

		setupViews();
	}

	private void setupViews() {
	}
	
	public void start() {
		// Cleared so that an earlier noRecord does not end the new take at once.
		isStopRecord = false;
		try {
			layout_record.setVisibility(View.VISIBLE);
			tv_voice_tips.setText("");
			mRecord_State = RECORD_ING;
			mRecordUtil.setmPath(VoiceUtil.GetVoicePath("amr"));
			try {
				if (onChatLayoutClick != null)
					onChatLayoutClick.onRecordStart(mRecordUtil.getmPath());
				mRecordUtil.start();
			} catch (IOException e) {
				// If the recorder fails to start, the state stays RECORD_ING, so the polling
				// thread below still runs.
				e.printStackTrace();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					mRecord_Time = 0;
					while (mRecord_State == RECORD_ING) {
						// Either condition posts a stop message, and the loop repeats it without
						// sleeping until the Handler moves the state off RECORD_ING.
						if (mRecord_Time >= mMaxTime || isStopRecord) {
							mRecordHandler.sendEmptyMessage(0);
						} else {
							try {
								Thread.sleep(200);
								// Each pass adds 0.2 s; at the default maximum of 5, about 25
								// passes reach it.
								mRecord_Time += 0.2;
								if (mRecord_State == RECORD_ING) {
									mRecord_Volume = mRecordUtil.getAmplitude();
									mRecordHandler.sendEmptyMessage(UPDATE_VOLUMNIMAGE);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置默认录制时间
	 * @param maxTime
	 */
	public void setMaxTime(int maxTime) {
		this.mMaxTime = maxTime;
	}

	/**
	 * The state code reaches the listener as the cancel reason.
	 */
	private void recordFaild(int state) {
		mRecord_State = RECORD_NO;
		mRecord_Time = 0;
		if (onChatLayoutClick != null)
			onChatLayoutClick.onRecordCancel(mRecordUtil.getmPath(), state);
		layout_record.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reports whole seconds, for example 3.8 s as 3, before clearing the time.
	 */
	private void recordSuccess() {
		mRecord_State = RECORD_NO;
		if (onChatLayoutClick != null)
			onChatLayoutClick.onRecordComplete(mRecordUtil.getmPath(), (int) mRecord_Time);
		mRecord_Time = 0;
		layout_record.setVisibility(View.INVISIBLE);
	}

	public void stop() {
		// Posting the message puts the stop on the Handler's thread behind its state guard, so a
		// call made while not recording does nothing.
		mRecordHandler.sendEmptyMessage(0);
	}

	private static final int UPDATE_VOLUMNIMAGE = 11;

	@SuppressLint("HandlerLeak")
	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // 当handle传递过来消息的时候，调用stop（）
					if (mRecord_State == RECORD_ING) {
						mRecord_State = RECORD_ED;
						// stopRecord already hides the overlay with GONE, and both outcomes then
						// set it to INVISIBLE.
						boolean isSafeStop = stopRecord();
						if (isSafeStop)
							recordSuccess();
						else
							recordFaild(RECORD_ED);
					}
					break;
				case UPDATE_VOLUMNIMAGE:
					// For example, 3.4 s elapsed with a maximum of 5 shows 3/5″.
					tv_voice_times.setText(String.valueOf((int) mRecord_Time) + "/" + mMaxTime + "″");
					// Amplitude bands: below 300 shows image 1, 300 to 999 image 2, 1000 to 1999
					// image 3, 2000 to 3999 image 4, and 4000 or more image 5.
					if (mRecord_Volume < 300) {// 接收到录音音量大小，从而改变图片
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice1);
					} else if (mRecord_Volume >= 300 && mRecord_Volume < 1000) {
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice2);
					} else if (mRecord_Volume >= 1000 && mRecord_Volume < 2000) {
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice3);
					} else if (mRecord_Volume >= 2000 && mRecord_Volume < 4000) {
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice4);
					} else if (mRecord_Volume >= 4000 && mRecord_Volume < 10000) {
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice5);
					} else if (mRecord_Volume >= 10000) {
						iv_record.setBackgroundResource(R.drawable.chat_icon_voice5);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Sets the state before stopping, so the polling loop exits even when stop throws; returns
	 * false on IOException.
	 */
	private boolean stopRecord() {
		layout_record.setVisibility(View.GONE);
		mRecord_State = RECORD_ED;
		boolean isSafeStop = true;
		try {
			mRecordUtil.stop();
			mRecord_Volume = 0;
		} catch (IOException e) {
			isSafeStop = false;
			e.printStackTrace();
		}
		return isSafeStop;
	}
	
	/**
	 * Only sets a flag; the polling thread sees it within about 200 ms and posts the stop message,
	 * which reports the take as complete when the recorder stops without error.
	 */
	public void noRecord() {
		isStopRecord = true;
	}
}
