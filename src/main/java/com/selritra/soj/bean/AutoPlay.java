/*
 * Views and message data needed to play the next voice message automatically. type defaults to
 * "voice".
 */
package com.selritra.soj.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**语音播放自动播放下一条需要的参数*/
public class AutoPlay {
	
	public ImageView voiceIconView;
	
	public ImageView voiceIconPlayView;
	
	/**语音时长view*/
	public TextView amrSound;

	public String message;
	
	public int position;
	
	public String type = "voice";

	/**是否是自己说的语音*/
	public int ismy;
	
	public int rid;
}
