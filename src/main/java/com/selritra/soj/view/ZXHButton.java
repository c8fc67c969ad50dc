/*
 * A compound button that inflates an icon-and-text layout into itself. Its XML attributes set the
 * text, a width in ems, the icon and one of two colour schemes. Click listeners are attached to
 * the inner main view rather than to this view.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class ZXHButton extends LinearLayout {
	
	private ImageView mConentIcon;
	private TextView mContent;
	/**
	 * Values of styleable index 3; a missing attribute falls back to ALPHA_GREEN.
	 */
	private final int NORMAL = 1;
	private final int ALPHA_GREEN = 2;
	private LinearLayout mMainView;
	
	
	public ZXHButton(Context context) {
		super(context);
		initView(context);
	}
	
	public ZXHButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Attributes are read by position: 0 is the icon, 1 the text, 2 the width in ems (default
		// 6) and 3 the mode.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ZXHButton);
		mContent.setText(arr.getString(1));
		mContent.setEms(arr.getInteger(2, 6));
		mConentIcon.setImageDrawable(arr.getDrawable(0));
		int mode = arr.getInteger(3, ALPHA_GREEN);
		// A mode value other than 1 or 2 leaves the layout's own colours and background.
		if (mode == NORMAL) {
			mContent.setTextColor(getResources().getColor(R.color.gray_dark_6f6f6d));
			mMainView.setBackgroundResource(R.drawable.btn_simple);
		} else if (mode == ALPHA_GREEN) {
			mContent.setTextColor(getResources().getColor(R.color.white));
			mMainView.setBackgroundResource(R.drawable.btn_alpha_green);
		}
		arr.recycle();
	}

	/**
	 * This constructor does not read attributes, so text, icon and mode keep the layout defaults.
	 */
	public ZXHButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener goes on the inner main view, so it fires for clicks delivered to that view.
		mMainView.setOnClickListener(l);
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.alphagreenbtn, this);
		mMainView = (LinearLayout) findViewById(R.id.main);
		mContent = (TextView) findViewById(R.id.content);
		mConentIcon = (ImageView) findViewById(R.id.content_icon);
		this.setClickable(true);
	}
	
	public TextView getContent() {
		return mContent;
	}
	
}
