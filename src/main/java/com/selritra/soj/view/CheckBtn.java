/*
 * A compound view that inflates a label, an image and a hidden overlay layout, and flips the
 * overlay's visibility each time the content area is tapped. The checked state lives in no field
 * of its own: isCheck reads it back from whether the overlay is VISIBLE, and SetCheck writes it
 * the same way. After each tap, the optional listener set through SetClick is told, with the new
 * state already applied.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class CheckBtn extends LinearLayout {

	private onCheckListner myOnCheckListner;
	public void SetClick(onCheckListner onClickListener)
	{
		myOnCheckListner = onClickListener;
	}
	private TextView lable_text;
	private ImageView content_img;
	private FrameLayout content_layout;
	private LinearLayout backgroup_layout;
	
	public CheckBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run before the attributes are read, since the label and image fields it
		// fills are used right below.
		initView(context);
		// 从attr.xml中读取values的值。 TypedArray 用于存放一个values里的array的值的，（一组值）  第二个参数为你自定义的属性的名字
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);
		// In the layout editor initView skips its lookups, so the view fields are null and this
		// block has to be skipped as well.
		if(!this.isInEditMode())
		{
			// Index 0 of the Mysetting styleable gives the label text and index 2 gives the image.
			lable_text.setText(ta.getString(0));
			content_img.setImageDrawable(ta.getDrawable(2));

			// Every button starts unchecked.
			backgroup_layout.setVisibility(View.GONE);
			content_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
									
					if(backgroup_layout.getVisibility()==View.VISIBLE)
					{
						backgroup_layout.setVisibility(View.GONE);
					}
					else
						backgroup_layout.setVisibility(View.VISIBLE);

					if(myOnCheckListner!=null)
					{
						// Called after the toggle, so the listener can read the new state through
						// isCheck.
						myOnCheckListner.check(CheckBtn.this);
					}
				}
			});
			
		}


		
		ta.recycle();// 使用完后需要回收TypedArray,供后面的程序使用。

	}
	
	private void initView(Context context) {
		// 将方法的创建与布局文件结合起来
		View.inflate(context, R.layout.check_btn, this);
		if(!this.isInEditMode())
		{
			lable_text = (TextView) this.findViewById(R.id.lable_text);
			content_img = (ImageView) this.findViewById(R.id.content_img);
			content_layout=(FrameLayout) this.findViewById(R.id.content_layout);
			backgroup_layout = (LinearLayout) this.findViewById(R.id.backgroup_layout);
		}

	}
	
	public void SetCheck(boolean isCheck)
	{
		if(isCheck)
			backgroup_layout.setVisibility(View.VISIBLE);
		else
			backgroup_layout.setVisibility(View.GONE);
	}
	
	public boolean isCheck()
	{
		if(backgroup_layout.getVisibility()==View.VISIBLE)
			return true;
		else 
			return false;
	}

	public interface onCheckListner
	{
		void check(CheckBtn btn);
	}
	
}
