/*
 * Inflates picture_view and puts a PictureViewFra into its picture_view_content container;
 * initViews does nothing and setupViews adds the fragment.
 */
package com.selritra.soj.picgallery;

import android.os.Bundle;

import com.selritra.soj.BaseFragmentActivity;
import com.selritra.soj.R;

/**
 * 查看大图：由 PictureViewFra 显示 "galleryList"（PictureModal）中的图片，点击图片关闭。
 */
public class PictureViewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void setupViews() {
		// After recreation, such as rotation, the fragment manager restores the old fragment, so
		// adding only when none is found avoids stacking a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.picture_view_content) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.picture_view_content, new PictureViewFra())
					.commit();
		}
	}
}
