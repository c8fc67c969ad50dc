/*
 * Full-screen viewer for a head image. It first shows the image at "showing_url", then after one
 * second loads the larger "bighead_url" into the same view. A loading dialog stays up until that
 * second load completes or fails. Any touch closes the screen.
 */
package com.selritra.soj.activites.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selritra.soj.BaseActivity;
import com.selritra.soj.R;
import com.selritra.soj.dialog.ImageLoadingDialog;
import com.selritra.soj.myinterface.ZImageLoadedListener;
import com.selritra.soj.utils.BitmapCreator;
import com.selritra.soj.utils.StatusBarCompat;

public class UserBigHeadActivity extends BaseActivity {
	private ImageView mHead;
	private String mShowingUrl;
	private String mBigHeadUrl;
	private ImageLoadingDialog mLodingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen mode is requested before the layout is set, and the setContentView override
		// makes the status bar transparent afterwards.
		allScreen();
		setContentView(R.layout.imageshower);
		initViews();
		setupViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		StatusBarCompat.compat(this, R.color.transparent);
	}

	public void initViews() {
		mHead = (ImageView) find(R.id.bighead);
		mLodingDialog = new ImageLoadingDialog(this);
		mShowingUrl = getExtrasNewData().getString("showing_url");
		mBigHeadUrl = getExtrasNewData().getString("bighead_url");
	}

	public void setupViews() {
		mLodingDialog.show();
		// Shows the already available image at once so the view is not empty while the large one
		// loads.
		setImage(mHead, mShowingUrl, BitmapCreator.newInstance(getApplicationContext()));
		mHead.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The large image uses a loading placeholder and an error drawable; both
				// completion and failure dismiss the dialog, so it never stays up after the load
				// ends.
				setImage(mHead, mBigHeadUrl,
						BitmapCreator.newInstance(getApplicationContext()),
						R.drawable.loading_image_icon,
						R.drawable.loading_image_error_icon, new ZImageLoadedListener() {
							public void onLoadComplete(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								mLodingDialog.dismiss();
							};

							@Override
							public void onLoadFaild(ImageView container,
									String uri, Drawable drawable) {
								mLodingDialog.dismiss();
							}
						});
			}
		}, 1000);
	}

	/**
	 * Consumes every touch and closes the viewer.
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {
		finish();
		return true;
	};
}
