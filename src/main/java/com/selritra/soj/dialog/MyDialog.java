/*
 * Wraps AlertDialog.Builder so a caller shows a titled two-button prompt in one call, using the
 * Context given at construction.
 */
package com.selritra.soj.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框（标题、内容、确定/取消）。
 */
public class MyDialog {
	private Context mContext;

	public MyDialog(Context context) {
		mContext = context;
	}

	public void showRemindDialog(String title, String message, String pString, String nString,
			DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
		// Builds and shows at once. A null listener leaves that button only dismissing the dialog,
		// and the Context must be able to host a window, such as an Activity.
		new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton(pString, pListener)
				.setNegativeButton(nString, nListener).show();
	}
}
