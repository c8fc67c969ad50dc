/*
 * Draws a fixed pattern of eleven bitmaps joined by lines, with positions given in dp and scaled
 * to pixels on each draw. onDraw first joins point centres with lines in a colour taken from
 * resources. It then draws each image from the static list with its top-left corner at the
 * matching point. Centres are found by adding half the size of the first image, so every image is
 * placed as if it had that size.
 */
package com.selritra.soj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selritra.soj.R;

import java.util.ArrayList;
import java.util.List;

public class ConstellationView extends View {

	/**
	 * Keeps the position table from the first onDraw; once set, it is not replaced on later draws.
	 */
	private Integer[][] ViewLocateCopy=null;
	/**
	 * Static and filled once when the class loads; its eleven entries map one-to-one to rows of
	 * the position table in onDraw, so both must keep the same length.
	 */
	private static List<Integer> mImageList;
	private Context mContext;
	private int mWidth;
	private int mHeight;
	/**
	 * Half of addWidth and half of this are added to every point to reach an image's centre.
	 */
	private int addWidth;
	private int addHeight;
	private IShowPopWindow mShowPopWindow;

	private static void init() {
		mImageList = new ArrayList<Integer>();
		mImageList.add(R.drawable.a1);
		mImageList.add(R.drawable.a2);
		mImageList.add(R.drawable.a3);
		mImageList.add(R.drawable.a4);
		mImageList.add(R.drawable.a5);
		mImageList.add(R.drawable.a1);
		mImageList.add(R.drawable.a2);
		mImageList.add(R.drawable.a3);
		mImageList.add(R.drawable.a4);
		mImageList.add(R.drawable.a5);
		mImageList.add(R.drawable.a5);

	}

	static{
		init();
	}
	
	public ConstellationView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public ConstellationView(Context context,int width,int height) {
		super(context);
		this.mContext = context;
		mWidth = width;
		mHeight = height;
	}

	public ConstellationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ConstellationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Eleven top-left corners in dp, converted with Dp2px; at density 2.0, for example, 260 dp
		// becomes 520 px.
		Integer[][] ViewLocate = { { Dp2px(260), Dp2px(20) },
				{ Dp2px(150), Dp2px(110) }, { Dp2px(80), Dp2px(170) },
				{ Dp2px(160), Dp2px(230) }, { Dp2px(240), Dp2px(220) },
				{ Dp2px(80), Dp2px(223) }, { Dp2px(25), Dp2px(290) },
				{ Dp2px(120), Dp2px(425) }, { Dp2px(140), Dp2px(370) },
				{ Dp2px(200), Dp2px(365) }, { Dp2px(290), Dp2px(410) } };
		
		if(ViewLocateCopy==null)
			ViewLocateCopy=ViewLocate;
				
		Paint paint = new Paint();
		
	    paint.setColor(mContext.getResources().getColor(R.color.view_line));// 画笔颜色
	    paint.setTypeface(Typeface.DEFAULT_BOLD);
	    paint.setAntiAlias(true);	    
	    
	    Bitmap bmp0 = BitmapFactory.decodeResource(mContext.getResources(), mImageList.get(0));
	    addWidth = bmp0.getWidth();
	    addHeight = bmp0.getHeight();
	    
	    // Starts at 1 so each point links back to the one before it, forming a chain.
	    for(int i=1;i<ViewLocate.length;i++)
	    {
	    	// Point 5 is joined to point 2 (i-3) instead of point 4, so the chain branches; the
	    	// segment from {80,223} dp goes to {80,170} dp rather than {240,220} dp.
	    	if(i==5)// 第5个点连回第2个点
	    	{
	    		canvas.drawLine(ViewLocate[5][0] + addWidth/2, ViewLocate[5][1] + addHeight/2,
				ViewLocate[i-3][0] + addWidth/2, ViewLocate[i-3][1] + addHeight/2, paint);
	    	}else if(i!=5)
	    	{
	    		canvas.drawLine(ViewLocate[i][0] + addWidth/2, ViewLocate[i][1] + addHeight/2,
	    				ViewLocate[i-1][0] + addWidth/2, ViewLocate[i-1][1] + addHeight/2, paint);
	    	}
	    }
	    // Only the size was needed, so the bitmap decoded for measuring is freed here.
	    bmp0.recycle();
	    int i=0;
		// Index i walks the positions in step with the list, so the list may not hold more entries
		// than the table has rows.
		for (int imgRid : mImageList) {

			Bitmap myBitmap = BitmapFactory.decodeResource(mContext.getResources(), imgRid);
			int left = ViewLocate[i][0];
			int top = ViewLocate[i][1];
			canvas.drawBitmap(myBitmap, left, top,null);
			i++;
		}

	}

	private void touchImage(MotionEvent e){
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getX();
			getY();
			break;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}



	
	private class BitmapOnTouchListener implements OnTouchListener{
		int mIndex = -1;
		public BitmapOnTouchListener(int index){
			mIndex = index;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = 0;
			float y = 0;
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				event.getX();
				event.getY();
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if((x >= ViewLocateCopy[mIndex][0] || x <= ViewLocateCopy[mIndex][0] + addWidth)
						&& !(y >= ViewLocateCopy[mIndex][1]) && x <= ViewLocateCopy[mIndex][1] + addHeight){
				}
			}
			return false;
		}
		
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; 25 dp at density 1.5 gives 37.5
	 * + 0.5 = 38 px.
	 */
	private int Dp2px(float dp) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	public interface IShowPopWindow{
		void showPopWindow(int x,int y);
	}

}
