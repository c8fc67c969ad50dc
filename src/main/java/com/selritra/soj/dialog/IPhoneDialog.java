package com.selritra.soj.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 仿 iPhone 样式的对话框，由 IPhoneDialogBuilder 构建。
 */
public class IPhoneDialog extends Dialog {

	public IPhoneDialog(Context context) {
		super(context);
	}
}
