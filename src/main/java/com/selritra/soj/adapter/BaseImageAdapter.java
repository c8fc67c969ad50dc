/*
 * Loads row images for list adapters through the xUtils BitmapUtils held in bitmapUtils, which the
 * constructor creates either directly or through BitmapCreator. Subclasses call setImage with a
 * view and a url from their getView. setImage fills in default drawables, turns a relative path
 * into a full url, shows the loading drawable and then lets BitmapUtils replace it with the bitmap
 * or the error drawable.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selritra.common.Constant;
import com.selritra.soj.R;
import com.selritra.soj.utils.BitmapCreator;

import java.util.List;

public abstract class BaseImageAdapter<T> extends BaseListAdapter<T> {

	/**
	 * Created once per adapter and shared by every setImage call, so all rows load through the
	 * same instance.
	 */
	BitmapUtils bitmapUtils;

	public BaseImageAdapter(Context context) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
	}

	public BaseImageAdapter(Context context, List<T> list) {
		super(context, list);
		bitmapUtils = BitmapCreator.newInstance(context);
	}
	
	/**
	 * 设置图片
	 * @param imageView
	 * @param url
	 */
	protected void setImage(ImageView imageView, String url){
		// Uses the app's default loading and error drawables.
		setImage(imageView, url, R.drawable.loading_image_icon, R.drawable.loading_image_error_icon);
	}
	
	/**
	 * 设置图片
	 * @param imageView
	 * @param url
	 * @param loadingImage 正在加载且没有缓存时显示的图片
	 * @param errorImage   加载失败时显示的图片
	 */
	protected void setImage(final ImageView imageView, String url, int loadingImage, int errorImage) {
		// A null or empty url shows the error image, so a recycled row does not keep the image it
		// showed before.
		if(TextUtils.isEmpty(url)){
			imageView.setImageResource(errorImage);
		} else {
			// A relative path gets the base url prepended. For example, "upload/a.png" becomes
			// Constant.IMG_URL + "upload/a.png". Full http or https urls and local paths under
			// /mnt or /storage pass through unchanged.
			if(!url.startsWith("http://")  && !url.startsWith("https://")  && !url.startsWith("/mnt")  && !url.startsWith("/storage")){//不带网络前段的情况
				url = Constant.IMG_URL + url;
			}
			//设置加载图片的控件。当图片正在加载的时候，显示的图片
			imageView.setImageResource(loadingImage);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but
			// drops transparency.
			config.setBitmapConfig(Bitmap.Config.RGB_565); //设置图片编码格式为RGB_565
			config.setLoadingDrawable(context.getResources().getDrawable(loadingImage)); //设置加载过程中显示的图片
			config.setLoadFailedDrawable(context.getResources().getDrawable(errorImage)); //设置加载失败后显示的图片
			
			bitmapUtils.display(imageView, url, config, new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					// Puts the failure drawable on the view that was passed to setImage.
					imageView.setImageDrawable(drawable);
				}
				
			});
		}
	}
}
