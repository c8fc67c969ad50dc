/*
 * Requests a registration SMS code on a background thread and reports the outcome on the main
 * thread. Each getVerifyCode call starts its own thread; destory drops the listener so a reply
 * arriving after the screen is gone is ignored.
 */
package com.selritra.soj.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selritra.common.ado.CommonAdo;
import com.selritra.common.bean.json.BaseJson;

/**
 * 注册时获取短信验证码，结果在主线程回到 OnVerifyListener。
 */
public class VerifyPhoneNumber {

	public interface OnVerifyListener {
		void onGetVerifyCodeSuccess();

		void onGetVerifyCodeFaild(String error);
	}

	/** 短信类型：注册。 */
	private static final int TYPE_REGISTER = 1;

	private final CommonAdo mCommonAdo;
	/**
	 * Bound to the main looper so listener calls land on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnVerifyListener mListener;

	private VerifyPhoneNumber(Context context, OnVerifyListener listener) {
		// The application context keeps a long request from holding the screen.
		mCommonAdo = new CommonAdo(context.getApplicationContext());
		mListener = listener;
	}

	public static VerifyPhoneNumber newInstance(Context context, OnVerifyListener listener) {
		return new VerifyPhoneNumber(context, listener);
	}

	public void getVerifyCode(final String phoneNumber) {
		new Thread() {
			@Override
			public void run() {
				// Blocks this worker thread, not the caller.
				final BaseJson json = mCommonAdo.sendMNCode(phoneNumber, TYPE_REGISTER);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Read on the main thread, where destory is expected to run, so a reply
						// after destory is dropped.
						if (mListener == null)
							return;
						// Code 0 is success; a null reply fails with an empty message, and any
						// other code fails with the server's msg_err.
						if (json != null && json.code == 0)
							mListener.onGetVerifyCodeSuccess();
						else
							mListener.onGetVerifyCodeFaild(json == null ? "" : json.msg_err);
					}
				});
			}
		}.start();
	}

	public void destory() {
		mListener = null;
	}
}
