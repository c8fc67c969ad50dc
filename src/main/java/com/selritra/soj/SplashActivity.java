/*
 * Shows a one-time guide: five full-screen images in a ViewPager, with a row of dot views built by
 * hand under them. The CirclePageIndicator is attached but hidden. Each page change moves the
 * focused dot from lastpos to the new page and then updates lastpos. The go button appears only on
 * the last page and opens LoginActivity. Back is ignored.
 */
package com.selritra.soj;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.adapter.BaseViewPagerAdapter;
import com.selritra.soj.view.viewpager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseFragmentActivity{

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private LinearLayout layoutNums;
	private TextView btnGo;
	private BaseViewPagerAdapter adapter;
	
	private int img[] = { R.drawable.splash_1, R.drawable.splash_2,
			R.drawable.splash_3, R.drawable.splash_4,
			R.drawable.splash_5 };

	private int lastpos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super gets a new Bundle carrying isNotSwipeBack=false in place of savedInstanceState, so
		// any saved state is not passed up.
		Bundle data = new Bundle();
		data.putBoolean("isNotSwipeBack", false);
		super.onCreate(data);
		setContentView(R.layout.splash);
		initActivity(R.string.splash);
		initViews();
		setupViews();
	}

	@Override
	public void initViews() {
		viewPager = find(R.id.viewPager);
		indicator = find(R.id.indicator);
		layoutNums = find(R.id.layout_nums);
		btnGo = find(R.id.btnGo);
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectActivity(LoginActivity.class);
				finish();
			}
		});
	}
	
	/**
	 * Back does nothing here, so the go button on the last page is the only way forward.
	 */
	@Override
    public void onBackPressed() {
    }
	
	
	@Override
	public void setupViews() {
		List<View> views = new ArrayList<View>();
		for(int i=0;i<img.length;i++){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(img[i]);
			// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(imageView);
		}
		adapter = new BaseViewPagerAdapter(context, views);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		
		indicator.setViewPager(viewPager);
		indicator.setVisibility(View.GONE);
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectDotsView(position);
				lastpos = position;
				
				// With five images the button shows only at index 4 and is hidden again on swiping
				// back.
				if(position == adapter.getCount()-1){
					btnGo.setVisibility(View.VISIBLE);
				}else{
					btnGo.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		createDotsByGallery();
	}
	
	/**
	 * 依据当前页数选择点点
	 * @param pos
	 */
	private void selectDotsView(int pos){
		// Relies on lastpos still holding the previous page. It starts at 0, matching the first
		// dot that createDotsByGallery marks as focused.
		ImageView dot = (ImageView) layoutNums.getChildAt(lastpos);
		dot.setImageResource(R.drawable.dot_xiangce_normal);
		
		ImageView dotNext = (ImageView) layoutNums.getChildAt(pos);
		dotNext.setImageResource(R.drawable.dot_xiangce_focused);
	}
	
	/**
	 * 依据图片资源的多少生成对应的点点
	 */
	private void createDotsByGallery(){
		// Gap in pixels to the right of every dot except the last.
		int offset = 6;
		layoutNums.removeAllViews();
		ImageView tv;
		LinearLayout.LayoutParams params;
		int length = img.length;
		for (int i = 0; i < length; i++) {
			tv = new ImageView(context);
			
			params = new LinearLayout.LayoutParams(-2, -2);
			if(i != length-1){
				params.rightMargin = offset;
			}
			tv.setLayoutParams(params);
			
			if(i==0){
				tv.setImageResource(R.drawable.dot_xiangce_focused);
			}else{
				tv.setImageResource(R.drawable.dot_xiangce_normal);
			}
			
			layoutNums.addView(tv);
		}
	}

}
