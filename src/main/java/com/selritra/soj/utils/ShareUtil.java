/*
 * Shares title, content, link and an optional image address as plain text through the system share
 * chooser.
 */
package com.selritra.soj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享标题、内容与链接（系统分享）。
 */
public class ShareUtil {
	private final Activity mActivity;
	private final String mImageUrl;
	private final String mTitle;
	private final String mTargetUrl;
	private final String mContent;

	/**
	 * The Activity is the one used to start the chooser.
	 */
	public ShareUtil(Activity activity, Context context, String imageUrl, String title, String targetUrl,
			String content) {
		mActivity = activity;
		mImageUrl = imageUrl;
		mTitle = title;
		mTargetUrl = targetUrl;
		mContent = content;
	}

	public void toShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		// Title, content and link go on separate lines.
		String text = mTitle + "\n" + mContent + "\n" + mTargetUrl;
		// The image address is added only when non-empty, and only as text, not as an attachment.
		if (!TextUtils.isEmpty(mImageUrl))
			text = text + "\n" + mImageUrl;
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser dialog is titled with the share title.
		mActivity.startActivity(Intent.createChooser(intent, mTitle));
	}
}
