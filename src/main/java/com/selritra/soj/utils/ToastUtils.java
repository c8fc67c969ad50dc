package com.selritra.soj.utils;

import android.widget.Toast;

import com.selritra.soj.asyn.AsynApplication;

/**
 * Shows a short toast using the application instance from AsynApplication, so callers need no
 * Context.
 */
public class ToastUtils {

	public static void showShortToast(String msg) {
		Toast.makeText(AsynApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
