/*
 * Plays queued audio file paths one after another through a single MediaPlayer on the music
 * stream, and reports each state change to a listener. addRecord queues a path, stops any current
 * playback and calls play, which loads the head of the queue. The completion callback releases the
 * player and calls play again until the queue is empty. The player field is released and nulled on
 * stop or completion, and play rebuilds it lazily. The isPlaying flag is static, so every instance
 * shares it.
 */
package com.selritra.soj.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.selritra.soj.utils.ZXHLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoicePlayUtil {

	private MediaPlayer mMediaPlayer;
	public static boolean isPlaying = false;
	private VoicePlayListener mVoicePlayListener;
	private VoiceQueue mVoiceQueue;
	/**
	 * Listeners are registered per record path; addRecord makes the one stored for the queued path
	 * the active listener.
	 */
	private Map<String, VoicePlayListener> mVoicePlayListeners = new HashMap<String, VoicePlayUtil.VoicePlayListener>();

	public VoicePlayListener getmVoicePlayListener() {
		return mVoicePlayListener;
	}

	public void setmVoicePlayListener(String recordPath,
			VoicePlayListener mVoicePlayListener) {
		this.mVoicePlayListener = mVoicePlayListener;
		this.mVoicePlayListeners.put(recordPath, mVoicePlayListener);
	}

	public void setVoicePlayListener(VoicePlayListener mVoicePlayListener) {
		this.mVoicePlayListener = mVoicePlayListener;
	}

	public VoicePlayUtil(VoicePlayListener mVoicePlayListener) {
		mMediaPlayer = createMediaPlayer();
		mVoiceQueue = new VoiceQueue();
		this.mVoicePlayListener = mVoicePlayListener;
	}

	/**
	 * A path already waiting in the queue is not added twice, but playback restarts anyway. play
	 * takes the head of the queue, so if x is playing with queue [a] and addRecord(b) runs, a
	 * plays next and b follows.
	 */
	public void addRecord(String recordPath) {
		mVoiceQueue.put(recordPath);
		VoicePlayListener mVoicePlayListener = this.mVoicePlayListeners.get(recordPath);
		if(mVoicePlayListener != null){
			this.mVoicePlayListener = mVoicePlayListener;
		}
		// Stopping releases the player, so play below builds a fresh one.
		stop();
		play();
	}
	
	/**
	 * Returns false when something is already playing, the queue is empty or loading fails; onPlay
	 * fires only after a successful start.
	 */
	public boolean play() {
		boolean isPlaySuccess = false;
		if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
			if( mMediaPlayer == null){
				mMediaPlayer = createMediaPlayer();
			}
			if (!mVoiceQueue.empty()) {
				try {
					mMediaPlayer.setDataSource(mVoiceQueue.get());
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					isPlaying = true;
					isPlaySuccess = true;
					if(mVoicePlayListener != null){
						mVoicePlayListener.onPlay();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A record that failed to load leaves the player unusable until it is reset.
				if (!isPlaySuccess) {
					mMediaPlayer.reset();
				}
			}
		}
		return isPlaySuccess;
	}

	/**
	 * Resumes a paused player without touching the queue; returns false if there is no player or
	 * it is already playing.
	 */
	public boolean start() {
		boolean isPlaySuccess = false;
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			if(mVoicePlayListener != null){
				mVoicePlayListener.onStartPlay();
			}
			isPlaySuccess = true;
		}
		return isPlaySuccess;
	}

	/**
	 * Returns true only if the player was playing and is now paused.
	 */
	public boolean pause() {
		boolean isPauseSuccess = false;
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			if(mVoicePlayListener != null){
				mVoicePlayListener.onPausePlay();
			}
			isPauseSuccess = true;
		}
		return isPauseSuccess;
	}

	/**
	 * Acts only while the shared isPlaying flag is set. It notifies onStop before releasing and
	 * leaves the queue intact, so the next play continues from it.
	 */
	public boolean stop() {
		boolean isStopSuccess = false;
        if (isPlaying) {
			if(mVoicePlayListener != null){
				mVoicePlayListener.onStop();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				isPlaying = false;
				isStopSuccess = true;
			} else {
				isPlaying = false;
			}
		}
		return isStopSuccess;
	}

	/**
	 * Same as stop, but without the onStop callback.
	 */
	public boolean stop2() {
		boolean isStopSuccess = false;
		if (isPlaying) {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				isPlaying = false;
				isStopSuccess = true;
			} else {
				isPlaying = false;
			}
		}
		return isStopSuccess;
	}

	/**
	 * Frees the player without changing isPlaying or the queue; a later play creates a new player.
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Returns false when the queue was already empty.
	 */
	public boolean clearQueue() {
		boolean isSuccess = false;
		if (mVoiceQueue != null && !mVoiceQueue.empty()) {
			mVoiceQueue.clear();
			isSuccess = true;
		}
		return isSuccess;
	}

	private final float Volumn = 30;

	private MediaPlayer createMediaPlayer() {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setVolume(Volumn, Volumn);
		try {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing and clearing the field makes the play call below build a fresh
					// player for the next record.
					mMediaPlayer.release();
					mMediaPlayer = null;
					isPlaying = false;
					
					if(mVoicePlayListener != null){
						mVoicePlayListener.onPlayComplete();
					}
					// Continue with the next queued record, if any
					boolean isPlaySuccess = mVoiceQueue.empty();
					if (isPlaySuccess) {
						if(mVoicePlayListener != null){
							mVoicePlayListener.onNothingPlay();
						}
					}else{
						play();
					}
					// Logs true when the queue ran out and false when the next record was
					// attempted.
					ZXHLog.d("888", "continue play "+isPlaySuccess);
				}
			});
			
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error handled, so the completion callback does not
					// also run. The player is reset so it can take the next record.
					mp.reset();
					isPlaying = false;
					// The player was reset rather than released, so play reuses it for the next
					// queued record.
					play();
					ZXHLog.d("System.out", "onErroronErroronErroronErroronErroronError");
					return true;
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}
	
   /**
    * onPlay fires when a new record starts, onStartPlay and onPausePlay on resume and pause, and
    * onStop from stop. onPlayComplete fires at the end of each record and is followed by
    * onNothingPlay once the queue is empty.
    */
   public static interface VoicePlayListener{
	   
	   public void onPlay();
	   
	   public void onStartPlay();
	   
	   public void onPausePlay();
	   
	   public void onStop();
	   
	   public void onPlayComplete();
	   
	   public void onNothingPlay();
	   
   }
   
}
