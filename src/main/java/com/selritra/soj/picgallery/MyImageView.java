/*
 * An ImageView that always scales its image to fit inside its bounds, keeping the aspect ratio and
 * centring it.
 */
package com.selritra.soj.picgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图库中的一张图片，等比缩放居中显示。
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		// Delegates so views made in code and from XML get the same scale type.
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
