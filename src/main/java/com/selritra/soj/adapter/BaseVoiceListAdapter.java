/*
 * Plays one voice message at a time for a chat list. voicePlayClickListener decides whether to
 * stop the current message or switch to another. playVoice builds a MediaPlayer routed to the
 * speaker or the earpiece. stopPlayVoice2 clears the icon and resets the state. The public fields
 * playMsgId, isPlaying, mediaPlayer and voiceIconPlayView record which message plays and which
 * CheckBox animates for it; bindPlayState keeps that link correct when rows are recycled. rid must
 * be set before playVoice, because playVoice copies it into playMsgId.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.CheckBox;

import java.io.File;
import java.util.List;

/**
 * 显示语音消息的聊天listView基础类
 */
public abstract class BaseVoiceListAdapter<T> extends BaseImageAdapter<T> {

	/**
	 * Id of the message being played; stopPlayVoice2 sets it back to 0.
	 */
	public int playMsgId = 0;
	public MediaPlayer mediaPlayer = null;
	public boolean isUseSpeaker;
	public int rid;

	public BaseVoiceListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	public BaseVoiceListAdapter(Context context) {
		super(context);
	}

	
	/**
	 * 点击语音消息listener
	 */
	public void voicePlayClickListener(int rid, String messageContent, CheckBox voiceIconView) {
		// Tapping the message that is playing stops it. Tapping another message stops the current
		// one and then starts the new one.
		if (isPlaying) {
			if (playMsgId == rid) {
				stopPlayVoice2();//当正在播放的与点击的是同一条语音信息，则停止语音播放
				return;
			} else {
				stopPlayVoice2();
			}
		}
		this.rid = rid;
		voiceIconPlayView = voiceIconView;
		// Playback started from a click always uses the speaker.
		isUseSpeaker = true;
		playVoice(messageContent);
	}

	public CheckBox voiceIconPlayView = null;

	public void stopPlayVoice2() {
		// 停止动画
		if (voiceIconPlayView != null) {
			voiceIconPlayView.setChecked(false);
		}
		// 停止播放
		if (mediaPlayer != null && isPlaying) {
			// The completion listener releases the player and nulls it before calling this method,
			// so in that path this stop and release are skipped.
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		playMsgId = 0;
	}

	public boolean isPlaying = false;

	/**
	 * Shows the play state of message id on a reused box, with its listener removed first; the box
	 * stands for the playing message only while it shows that one.
	 */
	protected void bindPlayState(CheckBox box, int id) {
		box.setOnCheckedChangeListener(null);
		box.setChecked(isPlaying && playMsgId == id);
		if (box.isChecked()) {
			voiceIconPlayView = box;
		} else if (voiceIconPlayView == box) {
			voiceIconPlayView = null;
		}
	}

	/**
	 * 播放语音文件
	 */
	public void playVoice(String filePath) {

		// Only http urls skip the existence check. A missing local file returns before playMsgId
		// or the icon change, so nothing shows as playing.
		if (!filePath.startsWith("http://")) {
			File file = new File(filePath);
			if (!file.exists() || !file.isFile()) 
				return;
		}

		playMsgId = rid;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// 使用扬声器播放语音
		mediaPlayer = new MediaPlayer();
		if (isUseSpeaker) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		} else {
			// 使用听筒播放
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so with an http source it blocks the calling thread until
			// enough data is buffered.
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					stopPlayVoice2(); // stop animation
				}
			});
			// isPlaying becomes true only after prepare has succeeded. The catch releases the
			// player only when the failure happened before this point.
			isPlaying = true;
			mediaPlayer.start();
			showAnimation();

		} catch (Exception e) {
			if (!isPlaying) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	private void showAnimation() {
		// Relies on voiceIconPlayView having been set, as voicePlayClickListener does before it
		// calls playVoice.
		voiceIconPlayView.setChecked(true);
	}

}
