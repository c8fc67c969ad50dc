/*
 * Wraps the header views of an activity's current layout. The constructor looks each view up once
 * by id. setContentView replaces the centered title with a custom view.
 */
package com.selritra.soj;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHeadExtend{
	private FrameLayout mHead;
	private LinearLayout mBack;
	private LinearLayout mContent;
	private LinearLayout mMore;
	
	private ImageButton mBackIcon;
	private TextView mBackText;
	private TextView mTitle;
	private TextView mMoreText;
	
	private Activity mActivity;
	
	/**
	 * The activity's layout must already be set, because findViewById returns null for ids that
	 * are not in the current view tree.
	 */
	public BaseHeadExtend(Activity activity){
		mActivity = activity;
		initViews();
		setupViews();
	}
	private void initViews(){
		mHead = (FrameLayout) mActivity.findViewById(R.id.actionbar);
		mBack = (LinearLayout) mActivity.findViewById(R.id.head_back);
		mContent = (LinearLayout) mActivity.findViewById(R.id.head_title_layout);
		mMore = (LinearLayout) mActivity.findViewById(R.id.head_more);
		
		mBackIcon = (ImageButton) mActivity.findViewById(R.id.head_backicon);
		mBackText = (TextView) mActivity.findViewById(R.id.head_backtitle);
		mTitle = (TextView) mActivity.findViewById(R.id.head_title);
		mMoreText = (TextView) mActivity.findViewById(R.id.head_extend);
	}
	private void setupViews(){
		
	}
	
	/**
	 * 设置居中的自定义布局。
	 * @param view
	 */
	public void setContentView(View view){
		// The title is hidden so that the custom view is the only centered item; addView appends,
		// so repeated calls stack several views.
		mTitle.setVisibility(View.GONE);
		mContent.setGravity(Gravity.CENTER);
		mContent.addView(view);
	}

}
