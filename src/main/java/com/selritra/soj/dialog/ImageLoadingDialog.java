/*
 * A dialog whose only content is an indeterminate ProgressBar on a fully transparent window, all
 * set up in onCreate; touching outside does not dismiss it, while Back still cancels it as Dialog
 * does by default.
 */
package com.selritra.soj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载大图时的等待框：透明背景上的进度圈，点返回可关闭。
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(getContext()));
		// A fully transparent colour replaces the default dialog frame, so only the spinner is
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCanceledOnTouchOutside(false);
	}
}
