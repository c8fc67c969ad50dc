// Stand-in for iFlytek MSC's SpeechUtility: the stand-in speech service needs no login, so it only keeps the parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
