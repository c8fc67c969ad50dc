/*
 * Shows a swipeable set of full-size images with a row of page dots, from a PictureModal passed in
 * the activity intent under "galleryList". setupViews reads the model that initViews loads, so it
 * needs that extra to be present. For each URL it builds one PhotoView, starts a load with this
 * fragment as the listener, and opens the pager at the model's starting position. Tapping any
 * image finishes the activity, and each page change redraws the dots. Each load callback hides the
 * progress dialog shown at setup.
 */
package com.selritra.soj.picgallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selritra.soj.MainFragment;
import com.selritra.soj.R;
import com.selritra.soj.adapter.BaseViewPagerAdapter;
import com.selritra.soj.myinterface.ZImageLoadedListener;
import com.selritra.soj.view.imagezoom.PhotoView;
import com.selritra.soj.view.imagezoom.PhotoViewAttacher;
import com.selritra.soj.view.imagezoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class PictureViewFra extends MainFragment implements ZImageLoadedListener {
	/** 图片列表数据实体类 */
	private PictureModal picListData;
	/**存放view的列表*/
	private List<View> mListViews;
	/**显示滑动时目前的位置*/
	private LinearLayout layoutNums;
	
	private ViewPagerFixed viewPagerFixed;
	private BaseViewPagerAdapter baseViewPagerAdapter;
	
	public BaseViewPagerAdapter getAdapter() {
		return baseViewPagerAdapter;
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.picture_gallery, null);
		/**获取数据*/
		Bundle bundle = getActivity().getIntent().getExtras();
		if (null != bundle && bundle.containsKey("galleryList")) {
			// The cast assumes the extra is a PictureModal.
			picListData = (PictureModal) bundle.get("galleryList");
		}
		return mainView;
	}
	
	@Override
	public void setupViews(View view, Bundle savedInstanceState) {
		super.showProgressDialog();
		mListViews = new ArrayList<View>();
		viewPagerFixed=(ViewPagerFixed) view.findViewById(R.id.pic_gallery);
		layoutNums=(LinearLayout) view.findViewById(R.id.layout_nums);
		int count=picListData.getList().size();
		for (int i = 0; i < count; i++) {
			PhotoView imgView = new PhotoView(activity);
			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Each page gets its own BitmapUtils instance and reports to this fragment's
			// onLoadComplete or onLoadFaild.
			setImage(imgView, (String) picListData.getList().get(i), new BitmapUtils(activity), this);
			// The view id equals the image's index in the list.
			imgView.setId(i);
			imgView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
			mListViews.add(imgView);
		}
		baseViewPagerAdapter = new BaseViewPagerAdapter(activity, mListViews);
		viewPagerFixed.setAdapter(baseViewPagerAdapter);
		// The start page is set before the page listener is attached, so no onPageSelected fires
		// for it; createDotsByGallery highlights the same getiPosition instead.
		viewPagerFixed.setCurrentItem(picListData.getiPosition());
		viewPagerFixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				selectDotsView(pos);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		/**创建页码指示圆点*/
		createDotsByGallery();
	}
	
	/**
	 * Focuses only the dot at pos and resets the others; with 4 dots and pos 2, dots 0, 1 and 3
	 * are normal and dot 2 is focused.
	 */
	private void selectDotsView(int pos) {
		final int nums=layoutNums.getChildCount();
		for(int i=0;i<nums;i++){
			ImageView v=(ImageView) layoutNums.getChildAt(i);
			if(i!=pos){
				v.setImageResource(R.drawable.dot_xiangce_normal);
			}
			else{
				v.setImageResource(R.drawable.dot_xiangce_focused);
			}
		}
	}

	/**创建页码指示圆点*/
	private void createDotsByGallery() {
		int nums=picListData.getList().size();
		int current=picListData.getiPosition();
		// LayoutParams margins are in pixels, so the dots are 2 px apart.
		int marginOffset=2;
		// Cleared first so that a repeated call does not append a second row of dots.
		layoutNums.removeAllViews();
		for(int i=0;i<nums;i++){
			ImageView v=new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every dot except the last gets a right margin, so space lies only between dots; with
			// 3 dots, dots 0 and 1 get it.
			if(i!=nums-1){
				layoutParams.rightMargin=marginOffset;
			}
			v.setLayoutParams(layoutParams);
			v.setImageResource(i==current?R.drawable.dot_xiangce_focused:R.drawable.dot_xiangce_normal);
			layoutNums.addView(v);
		}
	}

	@Override
	public void setupListener() {}

	@Override
	public void onLoadComplete(ImageView container, String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
		// Fires for each image load, on success and on failure alike.
		hideProgressDialog();
	}

	@Override
	public void onLoadFaild(ImageView container, String uri, Drawable drawable) {
		hideProgressDialog();
	}
}
