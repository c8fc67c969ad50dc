/*
 * Wraps one MediaRecorder at a time. start() needs a path, makes its parent folders, ends any
 * earlier recording and begins AMR-NB capture from the microphone, and stop() ends and releases
 * the recorder.
 */
package com.selritra.soj.voice;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音：以 AMR 格式写入 mPath。
 */
public class RecordUtil {
	private MediaRecorder mRecorder;
	private String mPath;

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String path) {
		mPath = path;
	}

	public void start() throws IOException {
		if (TextUtils.isEmpty(mPath))
			throw new IOException("no record path");
		File dir = new File(mPath).getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		// If the earlier recording fails to stop, that IOException leaves start() before a new
		// recorder is made.
		stop();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mPath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// Releasing on failure frees the recorder, and null makes stop() do nothing and
			// getAmplitude() return 0.
			mRecorder.release();
			mRecorder = null;
			throw new IOException(e);
		}
	}

	public void stop() throws IOException {
		if (mRecorder == null)
			return;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音时间过短时 stop 会失败，文件无效
			throw new IOException(e);
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 上次调用以来的最大振幅（0-32767），未录音时为 0。 */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}
}
