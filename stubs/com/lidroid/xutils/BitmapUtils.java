// Stand-in for xUtils' BitmapUtils: loads a URL or file path into a view through universal-image-loader 1.9.3 and reports to the BitmapLoadCallBack.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {

	private final ImageLoader loader = ImageLoader.getInstance();

	public BitmapUtils(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public ImageLoader getImageLoader() {
		return loader;
	}

	public <T extends ImageView> void display(final T container, String uri, BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config != null ? config : new BitmapDisplayConfig();
		if (uri == null || uri.length() == 0) {
			if (callBack != null) {
				callBack.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
			}
			return;
		}
		final String url = uri.startsWith("/") ? "file://" + uri : uri;
		// The source is guessed from the caches before loading starts, not taken from the load
		// itself as in xUtils.
		final BitmapLoadFrom from = !MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()
				? BitmapLoadFrom.MEMORY_CACHE
				: DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(cfg.getBitmapConfig())
				.showImageOnLoading(cfg.getLoadingDrawable()).showImageOnFail(cfg.getLoadFailedDrawable())
				.cacheInMemory(true).cacheOnDisk(true).build();
		loader.displayImage(url, new ImageViewAware(container), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (callBack != null) {
					callBack.onLoadCompleted(container, uri, bitmap, cfg, from);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (callBack != null) {
					callBack.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
				}
			}
		});
	}
}
