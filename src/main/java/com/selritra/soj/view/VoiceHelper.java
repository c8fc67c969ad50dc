/*
 * Drives hold-to-record voice input from a touch listener on the record button, showing an overlay
 * with tips, elapsed time and a volume image. On press it stops any earlier recording, starts a
 * new one into a fresh path from VoiceUtil and starts a thread that polls the recording. Every 200
 * ms that thread adds 0.2 s, samples the amplitude and posts a UI update to the Handler, and it
 * posts a stop message once the maximum time is reached. On release, a check runs 500 ms later and
 * ends the take as failed, too short, cancelled or complete. The UI thread and the polling thread
 * share mRecord_State, mRecord_Time and the generation counter mRecordGen, which makes a thread
 * from an earlier press exit once a new press starts.
 */
package com.selritra.soj.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.common.util.VoiceUtil;
import com.selritra.soj.R;
import com.selritra.soj.voice.RecordUtil;

import java.io.IOException;

public class VoiceHelper {

	/**
	 * Reason code passed to onRecordCancel when a take lasts no more than MIN_TIME seconds.
	 */
	public static final int V_RECORD2SHORT = 1;
	/**
	 * The release check compares with <=, so a take of exactly 2.0 s still counts as too short.
	 */
	private static final int MIN_TIME = 2;// 录音的最短时间
	private RelativeLayout layout_record;// 话筒动态显示界面
	private TextView tv_voice_tips;
	private TextView tv_voice_times;
	private ImageView iv_record;
	private VoiceTouchListen voiceTouchListen;
	private View mRecordBtn;

	/**
	 * In seconds; the polling loop and the move branch compare the elapsed time with it.
	 */
	private int mMaxTime = 60;// 录音的最大时间(60秒)

	/**
	 * The polling loop runs only while this is RECORD_ING, so any other value ends the thread.
	 */
	private int mRecord_State = 0;// 录音的状态
	private static final int RECORD_NO = 0; // 不在录音
	private static final int RECORD_ING = 1; // 正在录音
	private static final int RECORD_ED = 2; // 完成录音

	private float mRecord_Time = 0;// 录音的时间
	/**
	 * Volatile so the polling thread sees each increment made on the UI thread at the next press.
	 */
	private volatile int mRecordGen;
	private double mRecord_Volume;// 麦克风获取的音量值

	private RecordUtil mRecordUtil;// 录音工具
	private ChatTextLayout.OnChatLayoutClick onChatLayoutClick;// 聊天界面点击事件监听器

	public VoiceHelper(View mainView, View recordBtn, ChatTextLayout.OnChatLayoutClick onChatLayoutClick) {
		this.layout_record = (RelativeLayout) mainView;
		this.mRecordBtn = recordBtn;
		this.onChatLayoutClick = onChatLayoutClick;
		initViews();
	}

	private void initViews() {
		tv_voice_tips = (TextView) layout_record.findViewById(R.id.tv_voice_tips);
		tv_voice_times = (TextView) layout_record.findViewById(R.id.tv_voice_times);
		iv_record = (ImageView) layout_record.findViewById(R.id.iv_record);
		mRecordUtil = new RecordUtil();

		voiceTouchListen = new VoiceTouchListen(onChatLayoutClick);
		setupViews();
	}

	private void setupViews() {
		mRecordBtn.setOnTouchListener(voiceTouchListen);
	}
	
	/**
	 * 设置默认录制时间
	 * @param maxTime
	 */
	public void setMaxTime(int maxTime) {
		// The polling loop reads the field on every pass, so a change also affects a take that is
		// already running.
		this.mMaxTime = maxTime;
	}

	/**
	 * The state is set before the recorder stops, so the polling loop exits even when stop throws;
	 * returns false on IOException.
	 */
	private boolean stopRecord() {
		mRecord_State = RECORD_ED;
		try {
			mRecordUtil.stop();
			mRecord_Volume = 0;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The state code reaches the listener as the cancel reason, and the elapsed time is cleared so
	 * the next take counts from zero.
	 */
	private void recordFaild(int state) {
		mRecord_State = RECORD_NO;
		mRecord_Time = 0;
		if (voiceTouchListen.onChatLayoutClickl != null)
			voiceTouchListen.onChatLayoutClickl.onRecordCancel(mRecordUtil.getmPath(), state);
		layout_record.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reports the elapsed time cut to whole seconds, for example 4.8 s as 4, before clearing it.
	 */
	public void recordSuccess() {
		mRecord_State = RECORD_NO;
		if (voiceTouchListen.onChatLayoutClickl != null)
			voiceTouchListen.onChatLayoutClickl.onRecordComplete(mRecordUtil.getmPath(), (int) mRecord_Time);
		mRecord_Time = 0;
		layout_record.setVisibility(View.INVISIBLE);
	}

	class VoiceTouchListen implements View.OnTouchListener {
		public ChatTextLayout.OnChatLayoutClick onChatLayoutClickl;
		/**
		 * Threshold in pixels on the touch y coordinate, which is relative to the button; a y
		 * below -50 means the finger is more than 50 px above the button's top edge.
		 */
		int yLeng = -50;
		/**
		 * The delayed release check; a new press removes it so an old release cannot end the new
		 * take.
		 */
		private Runnable mPendingUp;

		public VoiceTouchListen(ChatTextLayout.OnChatLayoutClick onChatLayoutClick) {
			onChatLayoutClickl = onChatLayoutClick;
		}

		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			// Keeps parent views from intercepting later move and up events of this gesture.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (v == null || event == null) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					mRecordBtn.removeCallbacks(mPendingUp);
					// Ends any take still running before a new one reuses the recorder.
					stopRecord();
					v.setPressed(true);
					layout_record.setVisibility(View.VISIBLE);
					tv_voice_tips.setText("松开手指，取消录音");
					tv_voice_tips.setTextColor(Color.WHITE);
					mRecord_State = RECORD_ING;
					mRecordUtil.setmPath(VoiceUtil.GetVoicePath("amr"));
					try {
						if (onChatLayoutClickl != null)
							onChatLayoutClickl.onRecordStart(mRecordUtil.getmPath());
						mRecordUtil.start();
					} catch (IOException e) {
						e.printStackTrace();
						// Setting the state back to RECORD_NO here makes the polling thread
						// started below exit at its first check.
						recordFaild(RECORD_NO);
					}
					// The thread keeps this generation and stops once a later press increments
					// mRecordGen.
					final int gen = ++mRecordGen;
					new Thread(new Runnable() {
						@Override
						public void run() {
							mRecord_Time = 0;
							while (mRecord_State == RECORD_ING && gen == mRecordGen) {
								// Past the maximum, this loop posts stop messages without sleeping
								// until the Handler moves the state off RECORD_ING.
								if (mRecord_Time >= mMaxTime) {
									mRecordHandler.sendEmptyMessage(0);
								} else {
									try {
										Thread.sleep(200);
										// Checked again after the sleep so a replaced thread adds
										// no time and posts no update.
										if (gen != mRecordGen)
											break;
										// Each pass adds 0.2 s, so about 25 passes give 5 s.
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
				break;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				// The y position is read now because the check runs 500 ms later.
				final float upY = event.getY();
				mRecordBtn.postDelayed(mPendingUp = new Runnable() {
					@Override
					public void run() {
						// Acts only if the take is still running, so a take already ended at the
						// maximum time is not handled twice. Checks run in order: stop failure,
						// then too short, then slide-up cancel. For example, a release at 1.8 s is
						// reported as too short even after a slide up.
						if (mRecord_State == RECORD_ING) {
							if (!stopRecord())
								recordFaild(RECORD_ED);
							else if (mRecord_Time <= MIN_TIME)
								recordFaild(V_RECORD2SHORT);
							else if (upY < yLeng)
								recordFaild(RECORD_NO);
							else
								recordSuccess();
						}
					}
				}, 500);
				break;
			case MotionEvent.ACTION_MOVE:
				// The tip text and colour follow which side of yLeng the finger is on.
				if (event.getY() < yLeng) {
					tv_voice_tips.setText("松开手指， 完成录音");
					tv_voice_tips.setTextColor(Color.RED);
				} else {
					tv_voice_tips.setText("手指上滑,取消发送");
					tv_voice_tips.setTextColor(Color.WHITE);
				}
				// A move past the maximum time also ends the take, reporting it as complete when
				// stop succeeds.
				if (mRecord_Time >= mMaxTime) {
					if (stopRecord())
						recordSuccess();
					else
						recordFaild(RECORD_ED);
				}
				break;
			default:
				// Other actions are not consumed.
				return false;
			}
			return true;
		}
	}

	/**
	 * what code for a volume refresh; code 0 means stop at the maximum time.
	 */
	private static final int UPDATE_VOLUMNIMAGE = 3;

	@SuppressLint("HandlerLeak")
	Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // 当handle传递过来消息的时候，调用stop（）
					// The guard makes the repeated stop messages from the polling thread act only
					// once.
					if (mRecord_State == RECORD_ING) {
						mRecord_State = RECORD_ED;
						try {
							mRecordUtil.stop();
							mRecord_Volume = 0;
						} catch (IOException e) {
							e.printStackTrace();
							recordFaild(RECORD_ED);
							break;
						}
						mRecord_State = RECORD_NO;
						if (onChatLayoutClick != null)
							onChatLayoutClick.onRecordComplete(mRecordUtil.getmPath(), (int) mRecord_Time);
						mRecord_Time = 0;
						layout_record.setVisibility(View.INVISIBLE);
					}
					break;
				case UPDATE_VOLUMNIMAGE:
					// For example, 12.4 s elapsed with a maximum of 60 shows 12/60″.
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
}
