/*
 * A label-and-value row with an optional divider, inflated from a layout and filled either from
 * XML attributes or by setters. The count setters build a SpannableString in which the number is
 * coloured and the unit text after it is grey. The number is green, or red for the message count,
 * so the value reads as a highlighted figure with a muted suffix. SetContentJFall does the same
 * for three counts held in one string.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.soj.R;

public class InfoItem extends LinearLayout {

	private TextView lable_text;
	private TextView content_text;
	private View line;
	
	/**
	 * Every constructor calls this first, so the three view fields are set before any setter runs.
	 */
	private void initView(Context context) {
		// 将方法的创建与布局文件结合起来
		View.inflate(context, R.layout.info_item, this);
		lable_text = (TextView) this.findViewById(R.id.lable_text);
		content_text = (TextView) this.findViewById(R.id.content_text);
		line=this.findViewById(R.id.line);
	}

	public InfoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public InfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// 从attr.xml中读取values的值。 TypedArray 用于存放一个values里的array的值的，（一组值）  第二个参数为你自定义的属性的名字
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Mysetting);

		//三个属性
		lable_text.setText(ta.getString(0));
		// Index 1 of Mysetting is the value text.
		content_text.setText(ta.getString(1));
		// Index 5 is used directly as a View visibility constant; when the attribute is absent,
		// the divider is GONE.
		line.setVisibility(ta.getInt(5, View.GONE));
		
		ta.recycle();// 使用完后需要回收TypedArray,供后面的程序使用。

	}


	public InfoItem(Context context) {
		super(context);
		initView(context);
	}
	
	public void SetLableText(String lable)
	{
		lable_text.setText(lable);
	}
	
	public void SetContent(String content)
	{
		content_text.setText(content);
	}
	
	public void SetContentXZ(int count)
	{
		String xx="个";
		String _count=""+count;
		// The span boundary is the number of characters in the count, so a minus sign is coloured
		// with the digits; 12 gives "12个", green over [0,2) and grey over [2,3).
		SpannableString spannableString = new SpannableString(_count+xx);
		spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, _count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), _count.length(), _count.length()+xx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		content_text.setText(spannableString);
	}
	
	public void SetContentXH(int count)
	{
		String xx="朵";
		String _count=""+count;
		SpannableString spannableString = new SpannableString(_count+xx);
		spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, _count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), _count.length(), _count.length()+xx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		content_text.setText(spannableString);
	}
	
	public void SetContentJF(int count)
	{
		String xx="分";
		String _count=""+count;
		SpannableString spannableString = new SpannableString(_count+xx);
		spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, _count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), _count.length(), _count.length()+xx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		content_text.setText(spannableString);
	}
	
	public void SetContentXX(int count)
	{
		// The tab belongs to the suffix, so it falls inside the grey span.
		String xx="\t消息";
		String _count=""+count;
		SpannableString spannableString = new SpannableString(_count+xx);
		// Red here, unlike the green used by the other count setters.
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, _count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), _count.length(), _count.length()+xx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		content_text.setText(spannableString);
	}
	
	public void SetContentHY(int count)
	{
		String xx="\t车友";
		String _count=""+count;
		SpannableString spannableString = new SpannableString(_count+xx);
		spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 0, _count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), _count.length(), _count.length()+xx.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		content_text.setText(spannableString);
	}
	
	public void SetContentJFall(int JF,int XH,int XZ)
	{
		String jf="\t积分\t/ ";
		String xh="\t鲜花\t/ ";
		String xz="\t勋章";
		String jf1=""+JF;
		String xh1=""+XH;
		String xz1=""+XZ;
		// Number and suffix alternate, so the loop colours even entries green and odd ones grey.
		String[] strs={jf1,jf,xh1,xh,xz1,xz};
		SpannableString spannableString = new SpannableString(jf1+jf+xh1+xh+xz1+xz);
		int index=0;
		for(int i=0;i<strs.length;i++)
		{
			spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), index, index+strs[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			index+=strs[i].length();
			// The index advances twice per pass to handle one number-suffix pair, so the array
			// must keep an even length. With JF=5, XH=10 and XZ=2, [0,1) is green, [1,7) grey,
			// [7,9) green, and so on.
			i++;
			spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), index, index+strs[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			index+=strs[i].length();
		}
		content_text.setText(spannableString);
	}
}
