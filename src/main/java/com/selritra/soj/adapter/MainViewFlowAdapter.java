/*
 * Shows banner images in an endless-looking flow. Positions wrap around the list, and tapping a
 * banner with a non-empty url opens SettingDiscountPage with that url.
 */
package com.selritra.soj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritra.common.bean.c.Banner;
import com.selritra.soj.activites.home.SettingDiscountPage;

import java.util.List;

public class MainViewFlowAdapter extends BaseImageAdapter<Banner> {

	public MainViewFlowAdapter(Context context) {
		super(context);
	}

	public MainViewFlowAdapter(Context context, List<Banner> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// The recycled view is the holder's own ImageView, so no layout is inflated.
		if (v == null) {
			vh = new ViewHolder();
			v = vh.imageView;
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Positions wrap by modulo, so with 3 banners position 7 shows banner 1. The list must be
		// non-empty.
		final Banner banner = items.get(position % items.size());
		if (banner != null) {
			setImage(vh.imageView, banner.image);
			vh.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = banner.url;
					// A banner with an empty url shows its image but does not navigate.
					if (!url.equals("")) {
						Intent intent = new Intent(context,
								SettingDiscountPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

				}
			});
		}

		return v;
	}

	/**
	 * Builds the row view in code: an ImageView stretched with FIT_XY to fill its parent.
	 */
	class ViewHolder {
		ImageView imageView;

		public ViewHolder() {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
	}
}
