/*
 * Stores the Activity it is constructed with in a private field and has no other members.
 */
package com.selritra.soj.dialog;

import android.app.Activity;

/**
 * IPhoneDialog 的构建类。
 */
public class IPhoneDialogBuilder {
	private Activity mActivity;

	public IPhoneDialogBuilder(Activity activity) {
		mActivity = activity;
	}
}
