package com.selritra.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 页面公用的进度框与提示。
 */
public class CommonBaseControl {
	private Activity mActivity;
	private ProgressDialog mProgressDialog;

	public CommonBaseControl(Activity activity) {
		mActivity = activity;
	}

	public void showProgressDialog(String title, String message) {
		showProgressDialog(title, message, null);
	}

	public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener listener) {
		if (mActivity.isFinishing())
			return;
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setOnCancelListener(listener);
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	public void showToask(String message) {
		if (!TextUtils.isEmpty(message))
			Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
