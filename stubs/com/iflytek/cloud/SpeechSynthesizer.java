// Stand-in for iFlytek MSC's SpeechSynthesizer (a cloud speech service): plays no sound; "speaks" a text in 150 ms per character on the main thread, reporting begin, progress, pause/resume and completion to its listener.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class SpeechSynthesizer {

	private static final long MS_PER_CHAR = 150;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private SynthesizerListener listener;
	private long remaining;
	private long resumedAt;
	private boolean speaking;
	private boolean paused;

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			SynthesizerListener l = listener;
			speaking = false;
			listener = null;
			if (l != null) {
				// Progress arrives only once, at 100, on finishing; iFlytek's synthesizer reports
				// it as speech advances.
				l.onSpeakProgress(100, 0, 0);
				l.onCompleted(null);
			}
		}
	};

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (initListener != null) {
			s.handler.post(() -> initListener.onInit(ErrorCode.SUCCESS));
		}
		return s;
	}

	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			// Only stored: voice, speed, volume and audio path change nothing here, unlike
			// iFlytek's engine.
			params.put(key, value);
		}
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener l) {
		stopSpeaking();
		final int length = text == null ? 0 : text.length();
		listener = l;
		speaking = true;
		remaining = length * MS_PER_CHAR;
		handler.post(() -> {
			if (listener != null) {
				listener.onSpeakBegin();
				// Buffering reads as done at once, where iFlytek reports it gradually.
				listener.onBufferProgress(100, 0, length, null);
			}
		});
		resume();
		return ErrorCode.SUCCESS;
	}

	private void resume() {
		paused = false;
		resumedAt = SystemClock.uptimeMillis();
		handler.postDelayed(finish, remaining + 1);
	}

	public void pauseSpeaking() {
		if (speaking && !paused) {
			handler.removeCallbacks(finish);
			remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - resumedAt));
			paused = true;
			if (listener != null) {
				listener.onSpeakPaused();
			}
		}
	}

	public void resumeSpeaking() {
		if (speaking && paused) {
			resume();
			if (listener != null) {
				listener.onSpeakResumed();
			}
		}
	}

	public void stopSpeaking() {
		handler.removeCallbacks(finish);
		speaking = false;
		paused = false;
		listener = null;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}
}
