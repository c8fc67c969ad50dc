/*
 * ViewPager that passes each touch-down it sees while intercepting to the hosting activity, then
 * handles interception as a normal pager.
 */
package com.selritra.soj.view.viewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selritra.soj.activites.roadstate.RoadStatePagerActivity;

public class MyViewPager extends ViewPager {
	private RoadStatePagerActivity.GoogleMusicAdapter mAdapter;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

    private Activity mActivity;
    /**
     * Must be called before the pager receives touches, because every touch-down is handed to this
     * activity.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Forward touch-down events to the hosting activity
        if(action == MotionEvent.ACTION_DOWN){
            mActivity.onTouchEvent(ev);
        }
        // The activity sees the touch-down first but cannot block the pager's own swipe handling,
        // which still decides interception.
        return super.onInterceptTouchEvent(ev);
	}
}
