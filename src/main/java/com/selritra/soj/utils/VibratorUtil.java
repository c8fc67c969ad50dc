/*
 * Plays vibrations through the system Vibrator service. The two Vibrate overloads first read the
 * boolean preference PROMPT_VIBRATION_KEY and vibrate only when it is false; SimpleVibrate skips
 * that check.
 */
package com.selritra.soj.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

import com.selritra.common.util.UPreference;

public class VibratorUtil {
	
	/**
	 * Preset timing arrays in milliseconds, in the shape the pattern overload takes.
	 */
	public static long[] DEFAULT_VIBRATORTIME = {200, 500, 200, 500};
	public static long[] SHORT_VIBRATORTIME = {200, 300};
	
	/**
	 * @param activity 用于读取设置和获取震动服务
	 * @param milliseconds 震动time
	 */
	public static void Vibrate(Activity activity, long milliseconds) {
		// A missing key reads as false, so vibration plays until the key is stored as true.
		boolean boo = UPreference.getBoolean(activity,"PROMPT_VIBRATION_KEY",false);
		if (!boo) {
			Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);

		}
	}

	/**
	 * @param activity 用于读取设置和获取震动服务
	 * @param pattern {on, off, on, off...}
	 * @param isRepeat 是否从下标1开始循环震动
	 */
	public static void Vibrate(Activity activity, long[] pattern,boolean isRepeat) {
		boolean boo = UPreference.getBoolean(activity,"PROMPT_VIBRATION_KEY",false);
		if (!boo) {
			Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
			// Android repeats from the given index, so 1 loops from the second entry onward; -1
			// plays the pattern once.
			vib.vibrate(pattern, isRepeat ? 1 : -1); // isRepeat 为 true 时按pattern一直震动
		}
	}
	
	public static void SimpleVibrate(Activity activity, boolean isRepeat){
    	long [] pattern = {100,500};
    	Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
